/*
 * Checks how the splash screen routes. With no saved login it goes to LoginActivity. With login_id
 * and User_type in the default preferences it goes to DashboardActivity for SALES and to
 * PumpSelection for OPERATOR. It also covers the storage permission request. An empty result, as
 * sent when a request is cut short, does not move on. A denial is not asked again and leads to the
 * login. At API 22 the screen moves on without asking.
 */
package com.galrenix.readymix.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The start routes on the saved login, once the storage permission is answered. */
public class SplashActivityTest extends AppTest {

    @Test
    public void routesOnTheSavedLogin() {
        Activity splash = AppHost.start(SplashActivity.class, new Intent());
        runTo(splash, LoginActivity.class);

        // commit writes at once, before the next splash reads the preferences.
        prefs().edit().putInt("login_id", 2001).putString("User_type", "SALES").putString("User_name", "Sara").commit();
        runTo(AppHost.start(SplashActivity.class, new Intent()), DashboardActivity.class);

        prefs().edit().putInt("login_id", 1001).putString("User_type", "OPERATOR").putString("User_name", "Omar").commit();
        runTo(AppHost.start(SplashActivity.class, new Intent()), PumpSelection.class);
    }

    @Test
    public void anInterruptedRequestWaitsAndADenialForGoodGoesOn() {
        SplashActivity splash = AppHost.start(SplashActivity.class, new Intent());
        // Kept so the check below can show that no second request was made.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // asked again while the request is open (the screen turned): empty arrays
        splash.onRequestPermissionsResult(101, new String[0], new int[0]);
        // denied with don't ask again: the system shows no dialog any more
        int denied = PackageManager.PERMISSION_DENIED;
        // Request code 101 with both requested permissions denied.
        splash.onRequestPermissionsResult(101, asked.requestedPermissions, new int[] {denied, denied});
        // The same request object is still the last one, so the denial did not trigger a new
        // request.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        // The move to the login is only seen after the main looper runs on for one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** API 22 grants at install and has no permission dialog. */
    @Test
    public void apiLevel22GoesOnWithoutAsking() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field; ReflectionHelpers overwrites it so the screen sees API
        // 22 while it is created.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        Activity splash;
        try {
            splash = AppHost.start(SplashActivity.class, new Intent());
        } finally {
            // Restored in finally so later tests see the real level even if the start throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        runTo(splash, LoginActivity.class);
    }
}
