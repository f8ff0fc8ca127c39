package com.galrenix.readymix.pumpoperator.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Adapters.BreakdownAdapter;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

import java.util.ArrayList;

/**
 * Follow-up of a broken-down pump, opened from PumpSelection's breakdown warning. Lists the pump's
 * breakdowns; a row shows its location in a maps app. "Sent to workshop" and "Repaired on site"
 * record the time against the breakdown that the pump's profile points to, clear the pump's
 * breakdown status and return to PumpSelection.
 */
public class MapActivity extends BaseActivity {

    ImageButton back, menu;
    ListView breakdownList;
    Button btn_sent_to_workshop, btn_repair_on_site;
    DataProvider dataprovider;
    Pump mPump;
    ArrayList<Pump> m_breakdowns = new ArrayList<>();

    /**
     * Gets "lat,lon" and opens it in a maps app.
     */
    ResponseCallBack<String> location_callback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String location) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + location));
            startActivity(intent);
        }
    };

    /**
     * getBreakdownDetails brings every breakdown of this operator on the date of operation; only
     * those of the selected pump are listed.
     */
    ResponseCallBack<ArrayList<Pump>> breakdown_callback = new ResponseCallBack<ArrayList<Pump>>() {
        @Override
        public void ResponseCallBack(ArrayList<Pump> list) {
            m_progressDialog.dismiss();
            m_breakdowns = new ArrayList<>();
            for (Pump pump : list) {
                if (User.getInstance().getM_truckno().equals(pump.getPumpno())) {
                    m_breakdowns.add(pump);
                }
            }
            BreakdownAdapter adapter = new BreakdownAdapter(MapActivity.this, m_breakdowns, location_callback);
            breakdownList.setAdapter(adapter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // No duty is running yet, so this gets the menu of PumpSelection.
        super.setsideNavigationOperatorBase(savedInstanceState);

        back = findViewById(R.id.back);
        menu = findViewById(R.id.menu);
        breakdownList = findViewById(R.id.breakdownList);
        btn_sent_to_workshop = findViewById(R.id.btn_sent_to_workshop);
        btn_repair_on_site = findViewById(R.id.btn_repair_on_site);

        dataprovider = new DataProvider();
        mPump = User.getInstance().getM_selectedPump();

        m_progressDialog.show();
        dataprovider.getBreakdownDetails(User.getInstance().getM_truckno(), breakdown_callback);

        breakdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Pump pump = m_breakdowns.get(position);
                location_callback.ResponseCallBack(pump.getM_lattitude() + "," + pump.getM_longitude());
            }
        });

        btn_sent_to_workshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBreakdown("sent_to_workshop_time");
            }
        });

        btn_repair_on_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBreakdown("repair_on_site_time");
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result.openDrawer();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPumpSelection();
            }
        });
    }

    /**
     * writeBreakdowntime finds the entry from the selected pump's report time and date of
     * operation, which PumpSelection's breakdown check copied from the pump's profile.
     */
    private void closeBreakdown(String breakdownStatus) {
        String time = String.valueOf(DateTimeUtils.getCurrentTime_millisex());
        dataprovider.writeBreakdowntime(time, breakdownStatus);
        mPump.updatePumpProfileDetails("Breakdown_status", "no");
        goToPumpSelection();
    }

    @Override
    public void onBackPressed() {
        goToPumpSelection();
    }

    private void goToPumpSelection() {
        Intent intent = new Intent(getApplicationContext(), PumpSelection.class);
        startActivity(intent);
        finish();
    }
}
