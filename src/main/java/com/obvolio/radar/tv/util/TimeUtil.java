/*
 * Compares and labels timestamps by calendar day in the default time zone. isSameDay compares the
 * year, month and day of two Timestamps. formatRelativeDate turns epoch milliseconds into a
 * yesterday label, a "dd MMM" or "dd MMM yyyy" date, or a today label. formatTime is an alias of
 * formatRelativeDate.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.livestreaming.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {

    /**
     * Shared by every call and replaced before each use, so it carries no state from one call to
     * the next.
     */
    private static SimpleDateFormat dateFormat;

    public static boolean isSameDay(Timestamp newTime, Timestamp lastTime) {

        // A missing timestamp never counts as the same day.
        if (newTime == null || lastTime == null) {
            return false;
        }

        Calendar c1 = Calendar.getInstance();
        c1.setTime(newTime);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(lastTime);

        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }

        return false;
    }
    
    public static String formatRelativeDate(Context context, long timestamp) {

        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentDays = currentCalendar.get(Calendar.DAY_OF_YEAR);

        // From here on currentCalendar holds the timestamp; today's year and day were read before
        // this change.
        currentCalendar.setTimeInMillis(timestamp);

        int dayYear = currentCalendar.get(Calendar.YEAR);
        int days = currentCalendar.get(Calendar.DAY_OF_YEAR);

        // The day before today gets the yesterday label, also across a new year. Any case not
        // matched below, including later days this year, gets the today label.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (dayYear == yesterday.get(Calendar.YEAR) && days == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.partner_ledger_yesterday);
        }
        // Example: on the tenth day of the year, a timestamp from the previous year prints with
        // its year. Day eight prints as "dd MMM", and day nine has already been labelled yesterday
        // above.
        if (dayYear < currentYear) {
            dateFormat = new SimpleDateFormat("dd MMM yyyy");
            return dateFormat.format(timestamp);
        } else if (days < currentDays - 1) {
            dateFormat = new SimpleDateFormat("dd MMM");
            return dateFormat.format(timestamp);
        }

        if (days == currentDays - 1) {
            return context.getString(R.string.partner_ledger_yesterday);
        }

        return context.getString(R.string.partner_ledger_today);
    }

    public static String formatTime(Context context, long timestamp) {
        return formatRelativeDate(context, timestamp);
    }
}
