/*
 * Lists the monthly questionnaires and marks as done those the operator has results for, on the
 * current truck in the current month. onActivityCreated sets up the lists and a blocking dialog,
 * then requests the monthly questionnaires. m_callback flattens them into parallel id and name
 * lists and, if any exist, asks for results by truck, month and employee, passing the ids.
 * m_statuscallback fills the status list and installs a ChecklistAdapter. Tapping a row opens
 * Question with the checklist's id, name, status and the monthly category, then finishes the host
 * activity.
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
import com.galrenix.readymix.pumpoperator.Activity.Question;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class MonthlyList extends ListFragment {
    ListView mylistview;
    SharedPreferences sp;
    String m_loginId;
    RowItem item;
    TextView pendingcount;
    private ListView list;
    ArrayList<String> m_newSurveysnamedb;
    ArrayList<String> m_newSurveysIddb;
    ArrayList<String> status;
    Context m_context;
    firebaseDataDriver fb;
    ProgressDialog progressDialog;

    public @NonNull
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pending_list, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mylistview = getListView();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        m_loginId = String.valueOf(User.getInstance().getmEmployeeId());

        // These lists must exist before the request below, because the callbacks append to them.
        m_newSurveysnamedb = new ArrayList<>();
        m_newSurveysIddb = new ArrayList<>();
        status = new ArrayList<>();
        m_context = getContext();

        fb = new firebaseDataDriver();
        progressDialog = new ProgressDialog(m_context);
        progressDialog.setMessage("Please wait");
        // The dialog cannot be cancelled, so it blocks the screen until a callback dismisses it.
        progressDialog.setCancelable(false);

        fb.getchildvalueFirebaselist("questionnaires", "monthly", "text",m_callback);
        progressDialog.show();


        // Clicks can only arrive after setListAdapter, and by then status has one entry per id, so
        // the get calls stay in range.
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("survey_id", m_newSurveysIddb.get(position));
                bundle.putString("survey_name", m_newSurveysnamedb.get(position));
                bundle.putString("survey_status",status.get(position));
                bundle.putString("category", "monthly");

                Intent qform = new Intent(MonthlyList.this.getContext(), Question.class);
                qform.putExtras(bundle);
                startActivity(qform);
                getActivity().finish();
            }
        });
    }


    ResponseCallBack<ArrayList<Map<String, String>>> m_callback = new ResponseCallBack<ArrayList<Map<String, String>>>() {
        @Override
        public void ResponseCallBack(ArrayList<Map<String, String>> checklistdata) {
            // Every key in every returned map becomes an id, with its value as the name at the
            // same index.
            for (int i = 0; i < checklistdata.size(); i++) {
                for (String key : checklistdata.get(i).keySet()) {
                    m_newSurveysIddb.add(key);
                    m_newSurveysnamedb.add(checklistdata.get(i).get(key));
                }
            }
            // With no questionnaires only the dialog is dismissed: no adapter is set and no
            // empty-state view is shown.
            if (m_newSurveysIddb.size() != 0)
                fb.getchildvalueofFirebaselist("results", User.getInstance().getM_truckno(),
                        "monthly",getMonth(),String.valueOf(User.getInstance().
                                getmEmployeeId()), m_newSurveysIddb,m_statuscallback);
            else
                progressDialog.dismiss();

        }
    };

    ResponseCallBack<Map<String, String>> m_statuscallback = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> statusdata) {
            progressDialog.dismiss();

            ArrayList<String> temp = new ArrayList<>();

            // Any key present counts as done whatever its value. The month is already fixed by the
            // request path, so unlike the daily list there is no date check here.
            for (String key : statusdata.keySet()) {
                temp.add(key);
            }

            // One status per id, in id order: "done" when a result key matches the id, "new"
            // otherwise.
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
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c.getTime());
    }
    public String getMonth(){
        /*
        Get current month from device
         */
        Calendar cal = Calendar.getInstance();
         // Calendar.MONTH counts from 0, so adding 1 gives the calendar month. March reads as 2
         // and becomes "3", with no leading zero, and this text is the month segment of the
         // results request.
         return String.valueOf(cal.get(Calendar.MONTH) + 1);
    }
}
