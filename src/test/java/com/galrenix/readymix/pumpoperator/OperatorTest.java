package com.galrenix.readymix.pumpoperator;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Models.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.AlertDialog;

import com.galrenix.readymix.Utils.DateTimeUtils;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Operator 1001 logged in with no duty state kept in the User singleton; the database read and written by path. */
public abstract class OperatorTest extends AppTest {

    @Before
    public void operator() {
        prefs().edit().putInt("login_id", 1001).putString("User_type", "OPERATOR").putString("User_name", "Omar").commit();
        User u = User.getInstance();
        u.setmEmployeeId(1001);
        u.setSelectedBreakDown(null);
        u.setTruckno("");
        u.setSelectedHelper("");
        u.setM_update_later(false);
        u.setM_checklistViewMode(false);
    }

    /** The value stored at a path under ReadyMixTestData (a Map for a node, null when absent). */
    protected static Object db(String path) {
        Object[] got = new Object[1];
        FirebaseDatabase.getInstance().getReference().child("ReadyMixTestData/" + path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    /** The message of the dialog on top. */
    protected static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button of the dialog on top (its listener runs from the main looper). */
    protected static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry as the user does; the spinner tells its listener at its next layout. */
    protected static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child("ReadyMixTestData/" + path).setValue(value);
    }

    /** The profile of a running duty on PUMP-101 with helper 3001, its daily checklist done today. */
    protected static Map<String, Object> duty(long dutyStart) {
        Map<String, Object> p = new HashMap<>();
        p.put("duty_shift_status", "in");
        p.put("dutyStartTime", String.valueOf(dutyStart));
        p.put("date_of_operation", DateTimeUtils.getTodaysDate());
        p.put("pump_no", "PUMP-101");
        p.put("helper_id", "3001");
        p.put("Checklist_status", Collections.singletonMap("PUMP-101", Collections.singletonMap("1", DateTimeUtils.getTodaysDate())));
        return p;
    }
}
