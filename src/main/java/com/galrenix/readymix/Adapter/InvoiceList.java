/*
 * Shows one period's receipts in a ListFragment. When the activity is created, the fragment reads
 * its page index and asks the shared Invoice model to fetch receipts. On a "success" answer it
 * filters the model's list by date into m_invoiceList, which InvoiceAdapter displays and the row
 * click reads by position. A tap opens InvoiceDetailActivity for that row's receipt. m_invoiceList
 * is replaced, not appended to, on each successful answer.
 */
package com.galrenix.readymix.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.galrenix.readymix.Activities.InvoiceDetailActivity;
import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Models.Invoice;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One page of the receipts list: the receipts whose date is today (position 0), within the last
 * 7 days (1) or within the last 30 days (2).
 */
public class InvoiceList extends ListFragment {

    ListView mylistview;
    Context m_context;
    int m_position;
    ArrayList<Invoice> m_invoiceList = new ArrayList<>();

    /**
     * Days each page reaches back, today included.
     */
    private static final int[] PERIOD_DAYS = {1, 7, 30};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_invoice_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mylistview = getListView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        m_context = getContext();
        // The index must be 0, 1 or 2, because it indexes PERIOD_DAYS in invoiceCb and any other
        // value throws there.
        m_position = getArguments().getInt("position");

        // getInvoice appends to the one list shared by all pages. The first page starts it afresh;
        // every page skips a receipt number it has already taken.
        if (m_position == 0) {
            User.getInstance().mInvoice.clearInvoiceObjectList();
        }
        User.getInstance().mInvoice.getInvoice(invoiceCb);

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(m_context, InvoiceDetailActivity.class);
                // The receipt number is passed as a String extra under "invoice_obj".
                intent.putExtra("invoice_obj", Integer.toString(m_invoiceList.get(position).getmReceiptNo()));
                startActivity(intent);
            }
        });
    }

    ApiInterface.ResponceCB<String> invoiceCb = new ApiInterface.ResponceCB<String>() {
        @Override
        public void onSuccess(String result) {
            // Any other result leaves m_invoiceList and the adapter as they were.
            if (result.equals("success")) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                String today = formatter.format(cal.getTime());
                // Moves back PERIOD_DAYS minus one days. For index 1 it adds -6, so on day 10 of a
                // month firstDay is day 4, a seven-day span that includes today. Index 0 adds
                // nothing, so firstDay equals today. Calendar rolls back across the end of a month
                // or year.
                cal.add(Calendar.DAY_OF_MONTH, 1 - PERIOD_DAYS[m_position]);
                String firstDay = formatter.format(cal.getTime());

                // Holds the receipt numbers already kept, so a receipt that appears more than once
                // in the model's list shows only its first occurrence.
                ArrayList<Integer> receiptNos = new ArrayList<>();
                m_invoiceList = new ArrayList<>();
                for (Invoice invoice : User.getInstance().mInvoice.getInvoiceObjectList()) {
                    // Receipt dates are "yyyy-MM-dd HH:mm:ss"; the day part compares as text.
                    String receiptDate = invoice.getmReceiptDate();
                    // A date shorter than the ten-character day part is skipped, since substring
                    // would throw on it.
                    if (receiptDate.length() < 10 || receiptNos.contains(invoice.getmReceiptNo())) {
                        continue;
                    }
                    String day = receiptDate.substring(0, 10);
                    // Zero-padded yyyy-MM-dd strings sort in calendar order, so text comparison
                    // works here. Both ends are inclusive, and a receipt dated after today is left
                    // out.
                    if (day.compareTo(firstDay) >= 0 && day.compareTo(today) <= 0) {
                        receiptNos.add(invoice.getmReceiptNo());
                        m_invoiceList.add(invoice);
                    }
                }
                // A new adapter on each successful answer makes the list show the freshly filtered
                // receipts.
                setListAdapter(new InvoiceAdapter());
            }
        }
    };

    private class InvoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_invoiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_invoiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position.
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    m_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.invoice_row, null);
            TextView receiptNo = convertView.findViewById(R.id.tv_receipt_no);
            TextView customerName = convertView.findViewById(R.id.tv_customer_name);
            TextView amount = convertView.findViewById(R.id.tv_amount);

            // The row's data comes from m_invoiceList at this position, the same list the click
            // listener reads, so each row and its tap refer to the same receipt.
            Invoice invoice = m_invoiceList.get(position);
            receiptNo.setText("Receipt no: " + invoice.getmReceiptNo());
            customerName.setText("Customer: " + invoice.getmCustomerName());
            amount.setText("Amount: " + invoice.getmAmount());

            return convertView;
        }
    }
}
