package com.galrenix.readymix.pumpoperator;

import android.os.Looper;
import android.util.SparseArray;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Models.User;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The operator's tests: the database under ReadyMixTestData, the operator on the User, a scan. */
public abstract class OperatorTest extends AppTest {

    static final String DATE = "2024-05-10";

    /** Operator 1001 on PUMP-101, on duty on DATE under operation key K1. */
    static User operator() {
        User user = User.getInstance();
        user.setmEmployeeId(1001);
        user.setTruckno("PUMP-101");
        user.setmDateofOperation(DATE);
        user.setMcurrentOperationKey("K1");
        user.setSelectedHelper("helper3001");
        user.setM_customerSite("Site A");
        return user;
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

    /** Hands the detector that owner (a scanner screen or fragment) built a frame holding one barcode. */
    @SuppressWarnings("unchecked")
    static void scan(Object owner, String text) throws Exception {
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
        shadowOf(Looper.getMainLooper()).idle();
    }
}
