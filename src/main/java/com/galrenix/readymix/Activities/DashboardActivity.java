/*
 * Builds the home screen. It shows the logged-in user's email, dims and disables four feature
 * tiles, opens the drawer from the menu button and starts InvoiceActivity from the invoice button.
 * onCreate runs in a fixed order: it looks up the views, sets up the side navigation, then calls
 * setUI.
 */
package com.galrenix.readymix.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;

public class DashboardActivity extends BaseActivity {
    TextView compltedsurveyno;
    TextView login_txt;
    Button newsb, suggestVoice, chat, invoice,operations;
    LinearLayout blogs;
    RelativeLayout new_survey;
    ImageButton menu;


    /**
     * When called with a total, stores it in completedSurveyCount and shows it in the
     * completed_pts text view.
     */
    ApiInterface.ResponceCB<Integer> completedcallback =
            new ApiInterface.ResponceCB<Integer>() {

                @Override
                public void onSuccess(Integer mintOperatorTotal) {
                    completedSurveyCount = mintOperatorTotal;
                    compltedsurveyno.setText(String.valueOf(mintOperatorTotal));

                }
            };
    int completedSurveyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        // setUI and the listeners use these fields, so the views must be found first.
        instantiateView();
        super.setsideNavigation(savedInstanceState);
        // Disables the four tiles for every user type, whatever getmUserType returns.
        setUI();


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {result.openDrawer();
            }
        });
        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() is not called, so Back from the invoice screen returns to this
                // dashboard.
                m_intent = new Intent(getApplicationContext(), InvoiceActivity.class);
                startActivity(m_intent);

            }
        });
    }

    private void instantiateView() {

        compltedsurveyno = (TextView) findViewById(R.id.completed_pts);
        login_txt = (TextView) findViewById(R.id.login_txt);
        // The field names do not match their layout ids: suggestVoice is bound to completeds, and
        // chat is bound to suggest.
        suggestVoice = findViewById(R.id.completeds);
        newsb = findViewById(R.id.news);
        chat = findViewById(R.id.suggest);
        invoice = findViewById(R.id.invoice);
        blogs = findViewById(R.id.Blogs);
        new_survey = findViewById(R.id.pending_srvy);
        // The email is read once, when the views are looked up in onCreate.
        login_txt.setText(User.getInstance().getmEmail());
        menu = (ImageButton)findViewById(R.id.menu);
    }

    /**
     * Dims the four tiles only when the user type is exactly "SALES". With no default branch, any
     * other type leaves the tiles unchanged.
     */
    private void preferedUser() {
        String strUserType = User.getInstance().getmUserType();
        switch (strUserType) {
            case "SALES":
                newsb.setEnabled(false);
                // setEnabled(false) stops clicks, and an alpha of 0.6 shows the tile as greyed
                // out.
                newsb.setAlpha((float) 0.6);
                suggestVoice.setEnabled(false);
                suggestVoice.setAlpha((float) 0.6);
                new_survey.setEnabled(false);
                new_survey.setAlpha((float) 0.6);
                blogs.setEnabled(false);
                blogs.setAlpha((float) 0.6);
        }
    }

    /**
     * Applies the same four changes as the SALES branch, but with no check on the user type.
     */
    private void setUI() {
        newsb.setEnabled(false);
        newsb.setAlpha((float) 0.6);
        suggestVoice.setEnabled(false);
        suggestVoice.setAlpha((float) 0.6);
        new_survey.setEnabled(false);
        new_survey.setAlpha((float) 0.6);
        blogs.setEnabled(false);
        blogs.setAlpha((float) 0.6);


    }
}
