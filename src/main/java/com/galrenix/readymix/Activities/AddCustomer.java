/*
 * Collects a new customer's name and location and sends them to the server. Pressing the add
 * button shows the base activity's progress dialog, builds a Customer from the two text fields,
 * and passes it with uiCb to the CreateCustomer call on the User singleton's mCustomer. When uiCb
 * is called, it dismisses the dialog. If the server returns "success", it opens the invoice screen
 * and closes this form.
 */
package com.galrenix.readymix.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Models.Customer;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;

public class AddCustomer extends BaseActivity {
    ImageButton back,menu;
    EditText customer_name,customer_location;
    Button add_customer;
    Intent intent;

    /**
     * The dialog is dismissed before the check, so it closes for any result string. Only an exact
     * "success" leaves this screen; any other value keeps the form open with the typed text
     * intact.
     */
    ApiInterface.ResponceCB<String> uiCb = new ApiInterface.ResponceCB<String>() {
        @Override
        public void onSuccess(String result) {
        m_progressDialog.dismiss();
        if(result.equals("success")) {

            // The invoice screen is started first and finish() comes last, so Back from the
            // invoice screen skips this form.
            intent = new Intent(getApplicationContext(),GenerateInvoiceActivity.class);
            startActivity(intent);
            makeToast(getResources().getString(R.string.customer_added));
            finish();
        }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);

        // The click listeners below use these view fields, so they must be looked up before the
        // listeners are attached.
        initializeAllView();
        super.setsideNavigation(savedInstanceState);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the navigation drawer held in the base class field result.
                result.openDrawer();
            }
        });
        add_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uiCb.onSuccess is the only code here that dismisses this dialog.
                m_progressDialog.show();
                // The raw field text is copied without trimming or checks, so a blank field is
                // sent as an empty string.
                Customer customer=new Customer();
                customer.setmCustomerName(customer_name.getText().toString());
                customer.setmCustomerLocation(customer_location.getText().toString());
                User.getInstance().mCustomer.CreateCustomer(uiCb,customer);
            }
        });
    }

    /**
     * Delegates to setViewContext for all view lookups.
     */
    private void initializeAllView() {
        setViewContext();
    }

    private void setViewContext() {

        customer_name = (EditText) findViewById(R.id.customer_name);
        customer_location = (EditText) findViewById(R.id.customer_location);
        add_customer=(Button) findViewById(R.id.add_customer);

        back =(ImageButton)findViewById(R.id.back);
        menu = (ImageButton)findViewById(R.id.menu);


    }




}
