/*
 * Covers the pumping record screen, starting from a prepared scanned delivery. Start then stop
 * writes the load under the pump, DATE and note key, opens CaptureTimeActivity and finishes the
 * screen. The second test leaves the screen while the timer runs and requires the main looper to
 * drain, so no timer task may keep posting itself after destruction.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.CaptureTimeActivity;
import com.galrenix.readymix.pumpoperator.Activity.PumpDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start / stop of the pumping writes the load details and returns to the site timeline. */
public class PumpDetailsActivityTest extends OperatorTest {

    @Test
    public void stopWritesTheLoadAndReturnsToTheTimeline() {
        scanned();
        PumpDetailsActivity details = AppHost.start(PumpDetailsActivity.class,
                new Intent().putExtra("barcode", "success").putExtra("barcodeScannedTime", "1715300000000"));
        ((EditText) details.findViewById(R.id.timearrived)).setText("9:5");
        details.findViewById(R.id.start_btn).performClick();
        // Stop comes straight after start, so both times may be equal; the check below only needs
        // finish not to be earlier than start.
        details.findViewById(R.id.stop_btn).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureTimeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(details.isFinishing());
        // The load holds ordered_quantity 1250 and the extras given above; time_arrived keeps
        // "9:5" as typed, without padding.
        Map<?, ?> load = (Map<?, ?>) get("pump_details/PUMP-101/" + DATE + "/07123412");
        assertEquals("1250", load.get("ordered_quantity"));
        assertEquals("9:5", load.get("time_arrived"));
        assertEquals("1715300000000", load.get("barcode_scanned_time"));
        assertTrue(Long.parseLong((String) load.get("pump_finishtime")) >= Long.parseLong((String) load.get("pump_starttime")));
        // The same note is also marked under barcodes with operator_key K1.
        assertEquals("K1", get("barcodes/" + DATE + "/07123412/operator_key"));
    }

    @Test
    public void leavingWhileTimingEndsTheTimer() {
        scanned();
        PumpDetailsActivity details = AppHost.start(PumpDetailsActivity.class, new Intent().putExtra("barcode", "success"));
        details.findViewById(R.id.start_btn).performClick();
        // back while the pumping time runs: the screen is finished and destroyed
        details.finish();
        // finish() alone leaves the activity undestroyed here, so performDestroy is called to
        // reach its teardown.
        ReflectionHelpers.callInstanceMethod(Activity.class, details, "performDestroy");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 100 tasks run: a timer that keeps posting never lets the looper go idle, and the
        // cap turns that into a failed assertion rather than a hang.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }
}
