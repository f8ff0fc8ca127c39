/*
 * Shows one saved invoice: an index passed as the "invoice_obj" string extra picks it from the
 * User singleton. Its fields are written into the layout, and two buttons share or open its PDF
 * link. onCreate binds the views first and then looks up the invoice. It hides the cheque-only
 * rows when the payment type is "Cash", then fills the text through setAllTags. Share sends the
 * PDF URL as plain text, and download hands the URL to any app that views PDFs. Back starts the
 * dashboard, and menu opens the drawer through the inherited result field.
 */
package com.galrenix.readymix.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.Invoice;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class InvoiceDetailActivity extends BaseActivity {

    private ImageButton back,menu;

    /**
     * The invoice on screen, set once in onCreate and read by setAllTags.
     */
    private Invoice mInvoiceObject;
    /**
     * The *_value views hold invoice data. tv_drown_on, tv_ChequeDate, tv_ChequeNo and
     * tv_on_acc_payment are labels, hidden together with their values for cash payments.
     */
    private TextView tv_receipt_value,
                     tv_amount_value,
                     tv_customer_name_text,
                     tv_ref_receipt_value,
                     tv_customercode_value,
                     tv_chequeno_value,
                     tv_chequedate_value,
                     tv_drown_on_value,
                     tv_on_acc_payment_value,
                     tv_payment_type_value,
                     tv_remark_value,
                     tv_drown_on,tv_ChequeDate,tv_ChequeNo,tv_on_acc_payment;


    Intent intent;
    /**
     * Position of the invoice in the User singleton's invoice list, parsed from the intent extra.
     */
    private int mInvoiceObjectTag;
    /**
     * Extra views beside the cheque rows, hidden with them by disableView.
     */
    private View vl_checkno,vl_on_acc_payment,vl_drown_on,vl_checkdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);

        // Must run before disableView and setAllTags, which use these fields; running them earlier
        // would throw NullPointerException.
        instantiateView();
        super.setsideNavigation(savedInstanceState);
        // The extra arrives as a String, so it is parsed. A missing extra or non-numeric text
        // makes parseInt throw NumberFormatException and the screen fails to open.
        mInvoiceObjectTag = Integer.parseInt(getIntent().getStringExtra("invoice_obj"));

        mInvoiceObject = User.getInstance().mInvoice.getInvoiceObj(mInvoiceObjectTag);

        String mUrl =mInvoiceObject.getmInvoicePdfUrl();

        // Any pay type other than exactly "Cash" (case-sensitive) counts as a cheque, so its
        // cheque rows stay visible and are filled. The pay type must not be null, or equals
        // throws.
        Boolean is_cheque = true;

        if(mInvoiceObject.getmPayType().equals("Cash"))
        {
            is_cheque = false;
            disableView();
        }

        setAllTags(is_cheque);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a dashboard without finishing this activity.
                intent = new Intent(getApplicationContext(),DashboardActivity.class);
                startActivity(intent);
            }
        });

        menu = findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result is inherited and is set up by setsideNavigation in onCreate.
                result.openDrawer();
            }
        });

        FloatingActionButton fb_sharepdf;
        FloatingActionButton fb_downloadpdf;
        fb_sharepdf = findViewById(R.id.fb_sharepdf);
        fb_downloadpdf = findViewById(R.id.fb_downloadpdf);

        fb_sharepdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is "Readymix invoice", two newlines, then the URL captured from
                // onCreate. The chooser gets an empty title.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "Readymix invoice" + "\n\n"+mUrl);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, ""));
            }
        });

        fb_downloadpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

                // The stored URL is passed as data with the PDF MIME type, so the chooser lists
                // only apps that claim to view PDFs.
                pdfIntent.setDataAndType(Uri.parse(mUrl), "application/pdf");
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Intent intent = Intent.createChooser(pdfIntent, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app available to open the PDF; ignored
                }

            }
        });

    }


    /**
     * findViewById searches the layout set by setContentView, so this must run after it.
     */
    private void instantiateView() {
        tv_receipt_value =findViewById(R.id.tv_receipt_value);
        tv_amount_value =  findViewById(R.id.tv_amount_value);
        tv_customer_name_text =  findViewById(R.id.tv_customer_name_text);
        tv_payment_type_value =  findViewById(R.id.tv_payment_type_value);
        tv_chequedate_value =  findViewById(R.id.tv_chequedate_value);
        tv_ChequeDate =  findViewById(R.id.tv_ChequeDate);
        tv_ChequeNo =  findViewById(R.id.tv_ChequeNo);
        tv_drown_on =  findViewById(R.id.tv_drown_on);
        tv_ref_receipt_value =  findViewById(R.id.tv_ref_receipt_value);
        tv_customercode_value =  findViewById(R.id.tv_customercode_value);
        tv_chequeno_value =  findViewById(R.id.tv_chequeno_value);
        tv_on_acc_payment_value =  findViewById(R.id.tv_on_acc_payment_value);
        tv_drown_on_value =  findViewById(R.id.tv_drown_on_value);
        tv_remark_value =  findViewById(R.id.tv_remark_value);
        tv_on_acc_payment =  findViewById(R.id.tv_on_acc_payment);

        vl_checkno =  findViewById(R.id.vl_checkno);
        vl_on_acc_payment =  findViewById(R.id.vl_on_acc_payment);
        vl_drown_on =  findViewById(R.id.vl_drown_on);
        vl_checkdate =  findViewById(R.id.vl_checkdate);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden cheque rows take no space and the remaining rows
     * close up.
     */
    private void disableView() {
        tv_drown_on.setVisibility(View.GONE);
        tv_ChequeNo.setVisibility(View.GONE);
        tv_ChequeDate.setVisibility(View.GONE);
        tv_chequedate_value.setVisibility(View.GONE);
        tv_chequeno_value.setVisibility(View.GONE);
        tv_chequeno_value.setVisibility(View.GONE);
        tv_drown_on_value.setVisibility(View.GONE);
        tv_on_acc_payment.setVisibility(View.GONE);
        tv_on_acc_payment_value.setVisibility(View.GONE);


        vl_checkno.setVisibility(View.GONE);
        vl_on_acc_payment.setVisibility(View.GONE);
        vl_drown_on.setVisibility(View.GONE);
        vl_checkdate.setVisibility(View.GONE);
    }

    /**
     * Cheque fields are filled only when is_cheque is true; for cash they keep their layout text
     * while hidden. The common fields are always filled.
     */
    private void setAllTags(Boolean is_cheque) {

        if(is_cheque) {
            String finalDate;
            // The cheque date goes through the inherited getFormatDate before display.
            finalDate = getFormatDate(mInvoiceObject.getmChequeDate());

            tv_chequeno_value.setText(mInvoiceObject.getmChequeNo());
            tv_chequedate_value.setText(finalDate);
            tv_drown_on_value.setText(mInvoiceObject.getmDrownOn());
            tv_on_acc_payment_value.setText(mInvoiceObject.getmOnAccPayment());
        }
        // The receipt number and customer code are ints, so they are turned into Strings.
        // setText(int) would treat the value as a string resource id.
        tv_receipt_value.setText(Integer.toString(mInvoiceObject.getmReceiptNo()));
        tv_ref_receipt_value.setText(mInvoiceObject.getmRefnumber());
        // Prefixes "QAR " to Double.toString: 1250.5 shows "QAR 1250.5", 1000 shows "QAR 1000.0",
        // and 12500000 shows "QAR 1.25E7".
        tv_amount_value.setText("QAR "+Double.toString(mInvoiceObject.getmAmount()));
        tv_customer_name_text.setText(mInvoiceObject.getmCustomerName());
        // Lets a long name scroll inside the view when the layout limits its height or lines.
        tv_customer_name_text.setMovementMethod(new ScrollingMovementMethod());

        tv_customercode_value.setText(Integer.toString(mInvoiceObject.getmCustomerCode()));
        tv_payment_type_value.setText(mInvoiceObject.getmPayType());
        tv_remark_value.setText(mInvoiceObject.getmRemark());
        tv_remark_value.setMovementMethod(new ScrollingMovementMethod());
    }
}
