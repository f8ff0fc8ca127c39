/*
 * Checks the receipt detail screen. A cash receipt hides every cheque row, and a cheque receipt
 * shows its cheque number and reformatted date. The share and download buttons start intents for
 * the invoice PDF. open stores an Invoice in the shared User's invoice list and starts the screen
 * with only the receipt number as the "invoice_obj" extra, so the screen has to find the invoice
 * by that number. text reads a view's current string.
 */
package com.galrenix.readymix.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Models.Invoice;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A receipt's detail (cheque rows only for cheques), its shared link and its PDF. */
public class InvoiceDetailActivityTest extends AppTest {

    /**
     * The PDF address put on every invoice, expected back in both the share text and the view
     * intent's data.
     */
    private static final String PDF = "https://server.concrete-app.example/files/readymixinvoice7.pdf";

    /**
     * Fills the cheque fields even for a cash payment, so only the pay type can explain the hidden
     * cheque rows.
     */
    private static InvoiceDetailActivity open(int receiptNo, String payType) {
        Invoice invoice = new Invoice();
        invoice.setmReceiptNo(receiptNo);
        invoice.setmPayType(payType);
        invoice.setmChequeNo("CHQ-55");
        invoice.setmChequeDate("2024-03-05 10:00:00");
        invoice.setmInvoicePdfUrl(PDF);
        User.getInstance().mInvoice.addInvoiceObject(invoice);
        // The extra is a String, not an int: receipt 7 is passed as "7".
        return AppHost.start(InvoiceDetailActivity.class, new Intent().putExtra("invoice_obj", String.valueOf(receiptNo)));
    }

    private static String text(InvoiceDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsChequeRowsOnlyForChequesSharesAndOpensThePdf() {
        InvoiceDetailActivity cash = open(7, "Cash");
        assertEquals("7", text(cash, R.id.tv_receipt_value));
        for (int id : new int[]{R.id.tv_ChequeNo, R.id.tv_chequeno_value, R.id.tv_ChequeDate, R.id.tv_chequedate_value,
                R.id.tv_drown_on, R.id.tv_drown_on_value, R.id.tv_on_acc_payment, R.id.vl_checkno}) {
            assertEquals(View.GONE, cash.findViewById(id).getVisibility());
        }

        // Receipt 8 is added to the same shared list, next to receipt 7.
        InvoiceDetailActivity cheque = open(8, "Cheque");
        assertEquals(View.VISIBLE, cheque.findViewById(R.id.tv_ChequeNo).getVisibility());
        assertEquals("CHQ-55", text(cheque, R.id.tv_chequeno_value));
        // The stored "2024-03-05 10:00:00" is shown as day-month-year without the time:
        // "05-03-2024".
        assertEquals("05-03-2024", text(cheque, R.id.tv_chequedate_value));

        cheque.findViewById(R.id.fb_sharepdf).performClick();
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does, so the
        // inner one is checked.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is a title line, a blank line, then the PDF address.
        assertEquals("Readymix invoice\n\n" + PDF, share.getStringExtra(Intent.EXTRA_TEXT));

        cheque.findViewById(R.id.fb_downloadpdf).performClick();
        // getNextStartedActivity already consumed the share intent above, so this is the download
        // click's intent.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PDF, view.getDataString());
        // The view intent carries both the address and the PDF MIME type.
        assertEquals("application/pdf", view.getType());
    }
}
