package com.testfairy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TestFairy SDK (com.testfairy.TestFairy), a testing and analytics service that
 * cannot be reached here: begin only logs; nothing is recorded or sent.
 */
public class TestFairy {

    public static void begin(Context context, String appToken) {
        Log.i("TestFairy", "stand-in: begin(" + appToken + ") does nothing");
    }
}
