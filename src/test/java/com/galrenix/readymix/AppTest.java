package com.galrenix.readymix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Interfaces.AsyncTaskService;
import com.galrenix.readymix.Models.User;
import com.mikepenz.materialdrawer.Drawer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** An address where nothing listens: a request there finds no server. */
    protected static final String NO_SERVER = "https://127.0.0.1:1/";

    @After
    public void requestsBack() {
        User.getInstance().mAsyncTaskService = new AsyncTaskService();
    }

    /** Sends the app's REST requests (GET and JSON POST) to url instead, until the test ends. */
    protected static void redirectRequests(final String url) {
        User.getInstance().mAsyncTaskService = new AsyncTaskService() {
            @Override
            public void SendGetRequest(String ignored, ApiInterface.RequestCB<String> requestCB) {
                super.SendGetRequest(url, requestCB);
            }

            @Override
            public void SendPostRequest(String ignored, JSONObject object, ApiInterface.RequestCB<String> requestCB) {
                super.SendPostRequest(url, object, requestCB);
            }
        };
    }

    /** A request to the REST stand-in from the test (a POST when body is not null): the JSON answer. */
    protected static JSONObject rest(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** The side menu of a screen (BaseActivity's result). */
    protected static Drawer drawer(Activity screen) throws Exception {
        Field result = BaseActivity.class.getDeclaredField("result");
        result.setAccessible(true);
        return (Drawer) result.get(screen);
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
