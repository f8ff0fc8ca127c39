/*
 * Exercises PumpSelection against prepared operator data. It covers loading the pump and helper
 * spinners, the warnings for a broken-down or busy pump and how they toggle the buttons, choosing
 * a pump and helper, and starting duty. Other tests reopen the app from SplashActivity mid-duty
 * and check the 12-hour shift rule through okAfter. okAfter writes a duty of a chosen age, presses
 * OK and returns the dialog message, or null after checking that CaptureTimeActivity was started.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrenix.readymix.Activities.SplashActivity;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.CaptureTimeActivity;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Duty start and pump choice on PumpSelection. */
public class PumpSelectionTest extends OperatorTest {

    @Test
    public void startsDutyAndChoosesPumpAndHelper() {
        // These two pumps are flagged before the screen starts, so picking positions 3 and 2 below
        // meets each warning.
        put("pump_details/PUMP-103/Profile/Breakdown_status", "yes");
        put("pump_details/PUMP-102/Profile/pump_opearation_status", "In operation");
        Activity ps = AppHost.start(PumpSelection.class, new Intent());
        Spinner pumps = ps.findViewById(R.id.trucklist), helpers = ps.findViewById(R.id.helperlist);
        // Position 0 of each spinner holds neither a pump nor a helper, so 4 and 3 entries mean
        // three pumps and two helpers are loaded.
        runUntil(ps, a -> pumps.getCount() == 4 && helpers.getCount() == 3);
        assertEquals("1001", ((EditText) ps.findViewById(R.id.tv_operatorId)).getText().toString());
        assertEquals("3001", helpers.getItemAtPosition(1));
        assertEquals(View.VISIBLE, ps.findViewById(R.id.dutystartLayout).getVisibility());
        assertEquals(View.GONE, ps.findViewById(R.id.btn_ok).getVisibility());

        // a broken-down pump: the warning, dismissed, greys out OK and the checklist button
        pick(pumps, 3);
        // The warning appears asynchronously, so the test waits for it instead of reading it right
        // after the pick.
        runUntil(ps, a -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pump is in breakdown status", message());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Alpha 0.5 is the greyed state; dismissing the warning leaves the stored Breakdown_status
        // at yes.
        assertEquals(0.5f, ps.findViewById(R.id.checklist).getAlpha(), 0f);
        assertEquals("yes", get("pump_details/PUMP-103/Profile/Breakdown_status"));

        // a pump in operation: the warning's OK enables the buttons again
        pick(pumps, 2);
        // Waiting for a dialog other than d keeps the earlier breakdown warning from being read
        // again.
        runUntil(ps, a -> ShadowDialog.getLatestDialog() != d);
        assertEquals("Pump is already in operation", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1f, ps.findViewById(R.id.checklist).getAlpha(), 0f);

        pick(pumps, 1);
        pick(helpers, 2);
        // The pick alone writes pump and helper to the operator profile, before duty starts.
        assertEquals("PUMP-101", get("Operator/1001/Profile/pump_no"));
        assertEquals("3002", get("Operator/1001/Profile/helper_id"));

        // start duty: the profile says "in" and the pending daily checklist holds back OK
        ps.findViewById(R.id.btn_dutystartdate).performClick();
        // Duty start ends with the daily warning shown and OK still hidden, because no daily
        // checklist has been attended.
        runUntil(ps, a -> a.findViewById(R.id.dailywarning).getVisibility() == View.VISIBLE);
        assertEquals("in", get("Operator/1001/Profile/duty_shift_status"));
        assertNotNull(get("Operator/1001/Profile/dutyStartTime"));
        assertEquals(View.GONE, ps.findViewById(R.id.dutystartLayout).getVisibility());
        assertEquals(View.GONE, ps.findViewById(R.id.btn_ok).getVisibility());
        assertEquals("Please attend daily checklist", ((TextView) ps.findViewById(R.id.dailywarning)).getText().toString());
    }

    /** Reopening the app mid-duty on the last pump of the list ends on PumpSelection showing that pump. */
    @Test
    public void reopensMidDutyOnItsPump() {
        // A duty begun one hour ago, well inside 12 h, so reopening brings no shift question.
        Map<String, Object> p = duty(System.currentTimeMillis() - 3600000L);
        p.put("pump_no", "PUMP-103");
        p.put("helper_id", "3002");
        p.remove("Checklist_status");
        put("Operator/1001/Profile", p);
        // The splash screen routes on its own; the wait ends only when PumpSelection is on top
        // with the stored pump, the last of the list, selected.
        Activity top = runUntil(AppHost.start(SplashActivity.class, new Intent()),
                a -> a instanceof PumpSelection && "PUMP-103".equals(((Spinner) a.findViewById(R.id.trucklist)).getSelectedItem()));
        assertEquals(PumpSelection.class, top.getClass());
        assertEquals("PUMP-103", ((Spinner) top.findViewById(R.id.trucklist)).getSelectedItem());
    }

    /** Rule: OK after a duty started more than 12 h (plus 95 s) ago asks New / Continue shift; sooner it goes on. */
    @Test
    public void asksForTheShiftAfterTwelveHours() {
        long h = 3600000L;
        // 11 h is under the limit, so OK goes straight on and okAfter returns null.
        assertEquals(null, okAfter(11 * h));
        // 12 h plus 120 s passes the 12 h 95 s limit, so the shift prompt appears.
        assertEquals("Please select your shift", okAfter(12 * h + 120000));
        // The negative button keeps the shift: CaptureTimeActivity opens and the pump's
        // Breakdown_status reads no.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(CaptureTimeActivity.class.getName(), started());
        assertEquals("no", get("pump_details/PUMP-101/Profile/Breakdown_status"));

        assertEquals("Please select your shift", okAfter(13 * h));
        // The positive button ends the shift: duty turns out, the pump becomes available again and
        // PumpSelection reopens.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PumpSelection.class.getName(), started());
        assertEquals("out", get("Operator/1001/Profile/duty_shift_status"));
        assertEquals("Available for Operation", get("pump_details/PUMP-101/Profile/pump_opearation_status"));
    }

    /** Starts PumpSelection on a running duty that started that long ago and clicks OK: the prompt shown, or null (then the shift page was opened). */
    private String okAfter(long ms) {
        // The profile is overwritten on each call, so an earlier call leaves no duty state behind.
        put("Operator/1001/Profile", duty(System.currentTimeMillis() - ms));
        // Clearing the last dialog keeps a prompt from an earlier call from being taken for this
        // one.
        ShadowDialog.reset();
        Activity ps = AppHost.start(PumpSelection.class, new Intent());
        Spinner helpers = ps.findViewById(R.id.helperlist);
        // OK shows once the running duty is loaded; a helper is then picked before OK is clicked.
        runUntil(ps, a -> a.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE && helpers.getCount() == 3);
        pick(helpers, 1);
        ps.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no alert dialog, OK went straight through, and that must have started
        // CaptureTimeActivity.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
            assertEquals(CaptureTimeActivity.class.getName(), started());
            return null;
        }
        return message();
    }

    private static String started() {
        // Each call takes one started intent off the queue; if nothing was started it returns
        // null, and the next line throws NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
