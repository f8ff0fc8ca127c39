/*
 * Checks the pump operator's site timeline screen against the Firebase data it reads and writes.
 * operatorOnDuty puts the shared User in the state of an operator whose duty began an hour ago and
 * builds day, the path of today's operations. open starts the screen and idles until no dialog
 * shows, and put and fb write and read under the ReadyMixTestData root. The tests walk one site
 * from plant to end of duty through the single next button, reject bad site details, and rebuild
 * the stage from stored data. They also show that ErrorActivity opens when the stored state never
 * arrives.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrenix.readymix.Activities.LoginActivity;
import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Activity.CaptureTimeActivity;
import com.galrenix.readymix.pumpoperator.Activity.ErrorActivity;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;
import com.galrenix.readymix.pumpoperator.Activity.SurveyList;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import host.AppHost;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The site timeline, its site-details check, its restore from the stored state and its watchdog. */
public class CaptureTimeActivityTest extends AppTest {

    /**
     * key is the current operation key, a millisecond time as a string; day is the path of today's
     * node for operator 1001.
     */
    String key, day;

    /** The User as PumpSelection leaves it when it opens the timeline after the duty start. */
    @Before
    public void operatorOnDuty() {
        User user = User.getInstance();
        user.setmEmployeeId(1001);
        user.setTruckno("PUMP-101");
        user.setmDateofOperation(DateTimeUtils.getTodaysDate());
        // One hour before now, so the stage times at() derives from it, at most 35 minutes later,
        // are all in the past.
        key = String.valueOf(System.currentTimeMillis() - 3600000);
        user.setMcurrentOperationKey(key);
        // With no stored shift, the first test has to tick a shift button before leaving the
        // plant.
        user.setMcurrentShift("");
        user.setMdutyStatus("in");
        user.setDutyStartTime(key);
        user.setActivityFlag("");
        // The month segment comes from User's date of operation, so day matches the path the
        // screen writes to.
        day = "Operator/1001/" + user.getMonthFromDate() + "/" + user.getmDateofOperation();
    }

    @Test
    public void walksASiteFromThePlantToTheEndOfTheDuty() {
        CaptureTimeActivity screen = open();
        Button next = screen.findViewById(R.id.shiftdetails), scan = screen.findViewById(R.id.scan);
        assertEquals("Leave from plant", next.getText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shift).getVisibility());
        // The toolbar joins the pump number and employee id set above.
        assertEquals("Operation - PUMP-101  [1001]", text(screen, R.id.tv_toolbar_text));

        // No shift is ticked yet, so this click only warns.
        next.performClick();
        assertEquals("Select Your Shift !!!", toast());
        ((RadioButton) screen.findViewById(R.id.rd_firstshift)).setChecked(true);
        next.performClick();
        // Read again after the click, so the paths below use whatever key the screen now holds.
        key = User.getInstance().getMcurrentOperationKey();
        assertEquals("Arrive at site", next.getText());
        // The leave time is shown as HH:mm.
        assertTrue(text(screen, R.id.plantleave_time).matches("\\d\\d:\\d\\d"));
        assertEquals("in", fb(day + "/shift_status"));
        // time_leave_from_plant stores the operation key itself, a millisecond time.
        assertEquals(key, fb(day + "/" + key + "/time_leave_from_plant"));
        assertEquals("First shift", fb(day + "/" + key + "/shift"));
        // Leaving the plant also marks the pump's profile as in use by operator 1001.
        assertEquals("In operation", fb("pump_details/PUMP-101/Profile/pump_opearation_status"));
        assertEquals("1001", fb("pump_details/PUMP-101/Profile/operator_id"));

        next.performClick();
        assertEquals("Enter site details", next.getText());
        assertNotNull(fb(day + "/" + key + "/time_arrive_at_site"));
        // Name and site are still empty, so the click is refused and the stage stays.
        next.performClick();
        assertEquals("Please enter customer fields", toast());
        ((EditText) screen.findViewById(R.id.customer_nameEditText)).setText("Ali Traders");
        ((EditText) screen.findViewById(R.id.customer_jobsiteEditText)).setText("Site 12");
        next.performClick();
        assertEquals("Attend Checklist", next.getText());
        assertEquals("Site 12", fb(day + "/" + key + "/customer_site"));

