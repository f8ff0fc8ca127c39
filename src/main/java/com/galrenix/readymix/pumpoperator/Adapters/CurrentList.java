/*
 * Lists the daily questionnaires and marks each one done if the operator has a completion date of
 * today for it on the current truck. onActivityCreated sets up the lists and a blocking progress
 * dialog, then asks firebaseDataDriver for the daily questionnaires. m_callback flattens the reply
 * into parallel id and name lists, then either shows the empty-state counter or requests the
 * operator's checklist status. m_statuscallback fills the status list and installs a
 * ChecklistAdapter. Tapping a row opens Question with that checklist's id, name, status and
 * category, then finishes the host activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Activity.Question;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class CurrentList extends ListFragment{

    ListView mylistview;
    SharedPreferences sp;
    String m_loginId;
    RowItem item;
    TextView count;
    Context m_context;
    ProgressDialog progressDialog;
    View m_currentViewObj = null;

    public @NonNull
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_current_list, container, false);
    }


    private ListView list;
    ArrayList<String> m_newSurveysnamedb;
    ArrayList<String> m_newSurveysIddb;
    ArrayList<String> status;
    firebaseDataDriver fb;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mylistview = getListView();
        m_currentViewObj = view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        m_context = getContext();
        progressDialog = new ProgressDialog(m_context);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);

        // These lists must exist before the request below is sent, because both callbacks append
        // to them.
        m_newSurveysnamedb = new ArrayList<>();
        m_newSurveysIddb = new ArrayList<>();
        status = new ArrayList<>();
        // The empty-state counter is in the host activity's layout, not this fragment's, and stays
        // hidden unless the daily list comes back empty.
        count = getActivity().findViewById(R.id.currentcount);
        count.setVisibility(View.GONE);

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        m_loginId = String.valueOf(sp.getInt("login_id", 0));

        fb = new firebaseDataDriver();
        fb.getchildvalueFirebaselist("questionnaires", "daily", "text",m_callback);
        // The dialog cannot be cancelled, so the screen stays blocked until a callback dismisses
        // it.
        progressDialog.show();

        // Clicks can only arrive once an adapter is set, and by then status holds one entry per
        // id, so the three get(position) calls stay in range.
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User.getInstance().setM_checklistViewMode(false);
                Bundle bundle = new Bundle();
                bundle.putString("survey_id",m_newSurveysIddb.get(position));
                bundle.putString("survey_name",m_newSurveysnamedb.get(position));
                bundle.putString("survey_status",status.get(position));
                bundle.putString("category","daily");

                Intent qform=new Intent(CurrentList.this.getContext(),Question.class);
                qform.putExtras(bundle);
                startActivity(qform);
                getActivity().finish();
            }
        });
    }




    ResponseCallBack<ArrayList<Map<String,String>>> m_callback = new ResponseCallBack<ArrayList<Map<String, String>>>() {
        @Override
        public void ResponseCallBack(ArrayList<Map<String, String>> checklistdata) {
            // Each map in the reply may hold several entries. Every key becomes an id and its
            // value becomes the name at the same index, so ids and names stay aligned.
            for(int i=0;i<checklistdata.size();i++){
                for (String key : checklistdata.get(i).keySet()) {
                    m_newSurveysIddb.add(key);
                    m_newSurveysnamedb.add(checklistdata.get(i).get(key));
                }
            }
            // With no questionnaires the dialog is dismissed here, no adapter is ever set and only
            // the counter is shown.
            if(m_newSurveysIddb.size()==0){
                count.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
            else{
                // The checklists the operator attended on this truck, each with the date Question
                // wrote on Finish, so a checklist counts as done only for the current day.
                fb.getOperatorPendingCheckList("Operator",String.valueOf(User.getInstance().
                                getmEmployeeId()),"Profile","Checklist_status",User.getInstance().getM_truckno(),m_statuscallback);
            }
        }
    };

    /**
     * Runs only after m_callback found at least one questionnaire, and it is the place that
     * dismisses the dialog in that case.
     */
    ResponseCallBack<Map<String,String>> m_statuscallback = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> statusdata) {
            progressDialog.dismiss();

            ArrayList<String> temp = new ArrayList<>();

            // A key counts as done when its date is today.
            for (String key : statusdata.keySet()) {
                if (getCurrentDate().equals(statusdata.get(key)))
                temp.add(key);
            }

            // status is filled in id order. An id stamped with today's date gets "done", and any
            // other id, including one absent from statusdata, gets "new".
            for (int i=0;i<m_newSurveysIddb.size();i++){
                if(!temp.contains(m_newSurveysIddb.get(i))){
                    status.add("new");
                }
                else{
                    status.add("done");
                }
            }
            ChecklistAdapter adapter = new ChecklistAdapter(m_context, m_newSurveysIddb,
                    m_newSurveysnamedb,status);
            setListAdapter(adapter);
        }
    };


    public String getCurrentDate(){
        /*
        Get current date from device
         */
        Calendar c = Calendar.getInstance();
        // Uses the device clock and default time zone. The result is compared as text, so it only
        // matches stored dates written in the same yyyy-MM-dd form.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c.getTime());
    }

}
