package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.MainActivityOperator;
import com.galrenix.readymix.pumpoperator.Activity.OperationsListActivity;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the operator home counts the day's operations and breakdowns; its tiles open the lists. */
public class MainActivityOperatorTest extends OperatorTest {

    static final ResponseCallBack<String> NONE = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String data) {
        }
    };

    /** One load pumped and one breakdown reported by operator 1001 on DATE, written as the app writes them. */
    static void oneLoadAndOneBreakdown() {
        operator().setActivityFlag("pumpDetails");
        operator().decodeBarcode("07123412.50");
        operator().validatePlantCode("07123412.50");
        operator().validateDeliveryCode("07123412.50");
        operator().setBarcodeValue("07123412.50");
        new DataProvider().updateLoadDetails("1715320000000", "1715320065000", "9:5", "1715319990000", NONE);
        new DataProvider().createBreakdownDetails(DATE, "PUMP-101", "Acme", "Boom leak", "1715330000000", "1715330000000", "25.3", "51.5", NONE);
    }

    @Test
    public void countsAndTiles() {
        oneLoadAndOneBreakdown();
        Activity home = AppHost.start(MainActivityOperator.class, new Intent());
        TextView breakdowns = home.findViewById(R.id.breakdownnum);
        runUntil(home, top -> "1".equals(breakdowns.getText().toString()));
        assertEquals("1", ((TextView) home.findViewById(R.id.operationnum)).getText().toString());
        assertEquals("1", breakdowns.getText().toString());
        assertEquals("PUMP-101", ((TextView) home.findViewById(R.id.pumpname)).getText().toString());

        home.findViewById(R.id.new_srvy).performClick();
        Intent operations = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OperationsListActivity.class.getName(), operations.getComponent().getClassName());
        assertEquals("operations", operations.getStringExtra("pump"));
        home.findViewById(R.id.completed_srvy).performClick();
        assertEquals("breakdown", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("pump"));
    }
}
