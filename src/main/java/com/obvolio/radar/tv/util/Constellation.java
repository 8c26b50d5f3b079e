/*
 * Maps a 1-based birth month and a day to a zodiac name or icon through two parallel arrays.
 */
package com.obvolio.radar.tv.util;

import com.obvolio.livestreaming.R;

public class Constellation {

    public static final String[] NAMES = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini",
            "Cancer", "Leo", "Virgo", "Libras", "Scorpio", "Sagittarius", "Capricorn"};
    /**
     * START_DAYS[m - 1] is the first day of month m that belongs to the next sign. Both lookups
     * pick index month - 1 before that day and index month from it onward. NAMES and ICONS
     * therefore need 13 entries with Capricorn at both ends: month 1 day 10 gives index 0, and
     * month 12 day 25 gives index 12. month must be 1 to 12.
     */
    public static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 23, 22, 22};
    public static final int[] ICONS = {R.drawable.icon_constellation_capricorn, R.drawable.icon_constellation_aquarius,
            R.drawable.icon_constellation_pisces, R.drawable.icon_constellation_aries, R.drawable.icon_constellation_taurus,
            R.drawable.icon_constellation_gemini, R.drawable.icon_constellation_cancer, R.drawable.icon_constellation_leo,
            R.drawable.icon_constellation_virgo, R.drawable.icon_constellation_libra, R.drawable.icon_constellation_scorpio,
            R.drawable.icon_constellation_sagittarius, R.drawable.icon_constellation_capricorn};

    /**
     * 根据日期计算星座
     *
     * @return String
     */
    public static String getConstellationName(int month, int day) {
        return NAMES[day < START_DAYS[month - 1] ? month - 1 : month];
    }

    public static int getConstellationIcon(int month, int day) {
        return ICONS[day < START_DAYS[month - 1] ? month - 1 : month];
    }
}
