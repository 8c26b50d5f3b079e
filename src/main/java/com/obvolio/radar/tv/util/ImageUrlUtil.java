/*
 * Helpers for ages, thumbnail URLs and simple code checks. Both age methods compare today's year,
 * month and day against the birth date. They subtract one when this year's birthday has not yet
 * come and clamp negative results to 0. The remaining methods either forward to these or test a
 * single value.
 */
package com.obvolio.radar.tv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ImageUrlUtil {

    public static int getAgeFromBirthday(String strBirthday){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date convertDate;
        try{
            convertDate = sdf.parse(strBirthday);
        }catch (ParseException | NullPointerException e){
            // A null or unparsable birthday string yields age 0 instead of an error.
            return 0;
        }
        //get now
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDate = now.get(Calendar.DATE);
        //get birthday
        now.setTime(convertDate);
        int birthYear = now.get(Calendar.YEAR);
        int birthMonth = now.get(Calendar.MONTH);
        int birthDate = now.get(Calendar.DATE);
        //perform subtract operation
        int mYear = nowYear - birthYear;
        // Example: born in month index 5 on day 10, and today is month 5 day 9, so the year
        // difference drops by one.
        if (nowMonth < birthMonth || (nowMonth == birthMonth && nowDate < birthDate)){
            mYear =  mYear-1;
        }
        return mYear<0?0:mYear;
    }


    public static String getThumbUrl(String url) {
        String thumbPortrait;
        LogUtil.log("debug_log", "getThumbPortrait: " + url);

        if (url == null)
            return null;

        // Replaces every "uploads/" occurrence, so ".../uploads/a.jpg" becomes
        // ".../uploads/min/a.jpg". A URL that already holds "uploads/min/" gains a second "min/".
        thumbPortrait = url.replace("uploads/", "uploads/min/");
        LogUtil.log("debug_log", "getThumbPortrait: thumb" + thumbPortrait);

        return thumbPortrait;
    }

    public static boolean isValueThree(String relation) {
        // Putting the constant first makes a null relation return false.
        if ("3".equals(relation)) {
            return true;
        } else {
            return false;
        }
    }

    public static int getAgeFromTimestamp(long timeStamp){
        Date convertDate;
        // The timestamp is read as epoch milliseconds.
        convertDate = new Date(timeStamp);

        // The same Calendar is reused for the birth date after today's fields have been read, so
        // that order must be kept.
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDate = now.get(Calendar.DATE);
        //get birthday
        now.setTime(convertDate);
        int birthYear = now.get(Calendar.YEAR);
        int birthMonth = now.get(Calendar.MONTH);
        int birthDate = now.get(Calendar.DATE);
        //perform subtract operation
        int mYear = nowYear - birthYear;
        if (nowMonth < birthMonth || (nowMonth == birthMonth && nowDate < birthDate)){
            mYear =  mYear-1;
        }
        return mYear<0?0:mYear;
    }

    public static boolean isTypeOne(int chatType) {
        return 1 == chatType;
    }

    public static int getAge(String birthday) {
        return getAgeFromBirthday(birthday);
    }

    public static int formatBirthday(long timeStamp) {
        return getAgeFromTimestamp(timeStamp);
    }

    public static String buildUrl(String url) {
        return getThumbUrl(url);
    }

    public static String toImageUrl(String url) {
        return getThumbUrl(url);
    }

    public static boolean isTrue(int value) {
        return isTypeOne(value);
    }
}
