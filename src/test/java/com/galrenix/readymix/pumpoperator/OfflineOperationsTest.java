/*
 * Drives the offline entry screen. A date is picked, the operator's operations of that day are
 * read and one is chosen, and start and end times are checked against its window. A barcode is
 * then scanned, and the results screen saves the load to the pump, barcode and operator paths. The
 * helpers build today's operation and wrap the date and time pickers so each test reaches the
 * state it needs.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.OfflineOperations;
import com.galrenix.readymix.pumpoperator.Activity.OfflineScanResultsActivity;
import com.galrenix.readymix.pumpoperator.Activity.QrCodeScanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The offline entry (date, operation, times, scan, save) and its time window. */
public class OfflineOperationsTest extends OperatorTest {

    static final Calendar TODAY = Calendar.getInstance();
    /**
     * Month number without a leading zero, a slash, then the date, e.g. "5/2024-05-10" for May 10;
     * the operator's operations are stored under this path.
     */
    static final String MONTH_DATE = (TODAY.get(Calendar.MONTH) + 1) + "/" + new SimpleDateFormat("yyyy-MM-dd").format(TODAY.getTime());

    /** Picks today, whose one operation OP1 of operator 1001 on PUMP-102 ran 10:00 to 12:00 (Asia/Kolkata, as listed). */
    static OfflineOperations pickTodaysOperation() {
        operator();
        // 10:00 in Asia/Kolkata on today's date, as epoch milliseconds; the end is 7,200,000 ms
        // later, so the window is 10:00 to 12:00.
        long start = ZonedDateTime.of(TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH) + 1, TODAY.get(Calendar.DAY_OF_MONTH),
                10, 0, 0, 0, ZoneId.of("Asia/Kolkata")).toInstant().toEpochMilli();
        Map<String, String> operation = new HashMap<>();
        operation.put("Pump_start_time", String.valueOf(start));
        operation.put("Pump_end_time", String.valueOf(start + 7200000));
        operation.put("pump_no", "PUMP-102");
        put("Operator/1001/" + MONTH_DATE + "/OP1", operation);

        OfflineOperations offline = AppHost.start(OfflineOperations.class, new Intent());
        offline.findViewById(R.id.btn_check_date).performClick();
        // Setting today in the date picker and confirming makes the screen read that date's
        // operations.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH), TODAY.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pump number of the operation appears only after the asynchronous read, so the screen
        // is driven until it shows PUMP-102.
        runUntil(offline, top -> text(offline, R.id.pump_number).equals("PUMP-102"));
        return offline;
    }

    /** Sets hour:minute in the time picker that button opens; returns the warning then shown, or null. */
    static String pickTime(Activity screen, int button, int hour, int minute) {
        screen.findViewById(button).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker stays the latest dialog when the time is accepted; any other latest dialog is
        // the warning, whose message is returned.
        return ShadowDialog.getLatestDialog() == picker ? null : message();
    }

    @Test
    public void entersAnOfflineOperation() throws Exception {
        OfflineOperations offline = pickTodaysOperation();
        pickTime(offline, R.id.btn_pumpstarttime, 10, 30);
        pickTime(offline, R.id.btn_pumpendtime, 11, 45);
        offline.findViewById(R.id.btn_scan).performClick();
        QrCodeScanner scanner = runTo(offline, QrCodeScanner.class);
        // "07123412.50" yields delivery "1234" and quantity 12.50, which the results screen shows
        // and later saves as "1250" under key 07123412.
        scan(scanner, BARCODE);
        OfflineScanResultsActivity results = runTo(scanner, OfflineScanResultsActivity.class);
        assertEquals("1234", text(results, R.id.delivery_number));
        assertEquals("10:30", text(results, R.id.oper_strt_time_text));
        assertEquals("11:45", text(results, R.id.oper_end_time_text));

        results.findViewById(R.id.offline_save).performClick();
        runUntil(results, top -> get("Operator/1001/" + MONTH_DATE + "/OP1/total_quantity") != null);
        assertEquals("Saved", text(results, R.id.offline_save));
        String date = text(results, R.id.offlineSelectedDate);
        // The stored pump start time is the picked 10:30 on the selected date with 12 seconds,
        // parsed in the default time zone.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " 10:30:12").getTime()),
                get("pump_details/PUMP-102/" + date + "/07123412/pump_starttime"));
        assertEquals("OP1", get("barcodes/" + date + "/07123412/operator_key"));
        assertEquals("1250", get("Operator/1001/" + MONTH_DATE + "/OP1/total_quantity"));
    }

    @Test
    public void timesMustLieWithinTheOperation() {
        OfflineOperations offline = AppHost.start(OfflineOperations.class, new Intent());
        offline.findViewById(R.id.btn_pumpstarttime).performClick();
        // With no operation chosen, pressing the start time button shows a warning.
        assertEquals("please select operation", message());

        Map<String, String> other = new HashMap<>();
        other.put("Pump_start_time", String.valueOf(System.currentTimeMillis()));
        other.put("Pump_end_time", String.valueOf(System.currentTimeMillis() + 3600000));
        put("Operator/1001/" + MONTH_DATE + "/OP2", other);
        offline = pickTodaysOperation();
        // Bounds are inclusive: 9:59, one minute before the window, is refused and leaves the
        // field empty, while 10:00 is accepted.
        assertEquals("please select correct time", pickTime(offline, R.id.btn_pumpstarttime, 9, 59));
        assertEquals("", text(offline, R.id.pumpstarttime));
        assertEquals(null, pickTime(offline, R.id.btn_pumpstarttime, 10, 0));
        assertEquals("10:0", text(offline, R.id.pumpstarttime));
        // 12:01 is past the 12:00 end and gets its own warning; 12:00 is accepted.
        assertEquals("select the correct time", pickTime(offline, R.id.btn_pumpendtime, 12, 1));
        assertEquals(null, pickTime(offline, R.id.btn_pumpendtime, 12, 0));
        assertEquals("12:0", text(offline, R.id.timearrived));

        // an end before the start is not scanned
        assertEquals(null, pickTime(offline, R.id.btn_pumpstarttime, 11, 0));
        // Both times lie within the window, so each picker accepts them; their order is only
        // checked when scanning.
        assertEquals(null, pickTime(offline, R.id.btn_pumpendtime, 10, 30));
        offline.findViewById(R.id.btn_scan).performClick();
        assertEquals("Please enter startTime and endTime of Operation", message());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // times picked for one operation are cleared when another is selected
        pickTime(offline, R.id.btn_pumpendtime, 11, 30);
        // Selecting the entry at position 1 picks the other operation and empties both time
        // fields.
        pick((Spinner) offline.findViewById(R.id.operationsList), 1);
        assertEquals("", text(offline, R.id.pumpstarttime));
        assertEquals("", text(offline, R.id.timearrived));
    }

    @Test
    public void resultsOpenWithoutExtras() {
        // Started with no extras, the results screen still opens, with its save button not yet
        // marked "Saved".
        OfflineScanResultsActivity results = AppHost.start(OfflineScanResultsActivity.class, new Intent());
        assertEquals("SAVE", text(results, R.id.offline_save));
    }
}
