/*
 * Runs one yes/no checklist on an Android screen. It loads the questions of the survey named by
 * the launching Intent, shows them one at a time, records each answer, and on Finish writes a pass
 * or fail status through firebaseDataDriver. onCreate reads the extras, builds the dialogs and
 * views, starts loading stored answers when the user singleton is in view mode, and then requests
 * the question list; the matching callback fills m_questionList and draws the first question. The
 * Next handler checks the chosen option, stores the answer in m_responses (a typed reason stands
 * for "no"), writes or removes it remotely, and advances through getnextQuestion until the index
 * equals totalQuests and Finish appears. Many branches read shared state from User.getInstance():
 * view mode, duty status, truck number, employee id and customer site.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.SurveyQuestion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Navigation state is kept in fields that the asynchronous callbacks and click handlers share.
 * m_currentQuestionNumber indexes m_questionList, and the callbacks below report results by
 * assigning these fields rather than by returning values.
 */
public class Question extends AppCompatActivity {

    /**
     * Value that RadioGroup.getCheckedRadioButtonId returns when no button is checked. The Next
     * handler compares against it to choose between the checked-button path and the mSelected
     * fallback.
     */
    final int RADIO_BUTTON_UNSELECTED = -1;
    /**
     * Texts of the two radio buttons built by setRadioButton. Answers are compared with these
     * exact strings, so a stored value other than "yes" or "no" is treated as a typed reason.
     */
    final String RADIO_BUTTON_SELECTION_YES = "yes";
    final String RADIO_BUTTON_SELECTION_NO = "no";
    //----------------------------------------------------------------------------------------------------------
    Button next, previous,cancel, view_btn,savelater;
    TextView question;
    RadioGroup ansGroup;
    /**
     * Radio button prechecked from a stored answer by setRadioButton. When the group reports no
     * checked id, the Next handler falls back to this button's text.
     */
    RadioButton mSelected;
    TextView q_no;
    /**
     * Zero-based index into m_questionList of the question on screen. The counter label shows it
     * plus one, and a value equal to totalQuests means every question has been passed.
     */
    int m_currentQuestionNumber = 0;
    ArrayList<SurveyQuestion> m_questionList;
    /**
     * Answers given in this session, keyed by question id, with the value "yes", "no" or the
     * reason typed for a no answer. On Finish of a non-monthly checklist, any value other than
     * "yes" makes the checklist fail.
     */
    Map<String, String> m_responses;
    SurveyQuestion m_surveyquestion;
    Button popupok;
    TextView pagehed;
    Button finish;
    LinearLayout finishlayout, warning;
    TextView noqus;
    TextView noans;
    /**
     * Size of the last question list received. Each list callback sets it, and getnextQuestion
     * compares it with m_currentQuestionNumber to decide when to show Finish.
     */
    int  totalQuests;
    /**
     * Reason entry. It is shown together with the warning layout when "no" is chosen without a
     * reason, or when a stored reason is being displayed.
     */
    EditText answerbox;
    String userinput;
    /**
     * Reason text copied from answerbox when Next is pressed. An empty reason with "no" selected
     * keeps the user on the current question.
     */
    String mReason = "";
    /**
     * Application context saved in onCreate. It is used to build the local Dialog and to open the
     * default shared preferences.
     */
    private static Context initialContext;
    String mSelectedReason = "";
    /**
     * Count of answers that are not "yes", tallied on Finish. Zero selects the "pass" status; any
     * other count selects "fail".
     */
    int mResponseFalg = 0;
    int ansID;
    int qusID;
    String surveyname;
    Drawable d;
    int surveyId;

    /**
     * Survey key from the Intent extra "survey_id" and a path segment of every read and write. The
     * value "7" routes to the site-inspection variants, which are also keyed by customer site.
     */
    String surveyID;

    /**
     * Extra "survey_status". "new" loads the questions without stored answers; any other value
     * loads them and then fetches earlier responses. "done" also lets getChoiceForQuestion fall
     * back to m_questionResponses.
     */
    String m_questionstatus;
    String m_loginId;
    /**
     * Extra "category". It is a node in the questionnaires path, and "monthly" switches reads and
     * writes to month-keyed storage.
     */
    String category_type;
    String checklist_mode_type;
    RadioButton options;
    Intent intent;
    String quesText;
    String quesType;
    String subans;



    /**
     * Remote database wrapper. Each call takes path segments, and its results arrive through the
     * ResponseCallBack passed with the call.
     */
    firebaseDataDriver firebaseDataDriver;
    SharedPreferences sp;

    /**
     * Earlier stored answers keyed by question id, filled by callbackchoices. getChoiceForQuestion
     * reads them only when the survey status is "done".
     */
    Map<String, String> m_questionResponses;


    /**
     * Shown while callbackchoices is pending on the non-monthly path and closed when that callback
     * runs.
     */
    ProgressDialog m_questionResponsesWaitDialog;

    /**
     * Supplies the month and day path segments used by non-monthly reads and writes, so daily
     * checklists are stored per day.
     */
    DataProvider dataProvider;
    ProgressDialog m_checklistResponseWaitDialog;
    /**
     * Shown by questionnairesResponseCallBack when the status is not "new", and dismissed by
     * m_questionsAttendedCallback.
     */
    ProgressDialog m_questionlistResponseWaitDialog;

