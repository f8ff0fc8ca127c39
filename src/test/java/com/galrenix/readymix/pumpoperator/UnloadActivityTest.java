package com.galrenix.readymix.pumpoperator;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.OperationsListActivity;
import com.galrenix.readymix.pumpoperator.Activity.UnloadActivity;
import com.galrenix.readymix.pumpoperator.Adapters.UnloadFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

import host.AppHost;

import static org.junit.Assert.assertEquals;

/** Job 20: a truck scanned in the unload screen, timed and saved, lands in the operations list. */
public class UnloadActivityTest extends OperatorTest {

    @Test
    public void scanTimeAndSave() throws Exception {
        operator();
        UnloadActivity unload = AppHost.start(UnloadActivity.class, new Intent());
        // the barcode is in two frames before the first is handled: it is taken once
        Fragment scanner = unload.getSupportFragmentManager().findFragmentById(R.id.fragment);
        frame(scanner, BARCODE);
        scan(scanner, BARCODE);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        runUntil(unload, top -> unload.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof UnloadFragment);
        assertEquals("1234", text(unload, R.id.deliverynumber));
        assertEquals("12.50", text(unload, R.id.arrivaltimetext));

        unload.findViewById(R.id.unload).performClick();
        assertEquals("Please provide the pumping duration details", toast());
        unload.findViewById(R.id.start_btn).performClick();
        unload.findViewById(R.id.stop_btn).performClick();
        unload.findViewById(R.id.unload).performClick();
        OperationsListActivity list = runTo(unload, OperationsListActivity.class);
        assertEquals("operations", list.getIntent().getStringExtra("pump"));
        assertEquals("1250", get("pump_details/PUMP-101/" + DATE + "/07123412/ordered_quantity"));
    }
}
