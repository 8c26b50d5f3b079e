/*
 * Static helpers that turn epoch timestamps into short labels and format numbers with US grouping.
 * The public entry points read the system 12/24-hour setting and pass timeType 1 (12-hour) or 2
 * (24-hour) to the core formatters. The core formatters compare the target's day of year with
 * today's. They return a clock time or a Today label for today, a Yesterday label, or a day-month
 * date that gains the year when the year differs.
 */
package com.obvolio.radar.tv.mvp.util;

import android.content.Context;
import android.provider.Settings;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    public static String formatTimestamp(Context context, long timestamp){
        // The setting is read through the application context, not the one passed in; that context
        // is used only for string resources. Any value other than "24", including null when unset,
        // selects the 12-hour form.
        String str24 = Settings.System.getString(App.getAppContext().getContentResolver(),Settings.System.TIME_12_24);
        if ("24".equals(str24)) {
            return formatRelativeTime(context, timestamp, 2);
        }
        return formatRelativeTime(context, timestamp, 1);
    }

    public static String formatTimestampSeconds(Context context, long timestamp) {
        // Values below 10^10 are taken as seconds and scaled to milliseconds, so 1_700_000_000
        // becomes 1_700_000_000_000. Larger values are used as milliseconds unchanged.
        if (timestamp < 10_000_000_000L) {
            timestamp *= 1000;
        }
        return formatTimestamp(context, timestamp);
    }

    public static String formatClockTime(Context context, long timestamp) {
        // Ends in formatDateLabel, so the result is a Today label, a Yesterday label or a date,
        // never a time of day.
        if (timestamp < 10_000_000_000L) {
            timestamp *= 1000;
        }
        String str24 = Settings.System.getString(App.getAppContext().getContentResolver(),Settings.System.TIME_12_24);
        if ("24".equals(str24)) {
            return formatDateLabel(context, timestamp, 2);
        }
        return formatDateLabel(context, timestamp, 1);
    }

    public static String formatClockTimeSeconds(Context context, long timestamp) {
        if (timestamp < 10_000_000_000L) {
            timestamp *= 1000;
        }
        String str24 = Settings.System.getString(App.getAppContext().getContentResolver(),Settings.System.TIME_12_24);
        if ("24".equals(str24)) {
            return formatClock(context, timestamp, 2);
        }
        return formatClock(context, timestamp, 1);
    }

    public static String formatDateLabel(Context context, long timestamp, int timeType) {
        // Calendar uses the device's default time zone, so "today" and "yesterday" follow local
        // midnight; the locale only fixes the calendar rules.
        Calendar now = Calendar.getInstance(Locale.US);
        int currentDay = now.get(Calendar.DAY_OF_YEAR);
        int currentYear = now.get(Calendar.YEAR);

        Calendar target = Calendar.getInstance(Locale.US);
        target.setTimeInMillis(timestamp);
        int targetDay = target.get(Calendar.DAY_OF_YEAR);
        int targetYear = target.get(Calendar.YEAR);

        boolean sameDay = currentYear == targetYear && currentDay == targetDay;
        // Both checks require the same year, so a timestamp from 31 Dec viewed on 1 Jan fails the
        // yesterday test and falls through to "dd MMM yyyy".
        boolean yesterday = currentYear == targetYear && currentDay - targetDay == 1;

        if (sameDay) {
            return context.getString(R.string.partner_date_today);
        }
        if (yesterday) {
            return context.getString(R.string.partner_date_yesterday);
        }

        SimpleDateFormat dateFormat;
        boolean sameYear = currentYear == targetYear;
        if (sameYear) {
            // timeType does not change the pattern here. A March 5 timestamp reads "05 Mar" this
            // year and "05 Mar 2021" for an earlier year.
            dateFormat = timeType == 1 ? new SimpleDateFormat("dd MMM", Locale.US) : new SimpleDateFormat("dd MMM", Locale.US);
        } else {
            dateFormat = timeType == 1 ? new SimpleDateFormat("dd MMM yyyy", Locale.US) : new SimpleDateFormat("dd MMM yyyy", Locale.US);
        }
        return dateFormat.format(target.getTime());
    }

    public static String formatRelativeTime(Context context, long timestamp, int timeType) {
        Calendar now = Calendar.getInstance(Locale.US);
        int currentDay = now.get(Calendar.DAY_OF_YEAR);
        int currentYear = now.get(Calendar.YEAR);

        Calendar target = Calendar.getInstance(Locale.US);
        target.setTimeInMillis(timestamp);
        int targetDay = target.get(Calendar.DAY_OF_YEAR);
        int targetYear = target.get(Calendar.YEAR);

        boolean sameDay = currentYear == targetYear && currentDay == targetDay;
        boolean yesterday = currentYear == targetYear && currentDay - targetDay == 1;

        if (sameDay) {
            SimpleDateFormat formatter;
            // For today's timestamps, 14:05 becomes "02:05 PM" with type 1 and "14:05" with type
            // 2.
            if (timeType == 1) {
                formatter = new SimpleDateFormat("hh:mm a", Locale.US);
            } else {
                formatter = new SimpleDateFormat("HH:mm", Locale.US);
            }
            return formatter.format(target.getTime());
        }
        if (yesterday) {
            return context.getString(R.string.partner_date_yesterday);
        }

        SimpleDateFormat formatter;
        boolean sameYear = currentYear == targetYear;
        if (sameYear) {
            formatter = timeType == 1 ? new SimpleDateFormat("dd MMM", Locale.US) : new SimpleDateFormat("dd MMM", Locale.US);
        } else {
            formatter = timeType == 1 ? new SimpleDateFormat("dd MMM yyyy", Locale.US) : new SimpleDateFormat("dd MMM yyyy", Locale.US);
        }
        return formatter.format(target.getTime());
    }

    public static String formatClock(Context context, long timestamp, int timeType) {
        SimpleDateFormat formatter;
        if (timeType == 1) {
            formatter = new SimpleDateFormat("hh:mm a", Locale.US);
        } else {
            formatter = new SimpleDateFormat("HH:mm", Locale.US);
        }
        return formatter.format(new Date(timestamp));
    }

    public static String formatCount(long value) {
        // US grouping, so 1234567 becomes "1,234,567".
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        return numberFormat.format(value);
    }

    public static String formatAmount(double value) {
        // Always prints two decimals with grouping: 1234.5 becomes "1,234.50" and 0.5 becomes
        // "0.50". No locale is given, so the separators follow the default locale, and rounding
        // uses DecimalFormat's half-even default.
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,###,###,##0.00");
        decimalFormat.setDecimalSeparatorAlwaysShown(true);
        return decimalFormat.format(value);
    }
    public static String formatNumber(long n) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        return nf.format(n);
    }
}
