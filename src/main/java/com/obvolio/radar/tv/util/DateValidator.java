/*
 * Accepts a birth date only if it falls between ninety-nine years ago and the current moment.
 */
package com.obvolio.radar.tv.util;

import java.util.Calendar;

/**
 * Class DateValidator 验证日期
 */

public class DateValidator {

    public static boolean isValidBirthDate(int _year, int _month, int _day) {
        Calendar calendar = Calendar.getInstance();

        // Lower bound is the current instant minus 99 years.
        calendar.add(Calendar.YEAR, -99);
        long startMilli = calendar.getTimeInMillis();

        // Reuses the calendar and keeps the current time of day; the month is zero-based, as
        // Calendar expects.
        calendar.set(_year, _month, _day);
        long endMilli = calendar.getTimeInMillis();

        return startMilli <= endMilli && endMilli <= System.currentTimeMillis();
    }
}
