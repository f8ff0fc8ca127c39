package com.galrenix.readymix.pumpoperator;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.PumpDetailsActivity;
import com.galrenix.readymix.pumpoperator.Activity.QrCodeScanner;

import org.junit.Test;

import java.time.Duration;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: a delivery note scanned for "Pump Unload" opens the pumping record; no scan in 30 s ends the scanner. */
public class QrCodeScannerTest extends OperatorTest {

    @Test
    public void scanOpensPumpUnloadOrTimesOut() throws Exception {
        operator();
        QrCodeScanner scanner = AppHost.start(QrCodeScanner.class, new Intent().putExtra("operation", "Pump Unload"));
        scan(scanner, "07123412.50");
        PumpDetailsActivity details = runTo(scanner, PumpDetailsActivity.class);
        assertEquals("success", details.getIntent().getStringExtra("barcode"));
        assertEquals("1234", ((TextView) details.findViewById(R.id.deliverynumber)).getText().toString());
        assertEquals("07", ((TextView) details.findViewById(R.id.plant)).getText().toString());
        assertEquals("12.50", ((TextView) details.findViewById(R.id.arrivaltimetext)).getText().toString());

        QrCodeScanner idle = AppHost.start(QrCodeScanner.class, new Intent().putExtra("operation", "Pump Unload"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(idle.isFinishing());
        assertEquals("Barcode did not scan, Timed out!", ((TextView) idle.findViewById(R.id.scanbarcode)).getText().toString());
    }
}
