package com.galrenix.readymix.Activities;

import android.app.Activity;
import android.content.Intent;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;

import org.junit.Test;

import host.AppHost;

/** Job 1: the start routes on the saved login. */
public class SplashActivityTest extends AppTest {

    @Test
    public void routesOnTheSavedLogin() {
        Activity splash = AppHost.start(SplashActivity.class, new Intent());
        runTo(splash, LoginActivity.class);

        prefs().edit().putInt("login_id", 2001).putString("User_type", "SALES").putString("User_name", "Sara").commit();
        runTo(AppHost.start(SplashActivity.class, new Intent()), DashboardActivity.class);

        prefs().edit().putInt("login_id", 1001).putString("User_type", "OPERATOR").putString("User_name", "Omar").commit();
        runTo(AppHost.start(SplashActivity.class, new Intent()), PumpSelection.class);
    }
}
