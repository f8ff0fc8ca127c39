/*
 * Records a customer payment on one screen and submits it as an invoice through the shared User
 * singleton. At creation the views are bound and hidden. The bank and payment-type spinners are
 * filled locally, and the customer spinner is filled when an asynchronous customer fetch answers.
 * Choosing a cheque-type payment reveals the cheque fields, and the date picker writes the cheque
 * date straight into the invoice. Pressing generate copies the form into the shared invoice
 * object, records the download folder for the PDF, sends the invoice and, on success, opens its
 * detail screen.
 */
package com.galrenix.readymix.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Models.Customer;
import com.galrenix.readymix.Models.Invoice;
import com.galrenix.readymix.Models.NetworkCheck;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.Models.pdfData;
import com.galrenix.readymix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GenerateInvoiceActivity extends BaseActivity{

    ImageButton back, menu;
    Intent intent;
    Context m_context;
    private Spinner sp_payment_by;
    private Spinner sp_on_acc_payment;
    private Button mGererateInvoice;
    private EditText ed_comp_code;
    private Spinner ed_customer_name;
    private Spinner ed_customer_code;
    private EditText ed_amount;
    private EditText ed_cheque_no;
    private Spinner ed_drown_on;
    private EditText ed_remarks;
    private Spinner ed_payment_detail;
    private CheckBox cb_invoice_remark;
    private CheckBox cb_on_account_payment;
    private Spinner ed_receipt_no;
    private Spinner ed_sr_no;
    private EditText ed_invoice_no, ed_on_account_payment;
    LinearLayout cheque_details, drawn_details;
    private TextView tv_check_date, tv_on_account_payment;
    private ArrayList<String> msrNoList;
    private ArrayList<String> mreceiptNoList;
    private ArrayList<String> mcustomerNameList;
    private ArrayList<String> mcustomerCodeList;
    private ArrayList<String> mplantCodeList;
    private ArrayList<String> mplantNameList;

    private ArrayList<String> mPayment_methods;
    private ArrayList<String> mAcc_payment;
    private ArrayList<String> mPaymentDetailList;
    private ArrayList<String> mDrownOnList;
    private Calendar calendar;
    private ImageView btn_check_date,btn_add_new_cus;
    /**
     * Last cheque date chosen, formatted yyyy-MM-dd HH:mm:ss; it stays empty until the date picker
     * sets one.
     */
    String mCheckdate = "";
    Random random = new Random();
    /**
     * Read once, when the class is first loaded, from whatever the shared invoice holds at that
     * moment.
     */
    static Integer rc_no = User.getInstance().mInvoice.mSrNo;
    static Integer sr_no=8000;

    private Invoice mInvoiceObj;
    private Map<String, Integer> customer_map;
    /**
     * Filled by customerResponse; maps a position in the customer spinner to that customer's code.
     */
    HashMap<Integer, Integer> spinnerMap = new HashMap<Integer, Integer>();


    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_invoice);

        // Must run before the listeners below are attached, since it binds the checkboxes, date
        // button and fields those listeners use.
        initializeAllView();
        super.setsideNavigation(savedInstanceState);

        // The same object as the singleton's invoice, so every setter in checkValidation edits the
        // shared invoice that SendInvoice later sends.
        mInvoiceObj = User.getInstance().mInvoice;

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });

        menu = (ImageButton) findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                result.openDrawer();
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mGererateInvoice = (Button)findViewById(R.id.generate_invoice);
        mGererateInvoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                    // The dialog is shown before validation, so each failing branch must dismiss
                    // it; on the sending path the response callback dismisses it instead.
                    m_progressDialog.show();
                    if(checkValidation()) {
                        // Stores the download folder on the singleton before sending, so it is
                        // already in place when the invoice goes out.
                        setPath();
                        User.getInstance().mInvoice.SendInvoice(responce);
                    }else{
                        m_progressDialog.dismiss();
                        makeToast(getResources().getString(R.string.enterallfields));
                    }
                } else{
                    m_progressDialog.dismiss();
                    makeToast(getResources().getString(R.string.nointernet));
                }
            }
        });

        cb_invoice_remark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(isChecked){
                    ed_remarks.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE keeps the remark field's space in the layout, unlike the GONE used
                    // for the cheque fields.
                    ed_remarks.setVisibility(View.INVISIBLE);
                }
            }
        });

        cb_on_account_payment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    ed_on_account_payment.setVisibility(View.VISIBLE);
                } else {
                    ed_on_account_payment.setVisibility(View.INVISIBLE);
                }
            }
        });

        btn_check_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });

        btn_add_new_cus = (ImageView)findViewById(R.id.btn_add_new_cus);
        btn_add_new_cus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddCustomer.class);
                startActivity(intent);
                // Finishing removes this form from the back stack, so a newly added customer is
                // listed only when this screen is opened again and refetches.
                finish();
            }
        });
    }


    private void initializeAllView() {
        // setViewContext must come first, because initializeUI and the spinner setup touch the
        // views it binds and would hit null fields otherwise.
        setViewContext();
        initializeUI();
        // Returns before the customers arrive; the customer spinner stays empty until
        // customerResponse runs.
        customerNameList();
        paymentmethod();
        DrownOnList();

    }

    private void setViewContext() {
        tv_on_account_payment = (TextView)findViewById(R.id.tv_on_account_payment);
        cb_invoice_remark = (CheckBox)findViewById(R.id.cb_invoice_remark);
        cb_on_account_payment =(CheckBox)findViewById(R.id.cb_on_account_payment);
        sp_payment_by = (Spinner)findViewById(R.id.sp_payment_type_list);
        btn_check_date = (ImageView)findViewById(R.id.btn_check_date);
        tv_check_date = (TextView)findViewById(R.id.tv_check_date);
        ed_customer_name = (Spinner)findViewById(R.id.ed_customer_name);
        ed_amount = (EditText)findViewById(R.id.ed_amount);
        ed_cheque_no = (EditText)findViewById(R.id.ed_cheque_no);
        ed_drown_on = (Spinner) findViewById(R.id.ed_drown_on);
        ed_invoice_no = (EditText)findViewById(R.id.ed_invoice_no);
        ed_remarks = (EditText)findViewById(R.id.ed_remarks);
        ed_remarks.setVisibility(View.INVISIBLE);
        ed_on_account_payment = (EditText)findViewById(R.id.ed_on_account_payment);
        cheque_details = (LinearLayout)findViewById(R.id.cheque_details);
        drawn_details = (LinearLayout)findViewById(R.id.drawn_details);
    }

    private void paymentmethod() {
        mPayment_methods = new ArrayList<>();
        mPayment_methods.add("Cash");
        mPayment_methods.add("Cheque");
        mPayment_methods.add("PDC");
        mPayment_methods.add("Guarantee Cheque");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mPayment_methods);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_payment_by.setAdapter(dataAdapter);

        sp_payment_by.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {

                // Position 0 is Cash, and positions 1 to 3 are the cheque-like types, which need a
                // cheque number, bank and date. The on-account field is set VISIBLE and then GONE,
                // so it ends hidden and appears only once its checkbox is ticked.
                if(i == 1 || i == 2 || i == 3){
                    cheque_details.setVisibility(View.VISIBLE);
                    drawn_details.setVisibility(View.VISIBLE);
                    btn_check_date.setVisibility(View.VISIBLE);
                    tv_check_date.setVisibility(View.VISIBLE);
                    cb_on_account_payment.setVisibility(View.VISIBLE);
                    ed_on_account_payment.setVisibility(View.VISIBLE);
                    tv_on_account_payment.setVisibility(View.VISIBLE);
                    ed_on_account_payment.setVisibility(View.GONE);
                } else {
                    cheque_details.setVisibility(View.GONE);
                    drawn_details.setVisibility(View.GONE);
                    btn_check_date.setVisibility(View.GONE);
                    tv_check_date.setVisibility(View.GONE);
                    cb_on_account_payment.setVisibility(View.GONE);
                    ed_on_account_payment.setVisibility(View.GONE);
                    tv_on_account_payment.setVisibility(View.GONE);
                    ed_on_account_payment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void datePicker(){
         // Reassigned on each call; it starts at the current moment, seeds the dialog with today,
         // and is later overwritten with the picked date.
         calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // set keeps the hour, minute and second already in calendar, so the stored
                        // cheque date carries the time of day at which the dialog was opened.
                        calendar.set(year, monthOfYear,
                                dayOfMonth);
                        // Any non-empty argument makes getCalenderDate format calendar and write
                        // the result into the invoice as the cheque date.
                        getCalenderDate("calender");
                        // Calendar months start at 0, hence the +1: day 5 with monthOfYear 2
                        // displays as 5-3 followed by the year.
                        tv_check_date.setText(dayOfMonth + "-" + (monthOfYear + 1)
                                + "-" + year);
                    }
                }, mYear, mMonth, mDay);
        // earliest selectable cheque date is six months back
        calendar.add(Calendar.MONTH, -6);
        Long sixMonthsBack = calendar.getTimeInMillis();
        // Subtracting one second keeps the exact instant six months back inside the allowed range.
        datePickerDialog.getDatePicker().setMinDate(sixMonthsBack - 1000);
        datePickerDialog.show();
    }

    /**
     * Uses the platform's simple spinner layouts and shows the strings in the list's current
     * order, so spinner positions equal list indexes.
     */
    private void setAdapter(Spinner spinner, ArrayList<String> list){
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    private void customerNameList() {
        mcustomerNameList = new ArrayList<>();
        // Clearing first keeps entries from an earlier fetch out of the names and objects read in
        // customerResponse.
        User.getInstance().mCustomer.clearAllCustomerData();
        User.getInstance().mCustomer.getCustomers(customerResponse);
    }

    private void DrownOnList() {
        mDrownOnList = new ArrayList<>();
        mDrownOnList.add("Ahli Bank Qatar");
        mDrownOnList.add("Al Ahli Bank of Qatar");
        mDrownOnList.add("Al Khaliji BANK");
        mDrownOnList.add("Arab Bank");
        mDrownOnList.add("Bank Saderat Iran");
        mDrownOnList.add("Banque Paribas - Qatar");
        mDrownOnList.add("Barwa Bank");
        mDrownOnList.add("Central Bank Qatar");
        mDrownOnList.add("Commercial Bank Qatar (CBQ)");
        mDrownOnList.add("DOHA BANK");
        mDrownOnList.add("HSBC Qatar");
        mDrownOnList.add("International Bank of Qatar (IBQ)");
        mDrownOnList.add("Masaf Al Rayan");
        mDrownOnList.add("Mashreq Bank Qatar");
        mDrownOnList.add("Qatar Central Bank");
        mDrownOnList.add("Qatar Development Bank");
        mDrownOnList.add("Qatar Industrial Development Bank");
        mDrownOnList.add("Qatar Islamic Bank");
        mDrownOnList.add("Qatar National Bank (QNB)");
        mDrownOnList.add("QIIB");
        mDrownOnList.add("Standard Chartered Bank Qatar");
        mDrownOnList.add("The Commercial Bank of Qatar");
        mDrownOnList.add("United Bank Limited");
        setAdapter(ed_drown_on, mDrownOnList);
    }



    /**
     * Called when SendInvoice answers, and it dismisses the progress dialog on every outcome. A
     * status of 400 means an error text is available and is shown as is; any other failure shows a
     * generic format message.
     */
    ApiInterface.ResponceCB<String> responce = new ApiInterface.ResponceCB<String>() {
        @Override
        public void onSuccess(String result) {
            m_progressDialog.dismiss();
            if(result.equals("success")){
                User.getInstance().mInvoice.addInvoiceObject(mInvoiceObj);
                makeToast(getResources().getString(R.string.invoicegenerated));
                m_intent = new Intent(getApplicationContext(), InvoiceDetailActivity.class);
                // The detail screen receives the receipt number as a String extra under
                // invoice_obj.
                m_intent.putExtra("invoice_obj", Integer.toString(mInvoiceObj.getmReceiptNo()));
                startActivity(m_intent);
                finish();

            }else{
                if(User.getInstance().mInvoice.getmRequestStatus()==400){
                    makeToast(User.getInstance().mInvoice.getmError());
                } else{
                    makeToast(getResources().getString(R.string.invalidformat));
                }
            }
        }
    };

    /**
     * Runs when getCustomers answers; any result other than success leaves the customer spinner
     * without an adapter.
     */
    ApiInterface.ResponceCB<String> customerResponse = new ApiInterface.ResponceCB<String>() {
        @Override
        public void onSuccess(String result) {
            if(result.equals("success")){
                mcustomerNameList = User.getInstance().mCustomer.getCustomerNames();
                // Sorting must happen before spinnerMap is built, since the map keys are positions
                // in this sorted list.
                Collections.sort(mcustomerNameList);
                if(User.getInstance().mCustomer.getCustomerListSize() !=0)
                {
                    String[] spinnerArray = new String[User.getInstance().mCustomer.getCustomerListSize()];
                    int i = 0;
                    for(Customer customer : User.getInstance().mCustomer.getCustomerObjectList()){

                        // Keys are positions in the sorted name list that the spinner shows, and
                        // values are customer codes; customers of the same name take the next
                        // positions in turn. checkValidation looks codes up by the selected
                        // spinner position.
                        int position = mcustomerNameList.indexOf(customer.getmCustomerName().toUpperCase());
                        // For sorted names [A, B, B] and customers arriving as B (code 7), A (code
                        // 3), B (code 9): the first B takes position 1 and A takes 0. The second B
                        // finds 1 taken and moves to 2, giving {0:3, 1:7, 2:9}.
                        while (spinnerMap.containsKey(position)) {
                            position++;
                        }
                        spinnerMap.put(position, customer.getmCustomerCode());
                        spinnerArray[i] = customer.getmCustomerName();
                        i++;
                    }
                }
                // Set even when the list is empty; the spinner then has no selection and
                // checkValidation fails.
                setAdapter(ed_customer_name, mcustomerNameList);

            }
        }
    };


    /**
     * Fills the shared invoice from the form and returns true only when a customer is selected and
     * an amount is typed. Any exception returns false, for example a null selection on an empty
     * spinner or an amount such as 12a that Double.parseDouble rejects.
     */
    private boolean checkValidation() {
        try {
            if (!ed_customer_name.getSelectedItem().toString().equals("")
                    && !ed_amount.getText().toString().equals("")
                    ) {

                mInvoiceObj.setmAmount(Double.parseDouble(ed_amount.getText().toString()));
                // Looks the code up by spinner position, which relies on the spinner showing the
                // same sorted list the map was built from.
                mInvoiceObj.setmCustomerCode(spinnerMap.get(ed_customer_name.getSelectedItemPosition()));
                mInvoiceObj.setmCustomerName(ed_customer_name.getSelectedItem().toString());
                mInvoiceObj.setmPayType(sp_payment_by.getSelectedItem().toString());
                mInvoiceObj.setmChequeNo(ed_cheque_no.getText().toString());
                mInvoiceObj.setmDrownOn(ed_drown_on.getSelectedItem().toString());
                mInvoiceObj.setmPaymentDetail("Invoice details");
                mInvoiceObj.setmOnAccPayment(ed_on_account_payment.getText().toString());
                mInvoiceObj.setmRemark(ed_remarks.getText().toString());
                mInvoiceObj.setmUsesrName(ed_customer_name.getSelectedItem().toString());
                mInvoiceObj.setmCompCode("QWR100");
                // An empty argument formats the current time, so the receipt date is the moment of
                // validation; the cheque date is set only through the date picker.
                mInvoiceObj.setmReceiptDate(getCalenderDate(""));
                return (true);
            } else {
                return (false);
            }
        } catch (Exception e) {
            return (false);
        }
    }

    private void setPath(){
        // Concatenating with an empty string turns the returned File into its path string.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"";
        pdfData data = new pdfData();
        data.setmPath(path);
        User.getInstance().setData(data);

    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss. An empty check formats now and has no side effects. Anything
     * else formats calendar, which needs datePicker to have run first, and also stores the result
     * in mCheckdate and as the invoice's cheque date.
     */
    private String getCalenderDate(String check) {
        String currentTime = "";
        if(check.equals("")) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            currentTime = sdfDate.format(now);
        }else {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentTime = sdfDate.format(calendar.getTime());
            mCheckdate = currentTime;
            mInvoiceObj.setmChequeDate(mCheckdate);
        }

        return currentTime;
    }

    /**
     * This starting state matches Cash, position 0 of the payment spinner, whose listener then
     * keeps these views in step with the selection.
     */
    private void initializeUI() {

        cheque_details.setVisibility(View.GONE);
        drawn_details.setVisibility(View.GONE);
        btn_check_date.setVisibility(View.GONE);
        tv_check_date.setVisibility(View.GONE);
        cb_on_account_payment.setVisibility(View.GONE);
        ed_on_account_payment.setVisibility(View.GONE);
        tv_on_account_payment.setVisibility(View.GONE);

    }

}
