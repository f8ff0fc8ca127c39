/*
 * Seeds receipts at 0, 5, 20 and 45 days back, opens the receipts screen and checks the Daily,
 * Weekly and Monthly tabs. page finds a tab's fragment once its list adapter is set. A Monthly row
 * picked by customer name then opens the detail screen.
 */
package com.galrenix.readymix.Activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrenix.readymix.Adapter.InvoiceList;
import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.R;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import host.AppHost;

import static org.junit.Assert.assertEquals;

/** The receipts of today, the last 7 and the last 30 days on three tabs; a row opens the detail. */
public class InvoiceActivityTest extends AppTest {

    private static void addReceipt(int daysAgo, String customer) throws Exception {
        Calendar date = Calendar.getInstance();
        // The date is shifted back by whole days from now and written in the yyyy-MM-dd HH:mm:ss
        // form of ReceiptDate.
        date.add(Calendar.DAY_OF_MONTH, -daysAgo);
        rest("https://server.concrete-app.example/entity/service/v1/receiptentry/", new JSONObject()
                .put("CustomerCode", 101).put("CustomerName", customer).put("Amount", 250).put("PayType", "Cash")
                .put("ReceiptDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime())));
    }

    /** The page at that position once it has listed its receipts; null before. */
    private static ListView page(InvoiceActivity screen, int position) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Each fragment is expected to carry a "position" argument and to be an InvoiceList.
            if (fragment.getArguments().getInt("position") == position && ((InvoiceList) fragment).getListAdapter() != null) {
                return ((InvoiceList) fragment).getListView();
            }
        }
        return null;
    }

    @Test
    public void listsReceiptsPerPeriodAndOpensOne() throws Exception {
        addReceipt(0, "Gulf Towers Contracting");
        addReceipt(5, "Al Wakra Builders");
        addReceipt(20, "Pearl Roads");
        addReceipt(45, "Pearl Roads");

        InvoiceActivity screen = AppHost.start(InvoiceActivity.class, new Intent());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Daily", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Weekly", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Monthly", ((TextView) tabs.getChildAt(2)).getText().toString());

        tabs.getChildAt(2).performClick();
        runUntil(screen, s -> page(screen, 0) != null && page(screen, 1) != null && page(screen, 2) != null);
        assertEquals(1, page(screen, 0).getCount());
        assertEquals(2, page(screen, 1).getCount());
        // The counts are cumulative. Today's receipt is in all three lists, the 5-day one is in
        // Weekly and Monthly, the 20-day one is only in Monthly, and the 45-day one is in none.
        assertEquals(3, page(screen, 2).getCount());

        ListView monthly = page(screen, 2);
        int row = 0;
        // Row order is not assumed, so rows are rendered one by one until the only Pearl Roads row
        // within 30 days is found.
        while (!"Customer: Pearl Roads".equals(((TextView) monthly.getAdapter().getView(row, null, monthly)
                .findViewById(R.id.tv_customer_name)).getText().toString())) {
            row++;
        }
        monthly.performItemClick(null, row, row);
        InvoiceDetailActivity detail = runTo(screen, InvoiceDetailActivity.class);
        // Receipt number 3 is the 20-day Pearl Roads entry, the third one seeded.
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_receipt_value)).getText().toString());
        assertEquals("Pearl Roads", ((TextView) detail.findViewById(R.id.tv_customer_name_text)).getText().toString());
    }
}
