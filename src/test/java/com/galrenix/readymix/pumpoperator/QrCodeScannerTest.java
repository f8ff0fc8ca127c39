/*
 * Feeds frames to QrCodeScanner opened for "Pump Unload". A barcode seen in two frames before the
 * first is handled must start exactly one PumpDetailsActivity, showing the note's delivery number,
 * plant and time. A second scanner left idle for 31 s must finish with the timeout text.
 */
package com.galrenix.readymix.pumpoperator;

import android.content.Intent;
import android.os.Looper;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.PumpDetailsActivity;
import com.galrenix.readymix.pumpoperator.Activity.QrCodeScanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A delivery note scanned for "Pump Unload" opens the pumping record; no scan in 30 s ends the scanner. */
public class QrCodeScannerTest extends OperatorTest {

    @Test
    public void scanOpensPumpUnloadOrTimesOut() throws Exception {
        operator();
        Intent unload = new Intent().putExtra("operation", "Pump Unload");
        QrCodeScanner scanner = AppHost.start(QrCodeScanner.class, unload);
        // the barcode is in two frames before the first is handled: one pumping record opens
        frame(scanner, BARCODE);
        // frame delivers the first sighting and scan the second; a second start would show up
        // below as an intent that is not null.
        scan(scanner, BARCODE);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null here proves the repeated frame started nothing more.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PumpDetailsActivity details = (PumpDetailsActivity) AppHost.startIntent(next);
        assertEquals("success", details.getIntent().getStringExtra("barcode"));
        assertEquals("1234", text(details, R.id.deliverynumber));
        assertEquals("07", text(details, R.id.plant));
        assertEquals("12.50", text(details, R.id.arrivaltimetext));

        QrCodeScanner idle = AppHost.start(QrCodeScanner.class, unload);
        // 31 s of looper time passes the 30 s limit with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(idle.isFinishing());
        assertEquals("Barcode did not scan, Timed out!", text(idle, R.id.scanbarcode));
    }
}
