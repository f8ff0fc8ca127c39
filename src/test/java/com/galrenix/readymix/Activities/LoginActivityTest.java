/*
 * Drives the login screen under the runner set up by AppTest. logIn types an employee id and
 * password and clicks the button, and the test then runs the app until the expected screen is on
 * top. A SALES user lands on DashboardActivity and an OPERATOR on PumpSelection, each leaving
 * login_id and User_type in the default preferences. A wrong password only shows a toast, and
 * requests sent where no server listens lead to ServiceUnavialableActivity with nothing saved.
 */
package com.galrenix.readymix.Activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;
import com.galrenix.readymix.pumpoperator.Activity.ServiceUnavialableActivity;

import org.junit.Test;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Log in, save the login and route on the user type; a refused login and no server. */
public class LoginActivityTest extends AppTest {

    /**
     * Returns the login screen itself, not the next one; callers run the app on from it.
     */
    private static Activity logIn(String employeeId, String password) {
        LoginActivity login = AppHost.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.ed_employee_id)).setText(employeeId);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void logsInAndRoutesOnTheUserType() {
        runTo(logIn("2001", "sales2001"), DashboardActivity.class);
        // The default 0 makes a missing login_id fail this check.
        assertEquals(2001, prefs().getInt("login_id", 0));
        assertEquals("SALES", prefs().getString("User_type", null));
        assertEquals("Sara", prefs().getString("User_name", null));

        runTo(logIn("1001", "pump1001"), PumpSelection.class);
        assertEquals(1001, prefs().getInt("login_id", 0));
        assertEquals("OPERATOR", prefs().getString("User_type", null));
    }

    @Test
    public void refusedLoginAndUnreachableServer() {
        Activity login = logIn("2001", "wrong");
        // runUntil returns the top screen, so assertSame shows the login stayed on top while the
        // toast appeared.
        assertSame(login, runUntil(login, screen -> toast() != null));
        assertEquals("Please enter a valid employee id", toast());
        assertFalse(prefs().contains("login_id"));

        // From here every GET and POST goes to a closed port, until requestsBack restores the
        // service after the test.
        redirectRequests(NO_SERVER);
        Activity unavailable = runTo(logIn("2001", "sales2001"), ServiceUnavialableActivity.class);
        assertFalse(prefs().contains("login_id"));
        // Back from the unavailable screen returns to the login.
        unavailable.onBackPressed();
        runTo(unavailable, LoginActivity.class);
    }
}