    /**
     * Shows a thank-you toast when the result is exactly "SUCCESS", and an error toast for any
     * other result.
     */
    ResponseCallBack<String> m_uicallback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {

            if(result.equals("SUCCESS"))
            {
                Toast.makeText(getApplicationContext(),"Thank you for attending the survey",Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(getApplicationContext(),"Something went wrong.Please try Later",Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Receives the question list for a new survey. result must hold at least one question, because
     * the first one is read at index 0.
     */
    ResponseCallBack<ArrayList<SurveyQuestion>> m_questionsCallback = new ResponseCallBack<ArrayList<SurveyQuestion>>() {
        @Override
        public void ResponseCallBack(ArrayList<SurveyQuestion> result) {

            totalQuests = result.size();

            m_questionList = result;


            // Java adds left to right, so the index and 1 are summed before concatenation: index 0
            // of 12 questions shows "1/12".
            q_no.setText(m_currentQuestionNumber + 1 + "/" + totalQuests);
            if (m_currentQuestionNumber == 0) {
                m_surveyquestion = result.get(0);
                // The first question is drawn only while the user is still at index 0, so a late
                // list does not replace a question already on screen.
                displayquestionsAndChoice(m_surveyquestion);
            }
        }
    };

    /**
     * For a survey that has already been started, stores the list, closes the list dialog and, at
     * the first question, requests the earlier answers. The first question is drawn only after
     * callbackchoices returns, so the earlier answer can be preselected.
     */
    ResponseCallBack<ArrayList<SurveyQuestion>> m_questionsAttendedCallback = new ResponseCallBack<ArrayList<SurveyQuestion>>() {
        @Override
        public void ResponseCallBack(ArrayList<SurveyQuestion> result) {

            totalQuests = result.size();

            m_questionList = result;
            m_questionlistResponseWaitDialog.dismiss();
            q_no.setText(m_currentQuestionNumber + 1 + "/" + totalQuests);

            if (m_currentQuestionNumber == 0) {
                m_surveyquestion = result.get(0);

                Log.i(String.valueOf(m_surveyquestion), "m_questionList result.get(0) test data");

                // Monthly results are keyed by month only. Other categories are read where the
                // answers are written: question id, then the reason of each operator.
                if(category_type.equals("monthly"))
                {
                    // Keyed by truck, the word "monthly", the calendar month from getMonth, the
                    // employee id and the survey id.
                    firebaseDataDriver.getChildValueFirebase("results",User.getInstance().getM_truckno(),"monthly",getMonth(),String.valueOf(User.getInstance().getmEmployeeId()),surveyID,callbackchoices);
                }
                else
                {
                    // Keyed by truck, survey id and the month and day from dataProvider. The wait
                    // dialog opens only on this branch, and callbackchoices closes it.
                    firebaseDataDriver.getQuestionkeyValueFromFirebase("results",User.getInstance().getM_truckno(),surveyID,dataProvider.getMonthFromDate(),dataProvider.getDayFromDate(),callbackchoices);
                    m_questionResponsesWaitDialog.setMessage("Please wait");
                    m_questionResponsesWaitDialog.setCancelable(false);
                    m_questionResponsesWaitDialog.show();
                }


            }
        }
    };


    /**
     * Stores the list and, at the first question, sets only the question text, without building
     * any answer buttons.
     */
    ResponseCallBack<ArrayList<SurveyQuestion>> m_questionsCallbackpending = new ResponseCallBack<ArrayList<SurveyQuestion>>() {
        @Override
        public void ResponseCallBack(ArrayList<SurveyQuestion> result) {

            totalQuests = result.size();

            m_questionList = result;


            q_no.setText(m_currentQuestionNumber + 1 + "/" + totalQuests);
            if (m_currentQuestionNumber == 0) {
                m_surveyquestion = result.get(0);
                question.setText(m_surveyquestion.getQuestion_text());
            }
        }
    };

    /**
     * Stores the earlier answers, closes the wait dialog, and draws m_surveyquestion, which
     * m_questionsAttendedCallback set before making this request.
     */
    ResponseCallBack<Map<String, String>> callbackchoices = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> result) {
            m_questionResponses = result;
            m_questionResponsesWaitDialog.dismiss();
            Log.i(String.valueOf(m_questionResponses), "m_questionResponses siteinspection in end");

            Log.i(String.valueOf(m_surveyquestion), "m_surveyquestion siteinspection in end");
            Log.i(String.valueOf(User.getInstance().getmdutyStatus()), "User.getInstance().getmdutyStatus() siteinspection in end");
            Log.i(String.valueOf(User.getInstance().getM_customerSite()), "User.getInstance().getmdutyStatus() siteinspection in end");
            Log.i(String.valueOf(User.getInstance().getM_siteInspectionBoolValue()), "User.getInstance().getM_siteInspectionBoolValue() siteinspection in end");
            Log.i(String.valueOf(m_surveyquestion.getQuestion_id()), "m_surveyquestion1 siteinspection in end");

            // Drawing here rather than in the list callback lets getChoiceForQuestion see
            // m_questionResponses.
            displayquestionsAndChoice(m_surveyquestion);
        }
    };

    //----------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question);

        initialContext = getApplicationContext();

        Dialog m_choiceDialog = new Dialog(initialContext);

        Bundle extras = getIntent().getExtras();

        warning= (LinearLayout)findViewById(R.id.warning);
        warning.setVisibility(View.GONE);
        answerbox=(EditText) findViewById(R.id.answerbox);

        // Every progress dialog is created before any request is made, because the callbacks show
        // and dismiss them through these fields.
        m_checklistResponseWaitDialog = new ProgressDialog(this);
        m_questionlistResponseWaitDialog= new ProgressDialog(this);
        m_questionResponsesWaitDialog = new ProgressDialog(this);
        m_read_ans_check_list = new ProgressDialog(this);

        // A fresh answer map for each Activity instance. Answers from an earlier session come in
        // only through m_questionResponses.
        m_responses = new HashMap<>();


        // progressDialog gets its message and non-cancelable flag once here; the other dialogs are
        // configured just before they are shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);





        // The launching Intent must carry extras with these keys. m_questionstatus and
        // category_type are later dereferenced with equals.
        surveyID = extras.getString("survey_id");
        surveyname = extras.getString("survey_name");
        m_questionstatus = extras.getString("survey_status");
        category_type = extras.getString("category");

        firebaseDataDriver = new firebaseDataDriver();
        dataProvider = new DataProvider();

        Log.i(surveyID, "surveyID: ");



        sp = PreferenceManager.getDefaultSharedPreferences(initialContext);

        // Employee id as a string, passed as the operator key with each per-question write and
        // removal.
        m_loginId = String.valueOf(User.getInstance().getmEmployeeId());
        previous = (Button) findViewById(R.id.prev);
        next = (Button) findViewById(R.id.next);
        question=(TextView)findViewById(R.id.question);
        ansGroup=(RadioGroup) findViewById(R.id.options);
        q_no=(TextView)findViewById(R.id.question_no);

        // Next starts disabled and dimmed. The RadioGroup change listener enables it once an
        // option is checked, and getnextQuestion disables it again for each new question.
        next.setEnabled(false);
        next.setAlpha(0.5f);
        pagehed=(TextView) findViewById(R.id.pagetitle);
        pagehed.setText(surveyname);
        // Previous is disabled on the first question. A Next press enables it, and
        // getPreviousQuestion disables it again on returning to index 0.
        previous.setEnabled(false);
        previous.setAlpha(0.5f);

        finishlayout=(LinearLayout)findViewById(R.id.finishlayout);
        finish=(Button)findViewById(R.id.finish);
        finishlayout.setVisibility(View.GONE);

        // Null means the stored answers have not arrived yet; while it stays null, setRadioButton
        // in view mode sends the user back to PumpSelection.
        m_checkListAnswrs=null;

        // In view mode the stored-answer read is started before the question list is requested, so
        // questionKeycallback has a chance to fill m_checkListAnswrs before setRadioButton reads
        // it.
        if (User.getInstance().getM_checklistViewMode()) {

            initializeViewMode();

        }

        // The list arrives later through a callback, so the navigation buttons stay disabled until
        // a question is drawn and an option is checked.
        questionnairesResponseCallBack();


       SetEventHandlerForNextbutton();

       SetEventHandlerForPreviousbutton();

       SetEventHandlerForBackbutton();

        // All four listeners are attached here in onCreate.
        SetEventHandlerForasnwergroupradiobutton();


    }

    /**
     * Returns the text of the checked radio button by mapping its view id to a child index.
     * Callers check getCheckedRadioButtonId first, because no child matches when nothing is
     * checked.
     */
    private String getradioButtonSelectedvalue()
     {
        String value = null;

        String modevalues=User.getInstance().getmdutyStatus();

        Log.i(String.valueOf(User.getInstance().getmdutyStatus()), "inside initializeViewMode m_checkListAnswrs getmdutyStatus: ");

                 int selectedId = ansGroup.getCheckedRadioButtonId();

                 View radioButton = ansGroup.findViewById(selectedId);
                 int idx = ansGroup.indexOfChild(radioButton);
                 RadioButton r = (RadioButton) ansGroup.getChildAt(idx);

                value = (String) r.getText();

                return value;

    }

    /**
     * Maps "yes" to true and "no" to false; any other text also yields false, so callers handle it
     * like "no".
     */
    private boolean getradioButtonSelectedbooleanvalue(String value)
    {
        boolean isYes = false;

        if(value.equals(RADIO_BUTTON_SELECTION_NO))
        {
            isYes=false;
        }
        else if(value.equals(RADIO_BUTTON_SELECTION_YES))
        {
            isYes=true;
        }
        else
        {
            new AssertionError();
        }

        return isYes;

    }

    /**
     * Called after m_currentQuestionNumber has been incremented. Below totalQuests it redraws the
     * question at the new index; when the index equals totalQuests it hides navigation and shows
     * Finish. With 5 questions, the fifth answer moves the index to 5, the label reads "5/5" and
     * Finish appears.
     */
    public void getnextQuestion() {
        next.setEnabled(false);
        next.setAlpha(0.5f);
        answerbox.getText().clear();

        q_no.setText(m_currentQuestionNumber + 1 + "/" + totalQuests);
        if (m_currentQuestionNumber < totalQuests) {

            warning.setVisibility(View.GONE);

            question.setText(m_surveyquestion.getQuestion_text());
            // Old buttons are removed before setRadioButton adds new ones; otherwise options would
            // pile up from one question to the next.
            ansGroup.removeAllViews();
            m_surveyquestion = m_questionList.get(m_currentQuestionNumber);
            displayquestionsAndChoice(m_surveyquestion);
        } else if (m_currentQuestionNumber == totalQuests) {
            // Replaces the label set above, which would read one past the total, for example
            // "6/5".
            q_no.setText(m_currentQuestionNumber+ "/" + totalQuests);

            next.setVisibility(View.GONE);
            previous.setVisibility(View.GONE);
            finishlayout.setVisibility(View.VISIBLE);
            // The Finish listener is attached only when the end is reached, and pressing Finish
            // submits the checklist.
            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    operationOfGetNextQuestionOnEditMode();

                }
            });

       }
    }







    /**
     * Runs when Finish is pressed. View mode only moves on to CaptureTimeActivity. Otherwise, with
     * a connection, a non-monthly checklist records pass or fail from m_responses plus an attended
     * flag and continues to CaptureTimeActivity, while a monthly checklist writes all of its
     * answers in one call.
     */
    void operationOfGetNextQuestionOnEditMode()
    {
        if (User.getInstance().getM_checklistViewMode()) {
            Intent intent = new Intent(getApplicationContext(), CaptureTimeActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {

            // Without a connection nothing is written, and the user stays on the Finish screen and
            // can retry.
            if (isNetworkAvailable() == true) {
                progressDialog.show();

                // Daily and other non-monthly checklists are judged pass or fail here.
                if(!category_type.equals("monthly"))
                {
                    // Example: answers {q1:"yes", q2:"Hose worn"} give a count of 1, so the status
                    // written is "fail".
                    for(String i:m_responses.keySet())
                    {
                        if(!m_responses.get(i).equals(RADIO_BUTTON_SELECTION_YES))
                        {
                            mResponseFalg++;
                        }
                    }

                    if(mResponseFalg==0)
                    {
                        // The profile status is written on both the pass and the fail branch,
                        // before the checklist status.
                        firebaseDataDriver.writeChecklistSatustoProfile("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile","Checklist_status",User.getInstance().getM_truckno(),surveyID,User.getInstance().getmDateofOperation());

                        if(String.valueOf(surveyID).equals("7"))
                        {
                            // Site inspection needs a non-empty customer site from the user
                            // singleton. Without one, the user is sent to PumpSelection and the
                            // method returns before the attended status is written.
                            if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {

                                User.getInstance().setM_siteInspectionBoolValue(true);
                                // The site-inspection status key also includes the customer site.
                                firebaseDataDriver.writeSiteInspectionSurveysTodatabaseChecklistsStatus("results",User.getInstance().getM_truckno(),surveyID,dataProvider.getMonthFromDate(),dataProvider.getDayFromDate(),User.getInstance().getM_customerSite(),"checklists","pass",firebase_checklist_writecallbackquestion);
                                m_read_ans_check_list.setMessage("Please wait");
                                m_read_ans_check_list.setCancelable(false);
                                m_read_ans_check_list.show();

                            }
                            else{

                                Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                                Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                                startActivity(intentpumpselection_site);
                                finish();
                                progressDialog.dismiss();
                                return;
                            }
                        }
                        else
                        {
                            // Writes "pass" under the day's checklists node for this truck and
                            // survey.
                            firebaseDataDriver.writeSurveysTodatabaseChecklistsStatus("results",User.getInstance().getM_truckno(),surveyID,dataProvider.getMonthFromDate(),dataProvider.getDayFromDate(),"checklists","pass",firebase_checklist_writecallbackquestion);

                            m_read_ans_check_list.setMessage("Please wait");
                            m_read_ans_check_list.setCancelable(false);
                            m_read_ans_check_list.show();
                        }

                    }
                    else
                    {
                        firebaseDataDriver.writeChecklistSatustoProfile("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile","Checklist_status",User.getInstance().getM_truckno(),surveyID,User.getInstance().getmDateofOperation());

                        if(String.valueOf(surveyID).equals("7"))
                        {
                            if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {

                                User.getInstance().setM_siteInspectionBoolValue(true);
                                firebaseDataDriver.writeSiteInspectionSurveysTodatabaseChecklistsStatus("results",User.getInstance().getM_truckno(),surveyID,dataProvider.getMonthFromDate(),dataProvider.getDayFromDate(),User.getInstance().getM_customerSite(),"checklists","fail",firebase_checklist_writecallbackquestion);
                                m_read_ans_check_list.setMessage("Please wait");
                                m_read_ans_check_list.setCancelable(false);
                                m_read_ans_check_list.show();
                            }

                            else{
                                Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                                Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                                startActivity(intentpumpselection_site);
                                finish();
                                progressDialog.dismiss();
                                return;
                            }
                        }
                        else
                        {
                            // Writes "fail" because at least one answer is not "yes".
                            firebaseDataDriver.writeSurveysTodatabaseChecklistsStatus("results",User.getInstance().getM_truckno(),surveyID,dataProvider.getMonthFromDate(),dataProvider.getDayFromDate(),"checklists","fail",firebase_checklist_writecallbackquestion);

                            m_read_ans_check_list.setMessage("Please wait");
                            m_read_ans_check_list.setCancelable(false);
                            m_read_ans_check_list.show();
                        }
                    }

                    // For the site-inspection id, the current operation's sc_checklist_status is
                    // also marked as attended.
                    if(surveyID.equals(siteInspectionchecklistId))
                    {
                        User.getInstance().writoToOperationDeatils(User.getInstance().getMcurrentOperationKey(),"sc_checklist_status","attended");
                    }

                    // Records per operator that this checklist was attended, whether it passed or
                    // failed. The dialogs then close and the screen moves to CaptureTimeActivity.
                    firebaseDataDriver.writeSurveysTodatabaseOperatoeChecklistsStatus("checklist_status",User.getInstance().getM_truckno(),surveyID,dataProvider.getMonthFromDate(),dataProvider.getDayFromDate(),String.valueOf(User.getInstance().getmEmployeeId()),"checklists","attended",firebase_operatorChecklistStatuswritecallback);
                    progressDialog.dismiss();
                    m_read_ans_check_list.dismiss();
                    Intent intent = new Intent(getApplicationContext(), CaptureTimeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    // A monthly checklist keeps its answers per month; firebase_writecallback
                    // closes the dialog and returns to MainActivityOperator.
                    firebaseDataDriver.writeSurveysTodatabaseMonthly("results",User.getInstance().getM_truckno(),"monthly",getMonth(),String.valueOf(User.getInstance().getmEmployeeId()),surveyID,m_responses,firebase_writecallback);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No internet connection. Please check your internet connection.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Expects the Previous handler to have decremented m_currentQuestionNumber already. It redraws
     * that question with its earlier answer from m_responses preselected.
     */
    public void getPreviousQuestion() {

        warning.setVisibility(View.GONE);


        ansGroup.removeAllViews();
        m_surveyquestion = m_questionList.get(m_currentQuestionNumber);
        question.setText(m_surveyquestion.getQuestion_text());


        if (m_currentQuestionNumber == 0) {
            previous.setEnabled(false);
            previous.setAlpha(0.5f);
            displayquestionsAndChoice(m_surveyquestion);
        } else
            displayquestionsAndChoice(m_surveyquestion);
    }

    /**
     * True only when there is an active network and it reports being connected; null network info
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
//------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void displayquestionsAndChoice(SurveyQuestion surveyQuestion) {
        // The text is set first, then the stored choice decides which radio button is prechecked.
        displayquestions(surveyQuestion);
        String choice = getChoiceForQuestion(surveyQuestion);
        setRadioButton(choice);
    }

    private void displayquestions(SurveyQuestion surveyQuestion) {

        question.setText(surveyQuestion.getQuestion_text());
        Log.i(String.valueOf(question), "question 1");
        Log.i(surveyQuestion.getQuestion_text(), "question 2");
    }

    /**
     * Returns "yes", "no" or "" (check nothing) for a question. Session answers in m_responses
     * come first; for a "done" survey, earlier answers in m_questionResponses come next. A stored
     * value other than yes or no is a reason: it is shown in answerbox with the warning, and "no"
     * is returned. Example: q3 mapped to "Hose worn" shows that text and returns "no".
     */
    String getChoiceForQuestion(SurveyQuestion surveyQuestion) {

        String choice_1 = "";

        Log.i(String.valueOf(surveyQuestion.getQuestion_id()), "surveyQuestion.getQuestion_id() siteinspection in end");


            if (m_questionstatus.equals("done")) {
                if (m_responses.containsKey(surveyQuestion.getQuestion_id())) {

                    choice_1 = m_responses.get(surveyQuestion.getQuestion_id());

                    if (choice_1.equals("yes") || choice_1.equals("no")) {
                        return choice_1;
                    } else {
                        warning.setVisibility(View.VISIBLE);
                        answerbox.setVisibility(View.VISIBLE);
                        answerbox.setText(choice_1);
                    }
                } else if (m_questionResponses.containsKey(surveyQuestion.getQuestion_id())) {
                    choice_1 = m_questionResponses.get(surveyQuestion.getQuestion_id());

                    if (choice_1.equals("yes") || choice_1.equals("no")) {
                        return choice_1;
                    } else {
                        warning.setVisibility(View.VISIBLE);
                        answerbox.setVisibility(View.VISIBLE);
                        answerbox.setText(choice_1);
                        mSelectedReason = choice_1;
                    }
                } else {
                    // No answer is found, so the empty string makes setRadioButton check neither
                    // option.
                    return choice_1;
                }
            } else {
                if (m_responses.containsKey(surveyQuestion.getQuestion_id())) {
                    choice_1 = m_responses.get(surveyQuestion.getQuestion_id());

                    if (choice_1.equals("yes") || choice_1.equals("no")) {
                        return choice_1;
                    } else {
                        warning.setVisibility(View.VISIBLE);
                        answerbox.setVisibility(View.VISIBLE);
                        answerbox.setText(choice_1);
                    }
                } else {
                    return choice_1;
                }
            }
            // a stored reason means the answer was "no"
            choice_1=RADIO_BUTTON_SELECTION_NO;

        return choice_1;
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When nothing has focus, a new
     * View supplies the token.
     */
    public void hidekeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public String getMonth()
    {
        // Calendar.MONTH is zero-based, so one is added: March gives "3".
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
    }

    /**
     * The empty body makes the system back key do nothing; leaving goes through the on-screen back
     * button instead.
     */
    @Override
    public void onBackPressed() {
    }

    //----------------------------------------------------------------------------------------------------------

       ResponseCallBack<String> firebase_writecallback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {

            // The result is not inspected. After the monthly write or a status write from
            // callbackCheckSurvey, this closes the dialog and returns to MainActivityOperator.
            progressDialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), MainActivityOperator.class);
            startActivity(intent);
            finish();

        }
    };

    /**
     * Built in onCreate and shown while the Finish submission runs.
     */
    ProgressDialog progressDialog, m_read_ans_check_list;



    /**
     * Turns a pass or fail result into a checklist status write, using the site-inspection variant
     * for survey "7". firebase_writecallback then returns to the main screen.
     */
    ResponseCallBack<String> callbackCheckSurvey = new ResponseCallBack<String>() {

        @Override

        public void ResponseCallBack(String result) {



            if (result ==  "fail") {

                if(String.valueOf(surveyID).equals("7"))
                {
                    // A missing site sends the user back to PumpSelection, and no status is
                    // written.
                    if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {

                        User.getInstance().setM_siteInspectionBoolValue(true);

                        firebaseDataDriver.writeSiteInspectionSurveysTodatabaseChecklistsStatus("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), User.getInstance().getM_customerSite(), "checklists", "fail", firebase_writecallback);

                    }

                    else{

                        Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                        Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                        startActivity(intentpumpselection_site);
                        finish();

                    }

                }
                else
                {
                    firebaseDataDriver.writeSurveysTodatabaseChecklistsStatus("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), "checklists", "fail", firebase_writecallback);
                }

            }
            else
            {
                if(String.valueOf(surveyID).equals("7"))
                {
                    if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {

                        User.getInstance().setM_siteInspectionBoolValue(true);

                        firebaseDataDriver.writeSiteInspectionSurveysTodatabaseChecklistsStatus("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), User.getInstance().getM_customerSite(), "checklists", "pass", firebase_writecallback);

                    }

                    else{

                        Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                        Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                        startActivity(intentpumpselection_site);
                        finish();

                    }

                }
                else
                {
                    firebaseDataDriver.writeSurveysTodatabaseChecklistsStatus("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), "checklists", "pass", firebase_writecallback);
                }

            }

        }

    };

    /**
     * Result of the per-operator attended write; it is not used.
     */
    ResponseCallBack<String> firebase_operatorChecklistStatuswritecallback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {


        }
    };

    /**
     * Receives the result of removing a stored reason; the flow does not wait for it.
     */
    ResponseCallBack<String> callBackResponse = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {


        }
    };

    /**
     * Per-question reason writes report here; the result is not used.
     */
    ResponseCallBack<String> firebase_writecallbackquestion = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {

        }
    };


    ResponseCallBack<String> firebase_checklist_writecallbackquestion = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {
            // After the checklist status write completes, the stored answers are reloaded through
            // initializeViewMode in view mode; in edit mode Finish goes on to the site timeline.
            m_read_ans_check_list.dismiss();

            if (User.getInstance().getM_checklistViewMode()) initializeViewMode();

        }
    };

    /**
     * Stores a duty status string and closes the checklist wait dialog.
     */
    ResponseCallBack<String> duty_statuscallback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {

            m_duty_status = result;

            Log.i(String.valueOf(m_duty_status), "m_duty_status onDataChange: ");
            m_checklistResponseWaitDialog.dismiss();
        }
    };


    String m_duty_status;


    /**
     * Stored reasons for the checklist in view mode, keyed by question id. A key that is present
     * means that question was answered "no".
     */
    Map<String, String> m_checkListAnswrs;
    Boolean m_checkListAnswrs_bool;
    /**
     * Compared with surveyID on Finish to mark the operation's checklist as attended.
     */
    String siteInspectionchecklistId="7";



    /**
     * Closes the wait dialog and keeps the stored answers that setRadioButton reads in view mode.
     */
    ResponseCallBack<Map<String, String>> questionKeycallback = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> result) {
            m_checklistResponseWaitDialog.dismiss();
            if (!result.equals(null)) {
                m_checkListAnswrs = result;
                Log.i(String.valueOf(m_checkListAnswrs), "m_checkListAnswrs onDataChange: ");

            } else {
                Toast.makeText(getApplicationContext(), "please view later", Toast.LENGTH_LONG).show();
                Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                startActivity(intentpumpselection_site);
                finish();
            }
        }
    };

    /**
     * Loads stored answers only when the duty status is "in" and a customer site is set; in every
     * other case it shows a toast and returns to PumpSelection. The read is keyed by truck,
     * survey, month, day and site.
     */
    public void initializeViewMode() {

        Log.i(String.valueOf(User.getInstance().getmdutyStatus()), "inside initializeViewMode m_checkListAnswrs getmdutyStatus: ");
        Log.i(String.valueOf(User.getInstance().getM_customerSite()), "inside getM_customerSite m_checkListAnswrs getmdutyStatus: ");




        // String.valueOf turns a null status into "null", which fails this check instead of
        // throwing.
        if (String.valueOf(User.getInstance().getmdutyStatus()).equals("in")) {
            if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {

                firebaseDataDriver.getSiteInspectionQuestionkeyValueFromFirebase("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), User.getInstance().getM_customerSite(), questionKeycallback);

                m_checklistResponseWaitDialog.setMessage("Please wait");
                m_checklistResponseWaitDialog.setCancelable(false);
                m_checklistResponseWaitDialog.show();

            } else {

                Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                startActivity(intentpumpselection_site);
                finish();

            }
        } else {
            Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
            Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
            startActivity(intentpumpselection_site);
            finish();


        }
    }

    /**
     * Decrements the index before redrawing and clears the pending reason, so text from the later
     * question is not carried back.
     */
    void SetEventHandlerForPreviousbutton()
    {
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no lower bound here; getPreviousQuestion disables the button once index
                // 0 is reached.
                m_currentQuestionNumber--;
                q_no.setText(m_currentQuestionNumber + 1 + "/" + totalQuests);
                mReason = "";
                answerbox.getText().clear();
                getPreviousQuestion();
            }
        });
    }

    /**
     * Previous is enabled before the answer is checked, even when the press does not advance.
     */
    void SetEventHandlerForNextbutton()
    {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previous.setEnabled(true);
                previous.setAlpha(1);

                operationsOnNextOnclickListener();

            }
        });
    }

    /**
     * View mode just advances. In edit mode the checked button is read: "no" needs a reason in
     * answerbox, which is stored in place of "no" and written remotely, while "yes" removes any
     * remote reason and records "yes". When nothing is checked, mSelected, the last prechecked
     * option, decides in the same way.
     */
    void operationsOnNextOnclickListener()
    {
        if (User.getInstance().getM_checklistViewMode()) {

            m_currentQuestionNumber++;
            getnextQuestion();

        }
        else
        {

            if (ansGroup.getCheckedRadioButtonId() != RADIO_BUTTON_UNSELECTED) {
                mReason = answerbox.getText().toString();


                String selectedradioButton_value = getradioButtonSelectedvalue();

                boolean selectedradioButton_boolean = getradioButtonSelectedbooleanvalue(selectedradioButton_value);


                // Example: "no" with the reason "Low pressure" stores "Low pressure" for this
                // question and writes it, while "no" with empty text only reveals the reason box.
                if (!selectedradioButton_boolean && !mReason.equals("")) {
                    warning.setVisibility(View.GONE);
                    answerbox.setVisibility(View.GONE);
                    // The reason itself becomes the answer, and getChoiceForQuestion later reads
                    // it back as "no".
                    m_responses.put(m_surveyquestion.getQuestion_id(), mReason);

                    if(String.valueOf(surveyID).equals("7"))
                    {
                        if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {
                            // The site-inspection write is keyed by site, question id and operator
                            // id.
                            firebaseDataDriver.writeSiteInspectionSurveysTodatabaseQuestion("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), User.getInstance().getM_customerSite(), m_surveyquestion.getQuestion_id(), m_loginId, mReason, firebase_writecallbackquestion);
                        }

                        else{

                            Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                            Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                            startActivity(intentpumpselection_site);
                            finish();

                        }
                    }
                    else
                    {
                        firebaseDataDriver.writeSurveysTodatabaseQuestion("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), m_surveyquestion.getQuestion_id(), m_loginId, mReason,firebase_writecallbackquestion);

                    }
                    // The reason is reset before advancing so it is not reused for the next
                    // question.
                    mReason = "";
                    m_currentQuestionNumber++;
                    getnextQuestion();

                }else if (!selectedradioButton_boolean) {

                    // Without a reason, the reason box is revealed and the question stays on
                    // screen; pressing Next again with text advances.
                    warning.setVisibility(View.VISIBLE);
                    answerbox.setVisibility(View.VISIBLE);

                } else {

                    // A yes answer clears any reason stored remotely for this question before
                    // recording "yes" locally.
                    if(String.valueOf(surveyID).equals("7"))
                    {
                        if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {
                            firebaseDataDriver.removeSiteInspectionSurveyQuestionResponse("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(),User.getInstance().getM_customerSite(), m_surveyquestion.getQuestion_id(), m_loginId,callBackResponse);

                        }

                        else{

                            Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                            Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                            startActivity(intentpumpselection_site);
                            finish();

                        }

                    }
                    else {
                        firebaseDataDriver.removeSurveyQuestionResponse("results", User.getInstance().getM_truckno(),surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), m_surveyquestion.getQuestion_id(), m_loginId,callBackResponse);
                    }

                    m_responses.put(m_surveyquestion.getQuestion_id(), selectedradioButton_value);

                    m_currentQuestionNumber++;
                    getnextQuestion();
                }

            }
            else {
                // Fallback for when the group reports nothing checked but setRadioButton
                // remembered a prechecked option.
                if (mSelected != null) {

                    if (mSelected.getText().toString().equals("yes")) {

                        if(String.valueOf(surveyID).equals("7"))
                        {
                            if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {
                                firebaseDataDriver.removeSiteInspectionSurveyQuestionResponse("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), User.getInstance().getM_customerSite(), m_surveyquestion.getQuestion_id(), m_loginId,callBackResponse);

                            }

                            else{

                                Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                                Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                                startActivity(intentpumpselection_site);
                                finish();

                            }
                        }
                        else {
                            firebaseDataDriver.removeSurveyQuestionResponse("results", User.getInstance().getM_truckno(),surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), m_surveyquestion.getQuestion_id(), m_loginId,callBackResponse);

                        }

                        String selectedOption = (String) mSelected.getText();

                        m_responses.put(m_surveyquestion.getQuestion_id(), selectedOption);

                        m_currentQuestionNumber++;
                        getnextQuestion();
                    } else if (mSelected.getText().toString().equals("no") && !mReason.equals("")) {

                        if(String.valueOf(surveyID).equals("7"))
                        {
                            if (!User.getInstance().getM_customerSite().equals(null) && !User.getInstance().getM_customerSite().isEmpty() && !User.getInstance().getM_customerSite().equals("")) {
                                firebaseDataDriver.writeSiteInspectionSurveysTodatabaseQuestion("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), User.getInstance().getM_customerSite(), m_surveyquestion.getQuestion_id(), m_loginId, mReason, firebase_writecallbackquestion);
                            }
                            else{

                                Toast.makeText(getApplicationContext(), "please enter site name", Toast.LENGTH_LONG).show();
                                Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                                startActivity(intentpumpselection_site);
                                finish();

                            }
                        }
                        else
                        {
                            firebaseDataDriver.writeSurveysTodatabaseQuestion("results", User.getInstance().getM_truckno(), surveyID, dataProvider.getMonthFromDate(), dataProvider.getDayFromDate(), m_surveyquestion.getQuestion_id(), m_loginId, mReason, firebase_writecallbackquestion);

                        }

                        m_responses.put(m_surveyquestion.getQuestion_id(), mReason);
                        m_currentQuestionNumber++;
                        getnextQuestion();

                    } else {
                        // A remembered "no" without a reason does not advance.
                        Toast.makeText(getApplicationContext(), "Please enter the reason", Toast.LENGTH_LONG).show();

                    }

                } else {

                    Log.i("Exception", "occured");

                }
            }

        }

    }

    void SetEventHandlerForBackbutton()
    {
        // Set listener to top back button.
        final ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for PumpSelection without submitting, and m_responses is discarded with
                // this Activity.
                Intent intent = new Intent(getApplicationContext(), PumpSelection.class);
                startActivity(intent);
                finish();
            }
        });

    }

    void SetEventHandlerForasnwergroupradiobutton()
    {
        ansGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged (RadioGroup rg,int checkedId){
                Log.d("ans selected", String.valueOf(checkedId));

                // Any check change enables Next, since an answer now exists for the current
                // question.
                next.setEnabled(true);
                next.setAlpha(1);

            }
        });

    }



    /**
     * Requests the question list from questionnaires, category and survey. "new" surveys use
     * m_questionsCallback; the others use m_questionsAttendedCallback, which then fetches earlier
     * answers, so a wait dialog covers that longer path.
     */
    void questionnairesResponseCallBack()
    {

        if (m_questionstatus.equals("new")) {
            firebaseDataDriver.childListofChild("questionnaires", category_type, surveyID, "text", "options", m_questionsCallback);
        } else
        {
            firebaseDataDriver.childListofChild("questionnaires", category_type, surveyID, "text", "options", m_questionsAttendedCallback);


            m_questionlistResponseWaitDialog.setMessage("Please wait");
            m_questionlistResponseWaitDialog.setCancelable(false);
            m_questionlistResponseWaitDialog.show();


        }
    }

    /**
     * Returns to PumpSelection and closes this screen.
     */
    public void Inspection_view_intent()
    {
        Intent Inspection_view_intent = new Intent(getApplicationContext(),PumpSelection.class);
        startActivity(Inspection_view_intent);
        finish();
    }

    /**
     * Returns to MainActivityOperator and closes this screen.
     */
    public void Inspection_view_intent_mainactivity()
    {
        Intent Inspection_view_intent_mainactivity = new Intent(getApplicationContext(),MainActivityOperator.class);
        startActivity(Inspection_view_intent_mainactivity);
        finish();
    }

    /**
     * Builds the answer buttons. View mode shows a single checked option, "no" with its stored
     * reason when m_checkListAnswrs has the question id and "yes" otherwise, and it needs both the
     * site-inspection flag and loaded answers. Edit mode adds yes and no buttons, checks the one
     * equal to Selectedradiobutton, and remembers it in mSelected.
     */
    void setRadioButton(String Selectedradiobutton)
    {
        if (User.getInstance().getM_checklistViewMode()) {

            Log.i(String.valueOf(10), "User.getInstance().getM_checklistViewMode()");

            String[] options_1={RADIO_BUTTON_SELECTION_YES,RADIO_BUTTON_SELECTION_NO};

            // The flag is set on Finish of a site-inspection checklist; without it the user is
            // sent to PumpSelection.
            if (User.getInstance().getM_siteInspectionBoolValue())
            {
                if(m_checkListAnswrs==null)
                {

                    Toast.makeText(getApplicationContext(), "please view later", Toast.LENGTH_LONG).show();
                    Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                    startActivity(intentpumpselection_site);
                    finish();

                }
                else
                {
                    if(m_checkListAnswrs.containsKey(m_surveyquestion.getQuestion_id()))
                    {

                        String reason=m_checkListAnswrs.get(m_surveyquestion.getQuestion_id());
                        options = new RadioButton(this);
                        options.setTag(options_1[1]);
                        options.setText(options_1[1]);
                        options.setTextSize(20);
                        options.setChecked(true);
                        ansGroup.addView(options);
                        warning.setVisibility(View.VISIBLE);
                        answerbox.setVisibility(View.VISIBLE);
                        answerbox.setText(reason);
                        // A null key listener keeps the reason visible but not editable in view
                        // mode.
                        answerbox.setKeyListener(null);

                        Log.i(reason, "reason");

                    }
                    else
                    {
                        options = new RadioButton(this);
                        options.setTag(options_1[0]);
                        options.setText(options_1[0]);
                        options.setTextSize(20);
                        options.setChecked(true);
                        ansGroup.addView(options);
                    }
                }
            }else
            {
                Toast.makeText(getApplicationContext(), "please attend check list", Toast.LENGTH_LONG).show();
                Intent intentpumpselection_site = new Intent(getApplicationContext(), PumpSelection.class);
                startActivity(intentpumpselection_site);
            }


        } else {
            //create a radiobutton for each choice and add it to the choice group


            String[] options_1={RADIO_BUTTON_SELECTION_YES,RADIO_BUTTON_SELECTION_NO};



            // Exactly two buttons are added, yes then no. With "", nothing is checked and
            // mSelected keeps its previous value.
            for (int i = 0; i < 2; i++) {
                options = new RadioButton(this);
                options.setTag(options_1[i]);
                options.setText(options_1[i]);
                options.setTextSize(20);
                options.setPadding(10, 10, 10, 20);
                //set option as checked if user had selected that value before
                if (Selectedradiobutton.equals(options_1[i])) {
                    options.setChecked(true);
                    mSelected = options;
                }
                ansGroup.addView(options);

                //keep track of the previously selected radiobutton
                //so we can uncheck it when user selects another radiobutton

                options.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        //check is there any previously selected radiobutton
                        //if there is, set it as unchecked.
                        if (mSelected != null) {
                            mSelected.setChecked(false);
                        }
                    }
                });

            }
        }
    }

}
