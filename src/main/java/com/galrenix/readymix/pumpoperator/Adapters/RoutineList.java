/*
 * Shows the routine checklists stored in Firebase and marks each one "done" when the operator's
 * status map holds today's date for it, and "new" otherwise. onActivityCreated requests the
 * "questionnaires"/"routine" list behind a progress dialog that cannot be cancelled. callback
 * collects the ids and names and, when there are any, asks for the operator's checklist status for
 * the current truck through m_statuscallback. That second callback builds the status list and
 * installs a ChecklistAdapter, and a tapped row sends its three values to Question.
 */
package com.galrenix.readymix.pumpoperator.Adapters;

import android.app.ProgressDialog;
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

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.Question;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class RoutineList extends ListFragment {


    SharedPreferences sp;
    ListView mylistview;
    /**
     * Names, ids (36) and statuses (37) are parallel lists: index i of each describes the same
     * checklist row.
     */
    ArrayList<String> m_newSurveysnamedb;
    ArrayList<String> m_newSurveysIddb;
    ArrayList<String> status;

    String m_loginId;
    firebaseDataDriver fb;
    Context m_context;
    TextView pendingcount;
    RowItem item;

    View m_currentViewObj = null;

    ProgressDialog progressDialog;

    private ListView list;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_pending_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_currentViewObj = view;


        // getListView needs the inflated view, so it is called here; onActivityCreated attaches
        // its click listener to mylistview and relies on this having run first.
        mylistview = getListView();
    }


    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp= PreferenceManager.getDefaultSharedPreferences(getActivity());
        m_loginId= String.valueOf(User.getInstance().getmEmployeeId());

        m_newSurveysnamedb = new ArrayList<String>();
        m_newSurveysIddb = new ArrayList<String>();
        status = new ArrayList<String>();

        fb=new firebaseDataDriver();
        m_context = getContext();
        progressDialog=new ProgressDialog(m_context);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        // The dialog is dismissed only in callback's empty-list branch or at the start of
        // m_statuscallback.
        fb.getchildvalueFirebaselist("questionnaires", "routine", "text", callback);
        progressDialog.show();

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                User.getInstance().setM_checklistViewMode(false);
                Bundle bundle = new Bundle();
                // No adapter is set until m_statuscallback has filled status, so any row that can
                // be tapped has an entry at this position in all three lists.
                bundle.putString("survey_id", m_newSurveysIddb.get(position));
                bundle.putString("survey_name",m_newSurveysnamedb.get(position));
                bundle.putString("survey_status",status.get(position));
                bundle.putString("category","routine");

                Intent mainIntent = new Intent(getContext(), Question.class);
                mainIntent.putExtras(bundle);
                startActivity(mainIntent);
                // Finishing the host activity means Back from Question does not return to this
                // list.
                getActivity().finish();
            }
        });




    }


    ResponseCallBack<ArrayList<Map<String, String>>> callback = new ResponseCallBack<ArrayList<Map<String, String>>>() {
        @Override
        public void ResponseCallBack(ArrayList<Map<String, String>> arrayList) {
            for(int i=0;i<arrayList.size();i++) {
                // Every key of every map becomes one row, with its value as the name, so a map
                // holding two keys yields two rows in that map's iteration order.
                for (String key : arrayList.get(i).keySet()) {
                    m_newSurveysIddb.add(key);
                    m_newSurveysnamedb.add(arrayList.get(i).get(key));
                }
            }
            // With no ids the status request is skipped and no adapter is set, so the list stays
            // empty.
            if(m_newSurveysIddb.size()!=0)
               fb.getOperatorPendingCheckList("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile","Checklist_status",User.getInstance().getM_truckno(),m_statuscallback);
            else {
                progressDialog.dismiss();

            }

        }
    };

    ResponseCallBack<Map<String, String>> m_statuscallback = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> surveyStatus) {
            progressDialog.dismiss();
            ArrayList<String> keys=new ArrayList<>();
            for(String key:surveyStatus.keySet()){
                // A checklist counts as attended only when its stored value is exactly the text
                // getCurrentDate returns; a value in another format or from an earlier day leaves
                // it "new".
                if(getCurrentDate().equals(surveyStatus.get(key)))
                keys.add(key);
            }
            // An id attended today is "done". Statuses are added in id order so they line up with
            // the id and name lists.
            for(int i=0;i<m_newSurveysIddb.size();i++)
                if(!keys.contains(m_newSurveysIddb.get(i)))
                    status.add("new");
                else {
                    status.add("done");
                }
            ChecklistAdapter adapter=new ChecklistAdapter(getContext(),m_newSurveysIddb,m_newSurveysnamedb,status);
            setListAdapter(adapter);
        }
    };

    /**
     * Formats the device's current local date as yyyy-MM-dd in the default time zone; this text
     * must match how dates are stored in the status map.
     */
    public String getCurrentDate(){
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(cal.getTime());

    }


}
