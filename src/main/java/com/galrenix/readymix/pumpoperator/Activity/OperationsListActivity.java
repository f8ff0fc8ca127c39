/*
 * Shows one list for the operator's current truck. The "pump" intent extra decides whether
 * DataProvider fetches operations or breakdowns, and a progress dialog covers the wait. When the
 * data arrives, list_callback fills the ListView through OperationAdapter, which gets the same
 * extra value so it draws rows of the chosen kind. Both the back button and the system Back key
 * open MainActivityOperator and finish this screen.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Adapters.OperationAdapter;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

import java.util.ArrayList;

/**
 * Lists the pump's operations or its breakdowns, as the "pump" extra says ("operations" or
 * "breakdown"). Back returns to MainActivityOperator.
 */
public class OperationsListActivity extends BaseActivity {

    ImageButton back, menu;
    ListView operationsList;
    TextView tv_title;
    DataProvider dataprovider;
    String m_operation;
    String truckno = "";

    /**
     * Runs when DataProvider answers. It closes the dialog opened in onCreate and passes the whole
     * list to the adapter without filtering, unlike MapActivity, which keeps only the selected
     * pump's rows.
     */
    ResponseCallBack<ArrayList<Pump>> list_callback = new ResponseCallBack<ArrayList<Pump>>() {
        @Override
        public void ResponseCallBack(ArrayList<Pump> list) {
            m_progressDialog.dismiss();
            OperationAdapter adapter = new OperationAdapter(OperationsListActivity.this, list, m_operation);
            operationsList.setAdapter(adapter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations_list);
        super.setsideNavigationOperator(savedInstanceState);

        back = findViewById(R.id.back);
        menu = findViewById(R.id.menu);
        operationsList = findViewById(R.id.operationsList);
        tv_title = findViewById(R.id.tv_title);

        // The caller must supply extras, since getExtras() is dereferenced directly. Any value
        // other than "operations" is treated as breakdowns.
        m_operation = getIntent().getExtras().getString("pump");
        truckno = User.getInstance().getM_truckno();
        dataprovider = new DataProvider();

        m_progressDialog.show();
        if (m_operation.equals("operations")) {
            tv_title.setText("Operations");
            dataprovider.getOperationsDetails(truckno, list_callback);
        } else {
            tv_title.setText("Breakdowns");
            dataprovider.getBreakdownDetails(truckno, list_callback);
        }

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result.openDrawer();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMainActivityOperator();
            }
        });
    }

    /**
     * System Back also goes to MainActivityOperator instead of simply popping the stack.
     */
    @Override
    public void onBackPressed() {
        goToMainActivityOperator();
    }

    private void goToMainActivityOperator() {
        Intent intent = new Intent(getApplicationContext(), MainActivityOperator.class);
        startActivity(intent);
        finish();
    }
}
