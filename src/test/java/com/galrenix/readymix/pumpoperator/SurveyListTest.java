/*
 * Opens SurveyList through the checklist button on PumpSelection during a running duty, then
 * inspects the two list fragments in its pager. The daily list shows its checklist as done; the
 * routine one shows new, since its stamp is far in the past. The test then switches to the Routine
 * tab and clicks that row, and Question must open with the survey's id, status and category.
 * fragment and list find each list by class among the activity's fragments and return null until
 * it is attached, which runUntil polls on.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;
import com.galrenix.readymix.pumpoperator.Activity.Question;
import com.galrenix.readymix.pumpoperator.Activity.SurveyList;
import com.galrenix.readymix.pumpoperator.Adapters.CurrentList;
import com.galrenix.readymix.pumpoperator.Adapters.RoutineList;

import org.junit.Test;

import host.AppHost;

import static org.junit.Assert.assertEquals;

/** The checklist button opens SurveyList; Daily and Routine tabs list the checklists as new or done today. */
public class SurveyListTest extends OperatorTest {

    @Test
    public void listsDailyAndRoutineChecklistsWithTheirState() {
        // as Question records an attended checklist: the daily one today, the routine one long ago
        put("Operator/1001/Profile", duty(System.currentTimeMillis()));
        // An old stamp for survey 7, not today's date, so that checklist lists as new.
        put("Operator/1001/Profile/Checklist_status/PUMP-101/7", "2000-01-01");
        Activity ps = AppHost.start(PumpSelection.class, new Intent());
        Spinner helpers = ps.findViewById(R.id.helperlist);
        // Selected position 1 shows that the running duty's pump has been applied; a helper is
        // picked next, before the checklist button.
        runUntil(ps, a -> helpers.getCount() == 3 && ((Spinner) a.findViewById(R.id.trucklist)).getSelectedItemPosition() == 1);
        pick(helpers, 1);
        ps.findViewById(R.id.checklist).performClick();
        SurveyList sl = runTo(ps, SurveyList.class);
        runUntil(sl, a -> list(sl, CurrentList.class) != null && list(sl, RoutineList.class) != null);

        assertEquals("Daily pump checklist: done", rows(sl, CurrentList.class));
        assertEquals("Site customer inspection checklist: new", rows(sl, RoutineList.class));

        ViewPager pager = sl.findViewById(R.id.pager);
        // The tab strip's first child holds the tab views; index 1 is the Routine tab.
        TextView routineTab = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) sl.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1);
        assertEquals("Routine", routineTab.getText().toString());
        routineTab.performClick();
        // Clicking the tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());

        ListView routine = fragment(sl, RoutineList.class).getListView();
        // Position 0 is the single routine row; the view and id passed are unused placeholders.
        routine.performItemClick(null, 0, 0);
        Question q = runTo(sl, Question.class);
        assertEquals("7", q.getIntent().getStringExtra("survey_id"));
        assertEquals("new", q.getIntent().getStringExtra("survey_status"));
        assertEquals("routine", q.getIntent().getStringExtra("category"));
    }

    private static ListFragment fragment(SurveyList sl, Class<?> cls) {
        // Searches every attached fragment; the first instance of cls wins.
        for (Object f : sl.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (ListFragment) f;
            }
        }
        return null;
    }

    private static ListAdapter list(SurveyList sl, Class<?> cls) {
        ListFragment f = fragment(sl, cls);
        // Null until the fragment is attached and its adapter set, so the wait above can poll on
        // it.
        return f == null ? null : f.getListAdapter();
    }

    /** The rows as "title: status", one per line. */
    private static String rows(SurveyList sl, Class<?> cls) {
        ListAdapter a = list(sl, cls);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is built fresh from the adapter, so its text follows the data even when it
            // is not on screen.
            android.view.View row = a.getView(i, null, fragment(sl, cls).getListView());
            s.append(i == 0 ? "" : "\n").append(((TextView) row.findViewById(R.id.survey_title)).getText())
                    .append(": ").append(((TextView) row.findViewById(R.id.status)).getText());
        }
        return s.toString();
    }
}
