/*
 * Drives the add-customer flow through the app host. The first test starts from a new receipt,
 * fills in and submits the form, then checks the toast, the customer stored on the REST endpoint
 * and the refreshed spinner. The second redirects the upload request so it fails, then checks that
 * the wait ends on the same form.
 */
package com.galrenix.readymix.Activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** A customer added from the new receipt's form is stored and offered on a new receipt. */
public class AddCustomerTest extends AppTest {

    @Test
    public void addsTheCustomerAndReturnsToANewReceipt() throws Exception {
        GenerateInvoiceActivity receipt = AppHost.start(GenerateInvoiceActivity.class, new Intent());
        receipt.findViewById(R.id.btn_add_new_cus).performClick();
        AddCustomer form = runTo(receipt, AddCustomer.class);
        ((EditText) form.findViewById(R.id.customer_name)).setText("Dune Works");
        ((EditText) form.findViewById(R.id.customer_location)).setText("Mesaieed");
        form.findViewById(R.id.add_customer).performClick();

        GenerateInvoiceActivity next = runTo(form, GenerateInvoiceActivity.class);
        assertEquals("Customer added", toast());
        // Index 3 is read because the fixture holds three customers before this one is appended.
        JSONObject added = rest("https://server.concrete-app.example/entity/service/v1/customer/", null)
                .getJSONArray("objects").getJSONObject(3);
        assertEquals("Dune Works", added.getString("CustomerName"));
        assertEquals("Mesaieed", added.getString("CustomerLocation"));
        Spinner customers = next.findViewById(R.id.ed_customer_name);
        // The spinner loads asynchronously, and a count of four means the new customer has
        // arrived. Names are shown upper-cased, which is why "Dune Works" is expected as "DUNE
        // WORKS".
        runUntil(next, s -> customers.getCount() == 4);
        assertEquals("DUNE WORKS", customers.getItemAtPosition(1));
    }

    @Test
    public void aRefusedCustomerEndsTheWaitAndKeepsTheForm() {
        AddCustomer form = AppHost.start(AddCustomer.class, new Intent());
        ((EditText) form.findViewById(R.id.customer_name)).setText("Dune Works");
        // the upload address answers 400 to this request
        redirectRequests("https://server.concrete-app.example/fileupload/service/v1/btpfile/upload/");
        form.findViewById(R.id.add_customer).performClick();

        // Once the progress dialog is hidden, the form must still be the screen and the typed name
        // must survive the refusal.
        assertSame(form, runUntil(form, s -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Dune Works", ((EditText) form.findViewById(R.id.customer_name)).getText().toString());
    }
}
