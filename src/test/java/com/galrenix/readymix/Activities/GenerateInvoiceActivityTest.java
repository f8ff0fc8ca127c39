/*
 * Exercises the new-receipt screen against the REST fixture. openWithCustomers waits for the
 * customer spinner to load. The send test fills in and submits the form, then checks the detail
 * screen, the stored receipt entry, its PDF in the public Downloads folder and the text printed in
 * that PDF. A second test adds a customer with a duplicate name to check that the chosen row's own
 * code is sent. A third checks the toasts for missing input and for no network.
 */
package com.galrenix.readymix.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new receipt is checked, sent (entry, PDF, upload, receipt URL) and shown; its toasts. */
public class GenerateInvoiceActivityTest extends AppTest {

    private static final String RECEIPTS = "https://server.concrete-app.example/entity/service/v1/receiptentry/";
    private static final String CUSTOMERS = "https://server.concrete-app.example/entity/service/v1/customer/";

    private static GenerateInvoiceActivity openWithCustomers() {
        GenerateInvoiceActivity screen = AppHost.start(GenerateInvoiceActivity.class, new Intent());
        Spinner customers = screen.findViewById(R.id.ed_customer_name);
        // Three entries is the fixture's customer count, and waiting for it keeps tests from
        // selecting before the asynchronous load completes.
        runUntil(screen, s -> customers.getAdapter() != null && customers.getCount() == 3);
        return screen;
    }

    @Test
    public void sendsTheReceiptAndOpensIt() throws Exception {
        User.getInstance().setmFirst("Sara");
        User.getInstance().setmLast("Nasser");
        User.getInstance().setmEmployeeId(2001);
        GenerateInvoiceActivity screen = openWithCustomers();
        Spinner customers = screen.findViewById(R.id.ed_customer_name);
        assertEquals("AL WAKRA BUILDERS", customers.getItemAtPosition(0));
        // The pay type is left untouched, and the stored entry is still expected to say Cash.
        customers.setSelection(0);
        ((EditText) screen.findViewById(R.id.ed_amount)).setText("1500");
        screen.findViewById(R.id.generate_invoice).performClick();

        InvoiceDetailActivity detail = runTo(screen, InvoiceDetailActivity.class);
        assertEquals("Invoice generated", toast());
        // The first receipt in an empty store gets number 1, which also appears in the PDF's name
        // and its uploaded URL.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_receipt_value)).getText().toString());
        assertEquals("QAR 1500.0", ((TextView) detail.findViewById(R.id.tv_amount_value)).getText().toString());

        JSONArray stored = rest(RECEIPTS, null).getJSONArray("objects");
        assertEquals(1, stored.length());
        JSONObject receipt = stored.getJSONObject(0);
        assertEquals("AL WAKRA BUILDERS", receipt.getString("CustomerName"));
        // Code 102 belongs to the fixture customer shown at spinner position 0.
        assertEquals(102, receipt.getInt("CustomerCode"));
        assertEquals("Cash", receipt.getString("PayType"));
        assertEquals("https://server.concrete-app.example/files/readymixinvoice1.pdf", receipt.getString("invoice_pdf_url"));
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "readymixinvoice1.pdf");
        try (PDDocument document = Loader.loadPDF(pdf)) {
            // The PDF text must carry the receiver's first name, last name and employee id, all
            // set on the User singleton at the start.
            assertTrue(new PDFTextStripper().getText(document).contains("Received by: Sara Nasser (2001)"));
        }
    }

    @Test
    public void customersOfTheSameNameEachKeepTheirCode() throws Exception {
        // The added customer shares a fixture customer's name, and the test expects it to get code
        // 104. The spinner shows both names, so the chosen index must map to a code rather than to
        // a name.
        rest(CUSTOMERS, new JSONObject().put("CustomerName", "Al Wakra Builders").put("CustomerLocation", "Doha"));
        GenerateInvoiceActivity screen = AppHost.start(GenerateInvoiceActivity.class, new Intent());
        Spinner customers = screen.findViewById(R.id.ed_customer_name);
        runUntil(screen, s -> customers.getAdapter() != null && customers.getCount() == 4);
        assertEquals("AL WAKRA BUILDERS", customers.getItemAtPosition(1));
        customers.setSelection(1);
        ((EditText) screen.findViewById(R.id.ed_amount)).setText("700");
        screen.findViewById(R.id.generate_invoice).performClick();

        runTo(screen, InvoiceDetailActivity.class);
        assertEquals(104, rest(RECEIPTS, null).getJSONArray("objects").getJSONObject(0).getInt("CustomerCode"));
    }

    @Test
    public void emptyFieldsAndNoNetworkAreToldAndNothingIsSent() throws Exception {
        GenerateInvoiceActivity screen = openWithCustomers();
        screen.findViewById(R.id.generate_invoice).performClick();
        assertEquals("Please enter all fields", toast());

        ((EditText) screen.findViewById(R.id.ed_amount)).setText("800");
        // Clearing the active network makes the screen report that there is no connection.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.generate_invoice).performClick();
        assertEquals("No internet connection", toast());
        // Neither attempt may leave a receipt on the server.
        assertEquals(0, rest(RECEIPTS, null).getJSONArray("objects").length());
    }
}
