package com.galrenix.readymix.pumpoperator;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.OperationsListActivity;
import com.galrenix.readymix.pumpoperator.Activity.QRCodeScannerActivity;
import com.galrenix.readymix.pumpoperator.Activity.UnloadActivity;
import com.galrenix.readymix.pumpoperator.Adapters.UnloadFragment;

import org.junit.Test;

import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 20: a truck scanned in the unload screen, timed and saved, lands in the operations list. */
public class UnloadActivityTest extends OperatorTest {

    @Test
    public void scanTimeAndSave() throws Exception {
        operator();
        UnloadActivity unload = AppHost.start(UnloadActivity.class, new Intent());
        Fragment scanner = unload.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(scanner instanceof QRCodeScannerActivity);
        scan(scanner, "07123412.50");
        runUntil(unload, top -> unload.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof UnloadFragment);
        assertEquals("1234", ((EditText) unload.findViewById(R.id.deliverynumber)).getText().toString());
        assertEquals("12.50", ((EditText) unload.findViewById(R.id.arrivaltimetext)).getText().toString());

        unload.findViewById(R.id.unload).performClick();
        assertEquals("Please provide the pumping duration details", toast());
        unload.findViewById(R.id.start_btn).performClick();
        unload.findViewById(R.id.stop_btn).performClick();
        unload.findViewById(R.id.unload).performClick();
        OperationsListActivity list = runTo(unload, OperationsListActivity.class);
        assertEquals("operations", list.getIntent().getStringExtra("pump"));
        Map<?, ?> load = (Map<?, ?>) get("pump_details/PUMP-101/" + DATE + "/07123412");
        assertEquals("1250", load.get("ordered_quantity"));
        assertEquals("1234", load.get("delivery_number"));
    }
}
