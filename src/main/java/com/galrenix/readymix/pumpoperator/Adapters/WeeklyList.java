/*
 * Lists the weekly checklists stored in Firebase under "questionnaires"/"weekly" and opens
 * Question for a tapped one. onActivityCreated starts the request and attaches the row click
 * listener, and callback installs a ChecklistAdapter once the rows arrive. Every row carries the
 * status "pending", and a tap sends that status with the row's id and name.
 */
package com.galrenix.readymix.pumpoperator.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.Question;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;

import java.util.ArrayList;
import java.util.Map;

public class WeeklyList extends ListFragment {


    SharedPreferences sp;
    ListView mylistview;
    ArrayList<String> m_newSurveysnamedb;
    ArrayList<String> m_newSurveysIddb;
    ArrayList<String> status;

    String m_loginId;
    firebaseDataDriver fb;
    Context m_context;
    TextView pendingcount;
    RowItem item;


    private ListView list;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_pending_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getListView needs the inflated view; onActivityCreated uses mylistview and relies on
        // this having run first.
        mylistview = getListView();
    }


    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp= PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The login id comes from default shared preferences under "login_id" and becomes "0" when
        // no value is stored.
        m_loginId= String.valueOf(sp.getInt("login_id",0));

        m_newSurveysnamedb = new ArrayList<String>();
        m_newSurveysIddb = new ArrayList<String>();
        status = new ArrayList<String>();

        fb=new firebaseDataDriver();
        m_context = getContext();

        // No progress indicator is shown; the list stays empty until callback runs.
        fb.getchildvalueFirebaselist("questionnaires", "weekly", "text", callback);

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // position indexes the id and name lists that callback fills. The host activity is
                // not finished, so Back from Question returns here.
                bundle.putString("survey_id", m_newSurveysIddb.get(position));
                bundle.putString("survey_name",m_newSurveysnamedb.get(position));
                bundle.putString("survey_status","pending");

                Intent mainIntent = new Intent(getContext(), Question.class);
                mainIntent.putExtras(bundle);
                startActivity(mainIntent);
            }
        });

    }


    ResponseCallBack<ArrayList<Map<String, String>>> callback = new ResponseCallBack<ArrayList<Map<String, String>>>() {
        @Override
        public void ResponseCallBack(ArrayList<Map<String, String>> arrayList) {
            // Each id is added together with its name and the status "pending" that a tap sends,
            // keeping the three lists the same length and order.
            for(int i=0;i<arrayList.size();i++) {
                for (String key : arrayList.get(i).keySet()) {
                    m_newSurveysIddb.add(key);
                    m_newSurveysnamedb.add(arrayList.get(i).get(key));
                    status.add("pending");
                }
            }
            // Uses the context saved in onActivityCreated.
            setListAdapter(new ChecklistAdapter(m_context, m_newSurveysIddb, m_newSurveysnamedb, status));
        }
    };

    ResponseCallBack<Map<String, String>> m_statuscallback = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> surveyStatus) {
            // Adds an entry with the value "new" to the received map for each listed id it lacks;
            // the fragment's own lists and adapter are left as they are.
            ArrayList<String> keys=new ArrayList<>();
            for(String key:surveyStatus.keySet()){
                keys.add(key);
            }
            for(int i=0;i<m_newSurveysIddb.size();i++)
                if(!keys.contains(m_newSurveysIddb.get(i)))
                    surveyStatus.put(m_newSurveysIddb.get(i),"new");
        }
    };

    public String getCurrentWeek(){
        return "03-07-2018";

    }


}
