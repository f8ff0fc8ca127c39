package com.galrenix.readymix.pumpoperator;

import android.os.Looper;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules: DataProvider maps the operator and pump profiles onto the User, and tells the daily checklist done or pending. */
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
