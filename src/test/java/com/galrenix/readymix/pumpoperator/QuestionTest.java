/*
 * Walks the Question screen through two checklists. The daily one is answered with one step back
 * to change the first answer to no with a reason, then finished. Its results, checklist status and
 * profile stamp are read back before it is reopened as done. A monthly checklist stored under
 * questionnaires/monthly/9 is answered and reopened the same way. Helpers open the screen with the
 * survey extras, check an option and press Next, and each step drains the main looper so loads and
 * writes land before the next check.
 */
package com.galrenix.readymix.pumpoperator;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Activity.CaptureTimeActivity;
import com.galrenix.readymix.pumpoperator.Activity.MainActivityOperator;
import com.galrenix.readymix.pumpoperator.Activity.Question;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Answering the daily checklist (yes / no with a reason, previous / next, finish), then viewing it again. */
public class QuestionTest extends OperatorTest {

    /**
     * The screen under test, shared by the helpers; each open replaces it.
     */
    private Question q;

    @Test
    public void answersTheDailyChecklistAndShowsItAgain() {
        User u = User.getInstance();
        u.setTruckno("PUMP-101");
        // The User singleton is filled before the screen opens; the result paths below use the
        // same pump.
        u.setmDateofOperation(DateTimeUtils.getTodaysDate());
        u.setMdutyStatus("in");
        u.setM_customerSite("");
        // The daily results key: pump, survey 1, month and day.
        String day = "PUMP-101/1/" + DateTimeUtils.getMonth() + "/" + DateTimeUtils.getDay();

        q = open("1", "daily", "new");
        assertEquals("1/4 Engine oil and coolant levels are correct", shown());
        // Next stays disabled until an option is checked.
        assertFalse(q.findViewById(R.id.next).isEnabled());
        answer(0);
        assertEquals("2/4 Hydraulic oil level is correct and there are no leaks", shown());
        q.findViewById(R.id.prev).performClick();
        // the operator corrects the first answer: "no" needs a reason
        answer(1);
        assertEquals(View.VISIBLE, q.findViewById(R.id.answerbox).getVisibility());
        assertEquals("1/4 Engine oil and coolant levels are correct", shown());
        ((EditText) q.findViewById(R.id.answerbox)).setText("coolant low");
        answer(1);
        answer(0);
        answer(0);
        answer(0);
        // After the fourth answer the finish row appears instead of a fifth question.
        assertEquals(View.VISIBLE, q.findViewById(R.id.finishlayout).getVisibility());
        q.findViewById(R.id.finish).performClick();
        // the site timeline is the one screen started
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null proves finish started only one screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(CaptureTimeActivity.class, AppHost.startIntent(next).getClass());

        // A no stores its reason under the question and operator; a daily yes stores nothing, so
        // question 2 reads null.
        assertEquals("coolant low", get("results/" + day + "/1/1001"));
        assertEquals(null, get("results/" + day + "/2"));
        // One no answer marks the whole checklist as fail.
        assertEquals("fail", get("results/" + day + "/checklists"));
        assertEquals("attended", get("checklist_status/" + day + "/1001/checklists"));
        // The profile stamps today's date per pump and survey; SurveyListTest reads such a stamp
        // as done.
        assertEquals(DateTimeUtils.getTodaysDate(), get("Operator/1001/Profile/Checklist_status/PUMP-101/1"));

        // opened again as done: the earlier answers are shown
        q = open("1", "daily", "done");
        assertEquals("1/4 Engine oil and coolant levels are correct", shown());
        // Reopened as done, the stored reason refills the box, the warning shows and no is checked
        // again.
        assertEquals("coolant low", ((EditText) q.findViewById(R.id.answerbox)).getText().toString());
        assertEquals(View.VISIBLE, q.findViewById(R.id.warning).getVisibility());
        assertEquals("no", checked());
    }

    @Test
    public void answersAMonthlyChecklistAndShowsItAgain() {
        User.getInstance().setTruckno("PUMP-101");
        Map<String, Object> survey = new HashMap<>();
        survey.put("text", "Monthly pump checklist");
        survey.put("1", Collections.singletonMap("text", "Boom welds show no cracks"));
        survey.put("2", Collections.singletonMap("text", "Hoses are within their service life"));
        // Monthly questions are read from this map, one text per numbered key, so this survey has
        // only two questions.
        put("questionnaires/monthly/9", survey);
        // Monthly results go under pump, month, operator and survey 9, one key per question.
        String month = "results/PUMP-101/monthly/" + DateTimeUtils.getMonth() + "/1001/9/";

        q = open("9", "monthly", "new");
        answer(1);
        ((EditText) q.findViewById(R.id.answerbox)).setText("crack at joint 3");
        answer(1);
        answer(0);
        // Finish after the second answer ends at MainActivityOperator, not CaptureTimeActivity as
        // the daily checklist does.
        q.findViewById(R.id.finish).performClick();
        assertEquals(MainActivityOperator.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("crack at joint 3", get(month + "1"));
        // Unlike the daily results, a monthly yes is stored as "yes".
        assertEquals("yes", get(month + "2"));

        q = open("9", "monthly", "done");
        assertEquals("crack at joint 3", ((EditText) q.findViewById(R.id.answerbox)).getText().toString());
        assertEquals("no", checked());
    }

    private static Question open(String survey, String category, String status) {
        Intent i = new Intent().putExtra("survey_id", survey).putExtra("survey_name", "Pump checklist")
                .putExtra("survey_status", status).putExtra("category", category);
        Question q = AppHost.start(Question.class, i);
        idle();
        return q;
    }

    /** Checks option n (0 yes, 1 no) and presses Next. */
    private void answer(int n) {
        ((RadioButton) ((RadioGroup) q.findViewById(R.id.options)).getChildAt(n)).performClick();
        // Next is pressed right after the option, so whether the screen advances depends on that
        // option alone.
        q.findViewById(R.id.next).performClick();
        idle();
    }

    private String checked() {
        RadioGroup g = q.findViewById(R.id.options);
        // Returns the label of the first checked option, or null when none is checked.
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((RadioButton) g.getChildAt(i)).isChecked()) {
                return ((RadioButton) g.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private String shown() {
        // Joins the number label, e.g. "1/4", and the question text with one space.
        return ((TextView) q.findViewById(R.id.question_no)).getText() + " " + ((TextView) q.findViewById(R.id.question)).getText();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
