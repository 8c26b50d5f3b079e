/*
 * Formats millisecond timestamps for display, either as a relative age capped at 14 days or as a
 * chat label. The chat label shows the time for today, "Yesterday" for the previous calendar day,
 * and the date otherwise. The chat formatters compare the year, month and day fields of two
 * Calendars in the default time zone. They pick a 12- or 24-hour pattern from the system time
 * setting, and every pattern is rendered through formatDate.
 */
package com.obvolio.radar.tv.util;

import android.provider.Settings;

import com.obvolio.radar.tv.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {
    public TimeUtils() {
    }

    /**
     * Relative time since the given timestamp, capped at 14 days.
     *
     * @param timestamp ms
     */
    public static String formatRelativeTime(long timestamp) {
        Calendar timeCalendar;
        timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(timestamp);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());

        // The difference is in whole seconds. A timestamp in the future gives a negative value,
        // which is clamped to 0 below and prints "0 m ago".
        long secondDiff = (currentCalendar.getTimeInMillis() - timeCalendar.getTimeInMillis()) / 1000;

        String str = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);
        long localSecondDiff = Math.max(0, secondDiff);
        // Integer division truncates: 5399 s, just under 1.5 h, prints "1 h ago". Fourteen days or
        // more prints "14d ago".
        if (localSecondDiff < 3600) {
            return (localSecondDiff / 60) + " m ago";
        } else if (localSecondDiff < 24 * 3600) {
            return (localSecondDiff / 3600) + " h ago";
        } else if (localSecondDiff < 14 * 24 * 3600) {
            return (localSecondDiff / (24 * 3600)) + " d ago";
        } else {
            return "14d ago";
        }
    }

    /**
     * Time of day for today, "Yesterday" with the time, otherwise the date with the time.
     *
     * @param timestamp ms
     */
    public static String formatChatTime(long timestamp) {
        StringBuffer sb = new StringBuffer();
        Calendar timeCalendar;
        timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(timestamp);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());

        long secondDiff = (currentCalendar.getTimeInMillis() - timeCalendar.getTimeInMillis()) / 1000;

        String my_time_format;
        String str = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);
        // The setting is null when it was never set, which selects the 12-hour pattern. "H:mm"
        // shows 21:05, while "h:mm aaa" shows 9:05 PM in an English locale.
        if ("24".equals(str)) {
            my_time_format = "H:mm";
        } else {
            my_time_format = "h:mm aaa";
        }
        if (currentCalendar.get(Calendar.YEAR) == timeCalendar.get(Calendar.YEAR)) {
            if (currentCalendar.get(Calendar.MONTH) == timeCalendar.get(Calendar.MONTH)) {
                // A later timestamp on the same calendar day also lands here and shows only its
                // time.
                if (currentCalendar.get(Calendar.DAY_OF_MONTH) == timeCalendar.get(Calendar.DAY_OF_MONTH)) {
                    sb.append(formatDate(timeCalendar.getTimeInMillis(), my_time_format));
                } else if ((currentCalendar.get(Calendar.DAY_OF_MONTH) - timeCalendar.get(Calendar.DAY_OF_MONTH)) == 1) {
                    sb.append("Yesterday");
                    sb.append(" ");
                    sb.append(formatDate(timeCalendar.getTimeInMillis(), my_time_format));
                } else {
                    // The full form is a two-digit day, the abbreviated month name and a
                    // four-digit year, followed by the time.
                    sb.append(formatDate(timeCalendar.getTimeInMillis(), "dd MMM yyyy " + my_time_format));
                }
            } else {
                sb.append(formatDate(timeCalendar.getTimeInMillis(), "dd MMM yyyy " + my_time_format));
            }
        } else {
            sb.append(formatDate(timeCalendar.getTimeInMillis(), "dd MMM yyyy " + my_time_format));
        }

        return sb.toString();
    }

    /**
     * Time of day for today, "Yesterday", otherwise the date only.
     *
     * @param timestamp ms
     */
   public static String formatShortDateTime(long timestamp) {
        StringBuffer sb = new StringBuffer();
        Calendar timeCalendar;
        timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(timestamp);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());

        long secondDiff = (currentCalendar.getTimeInMillis() - timeCalendar.getTimeInMillis()) / 1000;

        String my_time_format;
        String str = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);
        if ("24".equals(str)) {
            my_time_format = "H:mm";
        } else {
            my_time_format = "h:mm aaa";
        }
        if (currentCalendar.get(Calendar.YEAR) == timeCalendar.get(Calendar.YEAR)) {
            if (currentCalendar.get(Calendar.MONTH) == timeCalendar.get(Calendar.MONTH)) {
                if (currentCalendar.get(Calendar.DAY_OF_MONTH) == timeCalendar.get(Calendar.DAY_OF_MONTH)) {
                    sb.append(formatDate(timeCalendar.getTimeInMillis(), my_time_format));
                } else if ((currentCalendar.get(Calendar.DAY_OF_MONTH) - timeCalendar.get(Calendar.DAY_OF_MONTH)) == 1) {
                    sb.append("Yesterday");
                } else {
                    sb.append(formatDate(timeCalendar.getTimeInMillis(), "dd MMM yyyy"));
                }
            } else {
                sb.append(formatDate(timeCalendar.getTimeInMillis(), "dd MMM yyyy"));
            }
        } else {
            sb.append(formatDate(timeCalendar.getTimeInMillis(), "dd MMM yyyy"));
        }

        return sb.toString();
    }

    /**
     * @param time ms
     */
    public static String formatDate(long time, String template) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Creates a new formatter on each call, using the default locale and time zone. An invalid
        // template throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(template);
        return formatter.format(calendar.getTime());
    }
}
