package com.galrenix.readymix.pumpoperator;

import android.os.Looper;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Operations;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules: DataProvider maps the operator and pump profiles onto the User, tells the daily checklist
 * done or pending, and answers each request once on the caller's own callback; the driver removes
 * only the answer asked for, and an attended breakdown keeps its problem.
 */
public class DataProviderTest extends OperatorTest {

    private final DataProvider m_provider = new DataProvider();
    private String m_answer;

    @Test
    public void mapsTheProfilesOntoTheUser() {
        User u = User.getInstance();
        u.setSelectedHelper("3002");
        u.setDutyStartTime("5");
        u.setmDateofOperation("2000-01-01");
        // no profile: a fresh operation of today
        m_provider.getnsetOperatorProfile(this::answer);
        assertEquals("success", answered());
        assertEquals("", u.getmdutyStatus());
        assertEquals("", u.getM_truckno());
        assertEquals("no", u.getmCheckListSatus());
        assertEquals(DateTimeUtils.getTodaysDate(), u.getmDateofOperation());
        assertTrue(Long.parseLong(u.getMcurrentOperationKey()) > 0);

        Map<String, Object> p = new HashMap<>();
        p.put("duty_shift_status", "in");
        p.put("operation_time", "1700000000000");
        p.put("date_of_operation", "2024-03-05");
        p.put("pump_no", "PUMP-102");
        p.put("shift_time", "day");
        put("Operator/1001/Profile", p);
        m_provider.getnsetOperatorProfile(this::answer);
        assertEquals("success", answered());
        assertEquals("in", u.getmdutyStatus());
        assertEquals("PUMP-102", u.getM_truckno());
        assertEquals("2024-03-05", u.getmDateofOperation());
        assertEquals("1700000000000", u.getMcurrentOperationKey());
        assertEquals("1700000000000", u.getMcurrentOperatorOperationKey());
        assertEquals("day", u.getmCurrentShift());
        // absent helper and duty start keep the values held
        assertEquals("3002", u.getSeletedHelper());
        assertEquals("5", u.getDutyStartTime());

        // the pump: none stored is available; only "yes" is a breakdown, with its report time and date
        Pump pump = u.getM_selectedPump();
        pump.mBreakdownStatus = true;
        m_provider.getPumpProfile(this::answer);
        answered();
        assertFalse(pump.mBreakdownStatus);
        assertEquals("Available for Operation", pump.getPumpOperationStatus());
        put("pump_details/PUMP-102/Profile/Breakdown_status", "yes");
        put("pump_details/PUMP-102/Profile/Breakdown_ReportTime", "1700000001000");
        put("pump_details/PUMP-102/Profile/date_of_operation", "2024-03-04");
        m_provider.getPumpProfile(this::answer);
        assertEquals("success", answered());
        assertTrue(pump.mBreakdownStatus);
        assertEquals("1700000001000", pump.getM_breakdownreportTimeStamp());
        assertEquals("2024-03-04", pump.getM_dateofoperation());
        assertEquals("", pump.getPumpOperationStatus());
        put("pump_details/PUMP-102/Profile/Breakdown_status", "no");
        put("pump_details/PUMP-102/Profile/pump_opearation_status", "In operation");
        m_provider.getPumpProfile(this::answer);
        answered();
        assertFalse(pump.mBreakdownStatus);
        assertEquals("In operation", pump.getPumpOperationStatus());
    }

    @Test
    public void tellsTheDailyChecklistDoneOrPending() {
        User u = User.getInstance();
        u.setTruckno("PUMP-101");
        u.setmDateofOperation("2024-03-05");
        assertEquals("pending", daily("daily"));
        put("Operator/1001/Profile/Checklist_status/PUMP-101/7", "2024-03-05");
        assertEquals("pending", daily("daily"));
        assertEquals("done", daily("routine"));
        put("Operator/1001/Profile/Checklist_status/PUMP-101/1", "2024-03-04");
        assertEquals("pending", daily("daily"));
        put("Operator/1001/Profile/Checklist_status/PUMP-101/1", "2024-03-05");
        assertEquals("done", daily("daily"));
        // another pump's checklist does not count
        u.setTruckno("PUMP-102");
        assertEquals("pending", daily("daily"));
    }

