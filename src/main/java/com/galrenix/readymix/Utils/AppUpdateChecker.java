package com.galrenix.readymix.Utils;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.galrenix.readymix.Activities.UpdateApp;
import com.galrenix.readymix.BuildConfig;
import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Models.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version shown on the app's store page (the listing UpdateApp opens) and, when it
 * differs from this build's version, opens UpdateApp.
 */
public class AppUpdateChecker {

    private Activity m_activity;

    public AppUpdateChecker(Activity activity) {
        m_activity = activity;
    }

    /**
     * With showUpToDate true, also says so in a toast when the app is up to date. A page without
     * a version (or no answer) changes nothing.
     */
    public void checkForUpdate(final boolean showUpToDate) {
        User.getInstance().mAsyncTaskService.SendGetRequest("https://play.google.com/store/apps/details?id=com.galrenix.readymix&hl=it", new ApiInterface.RequestCB<String>() {
            @Override
            public void onRequest(String page) {
                Matcher matcher = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>([^<]*)<").matcher(page);
                if (!matcher.find()) {
                    return;
                }
                String storeVersion = matcher.group(1).trim();
                if (!storeVersion.equals(BuildConfig.VERSION_NAME)) {
                    Intent intent = new Intent(m_activity, UpdateApp.class);
                    m_activity.startActivity(intent);
                } else if (showUpToDate) {
                    Toast toast = Toast.makeText(m_activity.getApplicationContext(), "You are using the latest version", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        });
    }
}
