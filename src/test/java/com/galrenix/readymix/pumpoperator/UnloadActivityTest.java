/*
 * Tests UnloadActivity, which hosts a scanner fragment that gives way to UnloadFragment once a
 * note is scanned or manual entry is chosen. The first test scans a note seen twice before
 * handling and expects one tone. It then has saving refused without timing, times the load and
 * saves into OperationsListActivity. The other tests reach manual entry through manualEntry and
 * use tick, which runs looper tasks until the timer text changes. They check that a pause adds
 * nothing to the shown time and that leaving for the scanner stops the timer.
 */
package com.galrenix.readymix.pumpoperator;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.OperationsListActivity;
import com.galrenix.readymix.pumpoperator.Activity.UnloadActivity;
import com.galrenix.readymix.pumpoperator.Adapters.UnloadFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Calendar;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A truck scanned in the unload screen, timed and saved, lands in the operations list. */
public class UnloadActivityTest extends OperatorTest {

    @Test
    public void scanTimeAndSave() throws Exception {
        operator();
        UnloadActivity unload = AppHost.start(UnloadActivity.class, new Intent());
        // the barcode is in two frames before the first is handled: it is taken once
        Fragment scanner = unload.getSupportFragmentManager().findFragmentById(R.id.fragment);
        frame(scanner, BARCODE);
        scan(scanner, BARCODE);
        // One played tone proves the repeated frame was taken only once.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        runUntil(unload, top -> unload.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof UnloadFragment);
        assertEquals("1234", text(unload, R.id.deliverynumber));
        assertEquals("12.50", text(unload, R.id.arrivaltimetext));

        unload.findViewById(R.id.unload).performClick();
        // Unload before start and stop is refused with this toast.
        assertEquals("Please provide the pumping duration details", toast());
        unload.findViewById(R.id.start_btn).performClick();
        unload.findViewById(R.id.stop_btn).performClick();
        unload.findViewById(R.id.unload).performClick();
        OperationsListActivity list = runTo(unload, OperationsListActivity.class);
        // The list opens in its operations mode, and the load is saved under the same pump, DATE
        // and note key as in PumpDetailsActivityTest.
        assertEquals("operations", list.getIntent().getStringExtra("pump"));
        assertEquals("1250", get("pump_details/PUMP-101/" + DATE + "/07123412/ordered_quantity"));
    }

    /** The manual-entry side of the unload screen. */
    private static UnloadActivity manualEntry() {
        operator();
        UnloadActivity unload = AppHost.start(UnloadActivity.class, new Intent());
        unload.findViewById(R.id.enterdetails).performClick();
        runUntil(unload, top -> unload.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof UnloadFragment);
        return unload;
    }

    private static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /** Runs the main looper's tasks one by one (at most 50) until the timer shows another time. */
    private static void tick(UnloadActivity unload) {
        String shown = text(unload, R.id.timertext);
        // The loop ends once the text changes or after 50 tasks, so a timer that posts nothing
        // cannot hang the test.
        for (int i = 0; i < 50 && shown.equals(text(unload, R.id.timertext)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Start, pause (twice), start again: the timer shows the two runs, each once, and not the pause. */
    @Test
    public void pausedTimerCountsEachRunOnce() throws Exception {
        UnloadActivity unload = manualEntry();
        long first = now();
        unload.findViewById(R.id.start_btn).performClick();
        // Real time passes, because the shown total is compared with wall-clock spans measured
        // here.
        Thread.sleep(300);
        tick(unload);
        unload.findViewById(R.id.pause_btn).performClick();
        // A second pause click must neither count the pause nor record the run twice.
        unload.findViewById(R.id.pause_btn).performClick();
        // The first span runs from just before start to just after the pauses, an upper bound on
        // the first run.
        long ran = now() - first;
        Thread.sleep(300);
        long second = now();
        unload.findViewById(R.id.start_btn).performClick();
        Thread.sleep(20);
        tick(unload);
        ran += now() - second;
        String[] shown = text(unload, R.id.timertext).split(":");
        // The timer text is h:m:s:ms, so for example 0:0:0:340 gives ((0*60+0)*60+0)*1000+340 =
        // 340 ms.
        long total = ((Long.parseLong(shown[0]) * 60 + Long.parseLong(shown[1])) * 60 + Long.parseLong(shown[2])) * 1000 + Long.parseLong(shown[3]);
        // At least 320 ms (300 + 20 of sleep) and at most the measured run; counting the 300 ms
        // pause would push the total past ran.
        assertTrue(total + " ms shown, " + ran + " ms run", total >= 320 && total <= ran);
        unload.findViewById(R.id.stop_btn).performClick();
    }

    /** The timer running when the user turns to the scanner stops with the screen it was on. */
    @Test
    public void timerStopsWhenLeft() throws Exception {
        UnloadActivity unload = manualEntry();
        TextView timer = unload.findViewById(R.id.timertext);
        unload.findViewById(R.id.start_btn).performClick();
        tick(unload);
        unload.findViewById(R.id.btn_scanbarcode).performClick();
        // Runs the switch to the scanner at once, so the timer's screen is gone before its text is
        // sampled.
        unload.getSupportFragmentManager().executePendingTransactions();
        String shown = timer.getText().toString();
        Thread.sleep(20);
        // Up to 20 tasks run after a 20 ms sleep; any timer update still posted would change the
        // text.
        for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(shown, timer.getText().toString());
    }
}