    @Test
    public void answersEachRequestOnceOnItsOwnCallback() {
        operator();
        Map<String, Object> p = new HashMap<>();
        p.put("duty_shift_status", "in");
        p.put("pump_no", "PUMP-101");
        put("Operator/1001/Profile", p);
        List<Object> got = new ArrayList<>();
        new DataProvider().getOperatorProfile(got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals("PUMP-101", ((Map<?, ?>) got.get(0)).get("pump_no"));

        // the day's operations, the running one left out
        put("Operator/1001/5/" + DATE + "/K1/Pump_start_time", "1715320000000");
        put("Operator/1001/5/" + DATE + "/K1/Pump_end_time", "1715320065000");
        put("Operator/1001/5/" + DATE + "/K2/Pump_start_time", "1715330000000");
        got.clear();
        new DataProvider().getOperationsLists("Operator", "1001", "5", DATE, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals("K1", ((ArrayList<Operations>) got.get(0)).get(0).getOperation());
        assertEquals(1, ((ArrayList<?>) got.get(0)).size());

        // the pump is in, the operation under K1 has no shift status yet: one answer, nothing open
        put("Operator/1001/5/" + DATE + "/shift_status", "in");
        got.clear();
        new DataProvider().getOperatorShiftStatus(got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertTrue(((Map<?, ?>) got.get(0)).isEmpty());

        // only the loads whose own status is pending; a load with no status, or none for truck_load, is not
        put("pump_details/PUMP-101/" + DATE + "/a/status/truck_load", "pending");
        put("pump_details/PUMP-101/" + DATE + "/b/ordered_quantity", "1250");
        put("pump_details/PUMP-101/" + DATE + "/c/status/unload", "done");
        got.clear();
        new DataProvider().isTruckLoadedFromfb("PUMP-101", "x", got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{a=pending}]", String.valueOf(got));
    }

    @Test
    public void removesOnlyTheAnswerAskedForAndKeepsTheBreakdownProblem() {
        firebaseDataDriver driver = new firebaseDataDriver();
        String site = "results/PUMP-101/7/5/10/Quarry/";
        driver.writeSiteInspectionSurveysTodatabaseQuestion("results", "PUMP-101", "7", "5", "10", "Quarry", "1", "1001", "rail loose", NONE);
        // "yes" to question 1 removes its reason; question 2's "no" is written before that read returns
        driver.removeSiteInspectionSurveyQuestionResponse("results", "PUMP-101", "7", "5", "10", "Quarry", "1", "1001", NONE);
        driver.writeSiteInspectionSurveysTodatabaseQuestion("results", "PUMP-101", "7", "5", "10", "Quarry", "2", "1001", "no light", NONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(get(site + "1/1001"));
        assertEquals("no light", get(site + "2/1001"));
        // question 1 answered "no" again later: its reason stays
        driver.writeSiteInspectionSurveysTodatabaseQuestion("results", "PUMP-101", "7", "5", "10", "Quarry", "1", "1001", "rail bent", NONE);
        assertEquals("rail bent", get(site + "1/1001"));

        // a new breakdown, listed and attended by the workshop
        operator();
        oneLoadAndOneBreakdown();
        List<Pump> listed = new ArrayList<>();
        new DataProvider().getBreakdownDetailsAll(listed::addAll);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listed.size());
        User.getInstance().setSelectedBreakDown(listed.get(0));
        new DataProvider().updateBreakdowndetails("1715331000000", "1715332000000", "1715333000000", NONE);
        Map<?, ?> breakdown = (Map<?, ?>) get("Breakdown_details/" + DATE + "/PUMP-101/1715330000000");
        assertEquals("attented", breakdown.get("status"));
        assertEquals("Boom leak", breakdown.get("breakdown_desc"));
    }

    /** The answer of this request only (the earlier ones keep listening and answer again). */
    private String daily(String type) {
        String[] got = new String[1];
        new DataProvider().getOperatorPendingCheckList(type, s -> got[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    private void answer(String s) {
        m_answer = s;
    }

    private String answered() {
        m_answer = null;
        shadowOf(Looper.getMainLooper()).idle();
        return m_answer;
    }
}
