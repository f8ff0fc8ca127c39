/*
 * Shows two checklist tabs, "Daily" and "Routine", in a ViewPager linked to a sliding tab strip,
 * opening on the tab index passed by the caller. The toolbar back button returns to pump
 * selection, while the system back key is ignored.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galrenix.readymix.ExternalLib.SlidingTabLayout;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Adapters.FragmentAdapter;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;
import com.mikepenz.materialdrawer.Drawer;

import java.util.ArrayList;

public class SurveyList extends FragmentActivity {
    private Drawer result;
    /**
     * Two titles match the tab count and page count handed to FragmentAdapter.
     */
    private CharSequence Titles[]={"Daily","Routine"};
    int Numboftabs =2, PAGE_COUNT=2,pagerPosition = 0;
    Bundle extras;
    SharedPreferences sp;
    String m_loginId;
    ArrayList<String> m_newSurveysnamedb;
    ArrayList<Integer> m_newSurveysIddb;
    firebaseDataDriver fb;
    ImageButton back;
    String text;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_list);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar1);
        extras = getIntent().getExtras();
        // Requires extras holding an int under "PagerPosition". The cast unboxes the value, so a
        // missing key or null extras throws here.
        pagerPosition = (int)extras.get("PagerPosition");
        sp =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        m_loginId = String.valueOf(User.getInstance().getmEmployeeId());
        displayChecklists();
        back = (ImageButton) findViewById(R.id.back) ;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PumpSelection screen is started and this one finished, so the survey list
                // leaves the back stack.
                Intent intent = new Intent(getApplicationContext(), PumpSelection.class);
                startActivity(intent);
                finish();
            }
        });
    }

    ResponseCallBack<ArrayList<String>> m_callback = new ResponseCallBack<ArrayList<String>>() {
        @Override
        public void ResponseCallBack(ArrayList<String> StringList) {
            int m_count = StringList.size();
            User.getInstance().setmAttendedSurveys(StringList);
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Titles, Numboftabs, PAGE_COUNT));
            SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
            tabs.setDistributeEvenly(false);
            tabs.setViewPager(pager);
        }
    };
    @Override
    public void onBackPressed(){

    }
    private void displayChecklists(){
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Titles, Numboftabs, PAGE_COUNT));
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(false);
        tabs.setViewPager(pager);
        // Selecting the page after setViewPager lets the tab strip follow it: 0 opens Daily and 1
        // opens Routine.
        pager.setCurrentItem(pagerPosition);
    }

}