        next.performClick();
        // Attend Checklist hands off to SurveyList at pager position 1 and finishes the timeline.
        Intent checklist = shadowOf(screen).getNextStartedActivity();
        assertEquals(SurveyList.class.getName(), checklist.getComponent().getClassName());
        assertEquals(1, checklist.getIntExtra("PagerPosition", 0));
        assertTrue(screen.isFinishing());
        // The site checklist marks the operation as Question does, then opens the timeline again.
        User.getInstance().writoToOperationDeatils(key, "sc_checklist_status", "attended");
        // A fresh screen, because the old one finished; the customer name comes back from the
        // stored operation.
        screen = open();
        next = screen.findViewById(R.id.shiftdetails);
        scan = screen.findViewById(R.id.scan);
        assertEquals("First truck arrived", next.getText());
        assertEquals("Ali Traders", text(screen, R.id.customer_nameEditText));

        next.performClick();
        assertEquals("Pump start", next.getText());
        next.performClick();
        assertEquals("Last truck arrive", next.getText());
        // At this stage scan is enabled and abort is disabled.
        assertTrue(scan.isEnabled());
        assertFalse(screen.findViewById(R.id.btn_abort).isEnabled());
        next.performClick();
        assertEquals("Finish pumping", next.getText());
        assertNotNull(fb(day + "/" + key + "/Pump_start_time"));

