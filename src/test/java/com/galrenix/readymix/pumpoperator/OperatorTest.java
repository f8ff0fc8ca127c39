package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

/**
 * The operator's tests: operator 1001 logged in with no duty state kept in the User singleton,
 * the database under ReadyMixTestData read and written by path, a scan.
 */
public abstract class OperatorTest extends AppTest {

    @Before
    public void loggedIn() {
        prefs().edit().putInt("login_id", 1001).putString("User_type", "OPERATOR").putString("User_name", "Omar").commit();
        User u = User.getInstance();
        u.setmEmployeeId(1001);
        u.setSelectedBreakDown(null);
        u.setTruckno("");
        u.setSelectedHelper("");
        u.setM_update_later(false);
        u.setM_checklistViewMode(false);
    }

    static final String DATE = "2024-05-10";
    static final String BARCODE = "07123412.50";
    static final ResponseCallBack<String> NONE = data -> { };

    /** Operator 1001 on PUMP-101, on duty on DATE under operation key K1. */
    static User operator() {
        User user = User.getInstance();
        user.setmEmployeeId(1001);
        user.setTruckno("PUMP-101");
        user.setmDateofOperation(DATE);
        user.setMcurrentOperationKey("K1");
        return user;
    }

    /** BARCODE checked as the scanner checks it. */
    static User scanned() {
        User user = operator();
        user.decodeBarcode(BARCODE);
        user.validatePlantCode(BARCODE);
        user.validateDeliveryCode(BARCODE);
        user.setBarcodeValue(BARCODE);
        return user;
    }

    /** One load (12.50 m3, pumped 1 min 5 s) and one breakdown on DATE, written by the app's own calls. */
    static void oneLoadAndOneBreakdown() {
        scanned().setActivityFlag("pumpDetails");
        new DataProvider().updateLoadDetails("1715320000000", "1715320065000", "9:5", "1715319990000", NONE);
        new DataProvider().createBreakdownDetails(DATE, "PUMP-101", "Acme", "Boom leak", "1715330000000", "1715330000000", "25.3", "51.5", NONE);
    }

    static String text(Object screen, int id) {
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The message of the dialog shown last. */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child("ReadyMixTestData/" + path).setValue(value);
    }

    /** The value at ReadyMixTestData/path (a Map for a node), read as the app reads it. */
    static Object get(String path) {
        final Object[] value = {null};
        FirebaseDatabase.getInstance().getReference().child("ReadyMixTestData/" + path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** Hands the processor set on owner's detector a frame holding one barcode, and runs what it posts. */
    static void scan(Object owner, String text) throws Exception {
        frame(owner, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the processor set on owner's detector a frame holding one barcode. */
    @SuppressWarnings("unchecked")
    static void frame(Object owner, String text) throws Exception {
        Field field = owner.getClass().getDeclaredField("barcodeDetector");
        field.setAccessible(true);
        Object detector = field.get(owner);
        Detector.Processor<Barcode> processor = null;
        for (Field f : Detector.class.getDeclaredFields()) {
            if (f.getType() == Detector.Processor.class) {
                f.setAccessible(true);
                processor = (Detector.Processor<Barcode>) f.get(detector);
            }
        }
        Barcode barcode = new Barcode();
        barcode.displayValue = text;
        barcode.rawValue = text;
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, barcode);
        processor.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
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
