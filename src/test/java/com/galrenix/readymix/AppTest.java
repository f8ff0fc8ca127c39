package com.galrenix.readymix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import host.AppHost;

import static org.junit.Assert.assertEquals;

/**
 * Base of the app's tests: the stand-ins from their seed data and no saved login before each
 * test; runUntil runs the app (main looper, started screens, background answers) for at most 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void standIns() {
        AppHost.standIns();
        prefs().edit().clear().commit();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected static Activity runUntil(Activity top, Predicate<Activity> cond) {
        return AppHost.runUntil(top, cond, 10, 10000);
    }

    /** Runs the app until a screen of that class is on top, and returns it. */
    protected static <T extends Activity> T runTo(Activity top, Class<T> cls) {
        Activity end = runUntil(top, cls::isInstance);
        assertEquals(cls, end.getClass());
        return cls.cast(end);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