        // two delivery notes of this operation and one of another are scanned
        String notes = "barcodes/" + User.getInstance().getmDateofOperation();
        // Delivery notes under today's date: two for this pump and key, one for another pump and
        // key.
        put(notes + "/D1", "pump_no", "PUMP-101", "operator_key", key, "quantity", "6");
        put(notes + "/D2", "pump_no", "PUMP-101", "operator_key", key, "quantity", "4");
        put(notes + "/D3", "pump_no", "PUMP-102", "operator_key", "1", "quantity", "9");
        // Finish pumping shows a dialog while the total is summed; fb idles the looper, which lets
        // the sum finish and the dialog close.
        next.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 6 + 4 = 10: the other pump's 9 is left out.
        assertEquals("10", fb(day + "/" + key + "/total_quantity"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The next button now offers another site, and scan has become Finish Duty.
        assertEquals("Another Site", next.getText());
        assertEquals("Finish Duty", scan.getText());
        assertEquals(screen.getColor(R.color.view_blue), ((TextView) screen.findViewById(R.id.tv_pumpingendtime)).getCurrentTextColor());

        // Finish Duty returns to PumpSelection, marks the day, the operation and the operator out,
        // and frees the pump with an empty operator id.
        scan.performClick();
        assertEquals(PumpSelection.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("out", fb(day + "/shift_status"));
        assertEquals("out", fb(day + "/" + key + "/shift_status"));
        assertNotNull(fb(day + "/" + key + "/duty_finish_time"));
        assertEquals("out", fb("Operator/1001/Profile/duty_shift_status"));
        assertEquals("Available for Operation", fb("pump_details/PUMP-101/Profile/pump_opearation_status"));
        assertEquals("", fb("pump_details/PUMP-101/Profile/operator_id"));
    }

    @Test
    public void siteDetailsNeedANameAndASiteOfLettersDigitsAndSpaces() {
        // Stored leave and arrival times put the screen at the site-details stage.
        put(day + "/" + key, "time_leave_from_plant", key, "time_arrive_at_site", key, "shift_status", "in");
        put(day + "/shift_status", "in");
        CaptureTimeActivity screen = open();
        Button next = screen.findViewById(R.id.shiftdetails);
        EditText name = screen.findViewById(R.id.customer_nameEditText), site = screen.findViewById(R.id.customer_jobsiteEditText);
        assertEquals("Enter site details", next.getText());
        // Each case is name, site, expected toast. Either field empty asks for both, and a hyphen
        // or an ampersand counts as a special character.
        String[][] cases = {{"", "", "Please enter customer fields"}, {"Ali", "", "Please enter customer fields"},
                {"", "Site 12", "Please enter customer fields"}, {"Ali", "Site 12-B", "Please don't special char"},
                {"Ali & Sons", "Site 12", "Please don't special char"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            site.setText(c[1]);
            // Reset so each case reads its own toast, not one left over from the case before.
            ShadowToast.reset();
            next.performClick();
            assertEquals(c[2], toast());
            assertEquals("Enter site details", next.getText());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.customer_jobsite_view).getVisibility());
        }
        // No refused case wrote a name or a site.
        assertNull(fb(day + "/" + key + "/customer_name"));
        assertNull(fb(day + "/" + key + "/customer_site"));
    }

    @Test
    public void restoresTheStageFromTheStoredOperation() {
        put(day + "/shift_status", "in");
        // each stored stage adds to the one before it: the furthest stage sets the button
        String[][] stages = {{"time_leave_from_plant", at(0), "Arrive at site"},
                {"time_arrive_at_site", at(1), "Enter site details"},
                {"customer_name", "Ali", "customer_site", "Site 12", "Attend Checklist"},
                {"sc_checklist_status", "attended", "First truck arrived"},
                {"first_truck_arrived", at(2), "Pump start"},
                {"Pump_start_time", at(3), "Last truck arrive"},
                {"Last_truck_arrive_time", at(4), "Finish pumping"},
                {"Pump_end_time", at(5), "Another Site"}};
        // One map grows stage by stage and is written whole each time, so every pass stores all
        // earlier stages too.
        Map<String, Object> stored = new HashMap<>();
        stored.put("shift_status", "in");
        for (String[] stage : stages) {
            // A stage row holds key/value pairs followed by the expected button text; i + 1 <
            // length stops before that last element. For example, the customer row stores
            // customer_name and customer_site, then expects Attend Checklist.
            for (int i = 0; i + 1 < stage.length; i += 2) {
                stored.put(stage[i], stage[i + 1]);
            }
            fbRef(day + "/" + key).setValue(stored);
            CaptureTimeActivity screen = open();
            assertEquals(stage[stage.length - 1], text(screen, R.id.shiftdetails));
            // Once an operation is stored, the shift choice is hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.shift).getVisibility());
        }
        // All stages are stored now, so each time view shows its own stored time.
        CaptureTimeActivity done = open();
        int[] times = {R.id.plantleave_time, R.id.tv_timearrivesite, R.id.tv_firsttruckarrivetime,
                R.id.tv_pumpingstrattime, R.id.tv_lasttrucktime, R.id.tv_pumpingendtime};
        for (int i = 0; i < times.length; i++) {
            // The ith view shows HH:mm of key plus i times 7 minutes.
            assertEquals(hhmm(at(i)), text(done, times[i]));
        }
        assertEquals("Finish Duty", text(done, R.id.scan));
        assertTrue(done.findViewById(R.id.scan).isEnabled());
        assertFalse(done.findViewById(R.id.btn_abort).isEnabled());
        // Opening the screen also loads the checklist status into User.
        assertEquals("attended", User.getInstance().getmCheckListSatus());

        // an arrival at a further site that is not yet under way
        put(day + "/" + key, "operator_shift", "in", "shift_status", "in");
        // The put above replaces the operation node with only operator_shift and shift_status, so
        // no stage time remains.
        assertEquals("Arrive at site", text(open(), R.id.shiftdetails));
        // the operation was closed with "Another Site": a new operation starts at the arrival
        put(day + "/" + key, "time_leave_from_plant", key, "shift_status", "out");
        // The operation is out, so the screen starts a new operation under a new key.
        assertEquals("Arrive at site", text(open(), R.id.shiftdetails));
        assertNotEquals(key, User.getInstance().getMcurrentOperationKey());
        // the duty is over for the day: the shift is chosen again
        put(day + "/shift_status", "out");
        // With the day marked out, the shift choice comes back.
        CaptureTimeActivity out = open();
        assertEquals("Leave from plant", text(out, R.id.shiftdetails));
        assertEquals(View.VISIBLE, out.findViewById(R.id.shift).getVisibility());
        // no operator known: back to the login
        User.getInstance().setmEmployeeId(0);
        // With employee id 0 there is no operator, and the screen goes back to LoginActivity.
        runTo(AppHost.start(CaptureTimeActivity.class, new Intent()), LoginActivity.class);
    }

    @Test
    public void watchdogOpensTheErrorScreenWhenTheStoredStateDoesNotCome() {
        // When the stored state does arrive, 15 s pass with nothing started and the screen stays.
        CaptureTimeActivity answered = AppHost.start(CaptureTimeActivity.class, new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(answered).getNextStartedActivity());
        assertFalse(answered.isFinishing());

        // the database's answer is lost on the way: the stand-in drops the call it has not yet made
        Application app = RuntimeEnvironment.getApplication();
        // Resets the database right after the screen's onCreate, so the read the screen started
        // gets no answer.
        Application.ActivityLifecycleCallbacks loseAnswer = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                FirebaseDatabase.reset();
            }
            // The remaining callbacks must have bodies to satisfy the interface; they do nothing.
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        };
        app.registerActivityLifecycleCallbacks(loseAnswer);
        CaptureTimeActivity lost = AppHost.start(CaptureTimeActivity.class, new Intent());
        // Removed at once so later screens get their answers.
        app.unregisterActivityLifecycleCallbacks(loseAnswer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After 14 s nothing has started yet; one more second, 15 s in all, finishes the screen,
        // closes the dialog and opens the error screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(shadowOf(lost).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lost.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity error = runTo(lost, ErrorActivity.class);

        // Try again finishes the error screen and reopens the timeline, which reaches the first
        // stage.
        error.findViewById(R.id.btn_try_again).performClick();
        assertTrue(error.isFinishing());
        Activity again = runUntil(error, a -> a instanceof CaptureTimeActivity && text(a, R.id.shiftdetails).equals("Leave from plant"));
        assertEquals("Leave from plant", text(again, R.id.shiftdetails));
    }

