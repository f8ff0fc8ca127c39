package com.galrenix.readymix.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Today's date and time from the device clock, in the forms the database paths and REST queries
 * use.
 */
public class DateTimeUtils {

    /**
     * Today as "yyyy-MM-dd", e.g. "2024-03-05".
     */
    public static String getTodaysDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(Calendar.getInstance().getTime());
    }

    /**
     * This month's number without a leading zero: March gives "3", as DataProvider.getMonthFromDate.
     */
    public static String getMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * The day of the month with two digits: the 5th gives "05", as DataProvider.getDayFromDate.
     */
    public static String getDay() {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        return df.format(Calendar.getInstance().getTime());
    }

    public static long getCurrentTime_millisex() {
        return System.currentTimeMillis();
    }
}
