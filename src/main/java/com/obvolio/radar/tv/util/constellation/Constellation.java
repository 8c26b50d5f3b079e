/*
 * Maps a date to one of twelve zodiac sign indices, then looks up that sign's icon, profile icon
 * or English name by the index. The three lookup arrays are parallel and start at Capricorn, so
 * index 0 is the sign covering early January. The String overload parses the text, delegates to
 * the Date overload, and returns -1 on failure. Each getter turns -1 into 0 or an empty string.
 */
package com.obvolio.radar.tv.util.constellation;

import com.obvolio.livestreaming.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 星座相关工具类
 */
public class Constellation {
    /**
     * 星座icon
     */
    public static final int[] constellationIcons = {R.drawable.ic_constellation_capricorn, R.drawable.ic_constellation_aquarius, R.drawable.ic_constellation_pisces, R.drawable.ic_constellation_aries, R.drawable.ic_constellation_taurus,
            R.drawable.ic_constellation_gemini, R.drawable.ic_constellation_cancer, R.drawable.ic_constellation_leo, R.drawable.ic_constellation_virgo, R.drawable.ic_constellation_libra, R.drawable.ic_constellation_scorpio,
            R.drawable.ic_constellation_sagittarius};

    /**
     * 我的星座icon
     */
    public static final int[] meConstellationIcons = {R.drawable.me_constellation_capricorn, R.drawable.me_constellation_aquarius, R.drawable.me_constellation_pisces, R.drawable.me_constellation_aries,
            R.drawable.me_constellation_taurus, R.drawable.me_constellation_gemini, R.drawable.me_constellation_cancer, R.drawable.me_constellation_leo, R.drawable.me_constellation_virgo,
            R.drawable.me_constellation_libra, R.drawable.me_constellation_scorpio, R.drawable.me_constellation_sagittarius};

    /**
     * 星座的名称
     */
    public static final String[] constellationNames = new String[] {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer",
            "Leo", "Virgo", "Libras", "Scorpio", "Sagittarius"};

    /**
     * 每月中下一个星座的开始天
     * 1 ~ constellationEndDays[i] - 1 为星座 i
     * constellationEndDays[i] ~ 31 为星座 (i + 1) % 12
     */
    public static final int[] constellationEndDays = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 23, 22, 22};

    /**
     * 通过日期得到星座坐标
     *
     * @param date yyyy-MM-dd hh:mm:ss
     * @return 星座坐标，解析失败时为-1
     */
    public static int getConstellationIndex(String date) {
        // Pattern hh reads the hour in 12-hour form. Any parse failure, including a null argument,
        // is caught below and reported as -1 rather than thrown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date1;
        try {
            date1 = format.parse(date);
        } catch (Exception e) {
            return -1;
        }
        return getConstellationIndex(date1);
    }

    /**
     * 通过星座坐标得到星座Icon
     *
     * @param index 星座坐标
     * @return 星座Icon
     */
    public static int getConstellationIcon(int index) {
        if (index == -1) {
            return 0;
        }
        // Only -1 is guarded; any other index outside 0..11 throws ArrayIndexOutOfBoundsException.
        return constellationIcons[index];
    }

    /**
     * 通了星座坐标得到星座名称
     *
     * @param index 星座坐标
     * @return 星座名称
     */
    public static String getConstellationName(int index) {
        if (index == -1) {
            return "";
        }
        return constellationNames[index];
    }

    /**
     * 通过Date得到星座坐标
     * 1 ~ constellationEndDays[i] - 1 为星座 i
     * constellationEndDays[i] ~ 31 为星座 (i + 1) % 12
     *
     * @param date 日期
     * @return 星座坐标
     */
    public static int getConstellationIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so it indexes constellationEndDays directly. Before the
        // day check it names the sign that ends in that month (January, month 0, is Capricorn).
        int idx = (calendar.get(Calendar.MONTH));
        if (calendar.get(Calendar.DAY_OF_MONTH) >= constellationEndDays[idx]) {
            // Example: January 20 gives month 0 and 20 >= 20, so index 1 (Aquarius). December 22
            // gives 11 and 22 >= 22, and the modulo wraps 12 back to 0 (Capricorn).
            idx = (idx + 1) % 12;
        }
        return idx;
    }

    /**
     * 得到我的星座的icon
     *
     * @param index 星座坐标
     * @return 我的星座Icon
     */
    public static int getMeConstellationIcon(int index) {
        if (index == -1) {
            return 0;
        }
        return meConstellationIcons[index];
    }
}