    /** Starts the timeline as PumpSelection does and runs it until the stored state has come. */
    private static CaptureTimeActivity open() {
        // Started with an empty intent; idle then delivers the stored state.
        CaptureTimeActivity screen = AppHost.start(CaptureTimeActivity.class, new Intent());
        shadowOf(getMainLooper()).idle();
        // No dialog showing means the wait for the stored state has ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A stored stage time: n times 7 minutes after the operation key. */
    private String at(int n) {
        // n times 420000 ms is n times 7 minutes; for example at(2) is key + 840000.
        return String.valueOf(Long.parseLong(key) + n * 420000L);
    }

    private static String hhmm(String millis) {
        // Formats in the default time zone and locale.
        return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(millis)));
    }

    private static com.google.firebase.database.DatabaseReference fbRef(String path) {
        // All test data lives under ReadyMixTestData, and the asserts show the screen reads and
        // writes the same paths.
        return FirebaseDatabase.getInstance().getReference().child("ReadyMixTestData/" + path);
    }

    /** Writes a value, or a node of key/value pairs, at path. */
    private static void put(String path, String... pairs) {
        // A single argument is written as a plain value, as for shift_status; otherwise the
        // arguments alternate key and value.
        if (pairs.length == 1) {
            fbRef(path).setValue(pairs[0]);
            return;
        }
        Map<String, String> node = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            node.put(pairs[i], pairs[i + 1]);
        }
        // setValue replaces the whole node, dropping any key not listed in pairs.
        fbRef(path).setValue(node);
    }

    private static Object fb(String path) {
        // A one-element array, so the anonymous listener can set the result.
        Object[] value = new Object[1];
        fbRef(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the single read; a path with no data gives null.
        shadowOf(getMainLooper()).idle();
        return value[0];
    }
}
