/*
 * Static helpers that fill profile TextViews from user data and preferences. They cover the
 * nickname, with an add-name icon when it is empty, a constellation from the birthday, a gender
 * badge with age, and a location line with a time-ago suffix and sometimes a distance in miles.
 * They also read a cached location from JSON and build a signed avatar URL. The location text
 * depends on the uid, location_changed and location_changed_time preferences, which together
 * decide between own-profile and other-profile output.
 */
package com.obvolio.radar.tv.service.format;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.Constellation;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SpanHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfoViews {

    /**
     * Shared by every setBirthdayText call. SimpleDateFormat is not thread-safe, so parsing must
     * stay on one thread at a time. Only the month and day of the parsed date are used.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    public static LocationInfo getLocationInfo(Context context) {
        // Reads app-wide preferences. A missing or empty string yields null; otherwise Gson maps
        // the JSON to LocationInfo.
        String locationStr = PrefsUtil.getString(App.getAppContext(), "location_changed_json", null);
        if (TextUtils.isEmpty(locationStr)) {
            return null;
        }
        return new Gson().fromJson(locationStr, LocationInfo.class);
    }

    public static void setAtName(String nickname, TextView tvName) {
        if (TextUtils.isEmpty(nickname)) {
            tvName.setText("");
        } else {
            // Example: "amy" becomes "@amy", which SpanHelper.colorMatches receives with grey
            // #707070 and "@" as the text to match.
            String atName = "@" + nickname;
            tvName.setText(SpanHelper.colorMatches(Color.parseColor("#707070"), atName, "@"));
        }
    }

    public static String getSmallIconUrl(String uid, boolean isThumb) {

        // The key is HashUtil.hash of the uid followed by the literal "image". For uid 42 that
        // hashes "42image", and the URL becomes baseUrl?ct=image&uid=42&key=<hash>, plus
        // &isthumb=true for thumbnails.
        String sign = HashUtil.hash(uid + "image");

        StringBuilder uri = new StringBuilder(NetworkManager.baseUrl);
        uri.append("?ct=image");
        uri.append("&uid=");
        uri.append(uid);
        uri.append("&key=");
        uri.append(sign);
        if (isThumb) {
            uri.append("&isthumb=true");
        }
        LogUtil.debug("UserInfoUtil", "small icon --->" + uri.toString());

        return uri.toString();
    }

    /**
     * @param nickName     昵称
     * @param mNickNameTV  显示区
     * @param defaultTitle 默认显示文字
     */
    public static void setNickName(String nickName, TextView mNickNameTV, String defaultTitle) {
        if (TextUtils.isEmpty(nickName)) {
            mNickNameTV.setText(defaultTitle);
            // setCompoundDrawables draws using the drawable's own bounds, so setBounds to the
            // intrinsic size is required or the icon will not show.
            Drawable drawable = ContextCompat.getDrawable(mNickNameTV.getContext(), R.drawable.icon_me_home_add_nick_name);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mNickNameTV.setCompoundDrawablePadding(ScreenUtil.dpToPx(mNickNameTV.getContext(), 5.0F));
            mNickNameTV.setCompoundDrawables(drawable, null, null, null);
        } else{
            mNickNameTV.setText(nickName);
            // Clearing the drawables removes the add-name icon when a reused view later gets a
            // real name.
            mNickNameTV.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setBirthdayText(String strBirthday, TextView info_age_tv) {
        // The string "0" is treated as no birthday and hides the view.
        if (TextUtils.isEmpty(strBirthday) || strBirthday.equals("0")) {
            info_age_tv.setVisibility(View.GONE);
        } else {
            try {
                Date date = dateFormat.parse(strBirthday);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based. For 1990-03-21, month is 2, so newMonth 3 and day
                // 21 go to Constellation.
                int newMonth = month + 1;
                String starName = Constellation.getConstellationName(newMonth, day);
                int constellationIcon = Constellation.getConstellationIcon(newMonth, day);
                info_age_tv.setText(starName);

                Drawable drawable = ContextCompat.getDrawable(info_age_tv.getContext(), constellationIcon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                info_age_tv.setCompoundDrawables(drawable, null, null, null);

                info_age_tv.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable birthday hides the view rather than leaving old text showing.
                info_age_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据性别设置背景色
     *
     * @param info_gender_tv
     * @param bean
     */
    public static void setGenderIcon(Context context, UserInfoBean bean, TextView info_gender_tv) {
        int sex = bean.getSex();

        // Sex 1 and 2 get the male or female icon and background. Any other value, including 0,
        // gets no icon and the secret background.
        if (sex == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_profile_man);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            info_gender_tv.setCompoundDrawables(drawable, null, null, null);
            info_gender_tv.setBackgroundResource(R.drawable.bg_edit_profile_gender_male);
        } else if (sex == 2) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_profile_female);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            info_gender_tv.setCompoundDrawables(drawable, null, null, null);
            info_gender_tv.setBackgroundResource(R.drawable.bg_edit_profile_gender_female);
        } else {
            info_gender_tv.setCompoundDrawables(null, null, null, null);
            info_gender_tv.setBackgroundResource(R.drawable.bg_edit_profile_gender_secret);
        }

        String birthday = bean.getBirthday();
        int age = ImageUrlUtil.getAgeFromBirthday(birthday);
        // The age text appears only when ImageUrlUtil returns a positive age and isHideAge is
        // false; otherwise the text is cleared.
        if (age > 0) {
            if (!bean.isHideAge()) {
                info_gender_tv.setText(age + "");
            } else {
                info_gender_tv.setText("");
            }
        } else {
            info_gender_tv.setText("");
        }

        // When no age is shown, the badge stays visible unless sex is 0. Example: sex 0 with an
        // unhidden age of 25 takes the else branch and shows "25" with no icon.
        if (TextUtils.isEmpty(birthday) || birthday.equals("0") || age == 0 || bean.isHideAge()) {
            if (sex == 0) {
                info_gender_tv.setVisibility(View.GONE);
            } else {
                info_gender_tv.setVisibility(View.VISIBLE);
            }
        } else {
            info_gender_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置定位信息
     *
     * @param bean
     * @param info_location_tv
     */
    public static void setLocationText(UserInfoBean bean, TextView info_location_tv) {
        // The stored uid decides whether the bean is the viewer's own profile.
        String id = PrefsUtil.getString(App.getAppContext(), "uid");
        StringBuilder builder = new StringBuilder();

        String location = bean.getLocation();

        // Without a MeLocation the method returns before setText, so the view keeps whatever it
        // showed before.
        if (bean.getMeLocation() == null) {
            return;
        }

        // The time is treated as epoch seconds because it is subtracted from currentTime in
        // seconds. A non-numeric value throws NumberFormatException. Example: a time 600 less than
        // now passes 600 to formatTimeAgo.
        long timer = Long.parseLong(bean.getMeLocation().getTime());

        //当前时间
        long currentTime = System.currentTimeMillis() / 1000;

        if (bean.getUid().equals(id)) {//自己看自己信息
            // An empty location shows only the bracketed time-ago text, with no icon.
            if (TextUtils.isEmpty(location)) {
                builder.append("(").append(DistanceUtil.formatTimeAgo(currentTime - timer)).append(")");
            } else {
                Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_mini_location);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                info_location_tv.setCompoundDrawables(drawable, null, null, null);

                String info_location_change = PrefsUtil.getString(App.getAppContext(), "location_changed");
                // When location_changed holds a value, the viewer's own distance is shown as the
                // fixed text 0.00 mi.
                if (TextUtils.isEmpty(info_location_change)) {
                    builder.append(location).append("(").append(DistanceUtil.formatTimeAgo(currentTime - timer)).append(")");
                } else {
                    builder.append(location).append("(")
                            .append("0.00").append(" mi")
                            .append(" - ").append(DistanceUtil.formatTimeAgo(currentTime - timer)).append(")");
                }
            }
            info_location_tv.setText(builder.toString());
        } else {//查看他人信息

            if (TextUtils.isEmpty(location)) {
                builder.append("(").append(DistanceUtil.formatTimeAgo(currentTime - timer)).append(")");
            } else {
                long updatetime = PrefsUtil.getLong(App.getAppContext(), "location_changed_time");

                // location_changed_time is in milliseconds, so it is divided by 1000 before
                // comparing. If the viewer's location is over 300 seconds old, no distance is
                // shown. Example: 400 seconds old gives 400 > 300, so the line is location plus
                // time-ago only.
                if (((currentTime - updatetime / 1000) > 300)) {
                    builder.append(location).append("(").append(DistanceUtil.formatTimeAgo(currentTime - timer)).append(")");
                } else {
                    MeLocation meLocation = bean.getMeLocation();  //对方定位
                    String info_location_change = PrefsUtil.getString(App.getAppContext(), "location_changed");  //我的定位
                    // A distance needs the other user's latitude, the viewer's stored location and
                    // lbsPrivacy equal to 1. Any miss falls back to location plus time-ago.
                    if (meLocation != null && !TextUtils.isEmpty(meLocation.getLatitude()) && !TextUtils.isEmpty(info_location_change) && bean.getLbsPrivacy() == 1) {

                        //地址图标
                        Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_mini_location);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        info_location_tv.setCompoundDrawables(drawable, null, null, null);

                        //对方定位信息
                        double latitude01 = Double.parseDouble(meLocation.getLatitude());
                        double longitude01 = Double.parseDouble(meLocation.getLongitude());

                        //我的定位信息
                        String[] split = info_location_change.split("_");
                        double latitude02 = Double.parseDouble(split[0]);
                        double longitude02 = Double.parseDouble(split[1]);
                        // The miles value is formatted by DistanceUtil.formatDistance, followed by
                        // " mi" and the time-ago text.
                        double distance = DistanceUtil.haversineMiles(latitude01, longitude01, latitude02, longitude02);
                        LogUtil.info("debug_log", "UserInfoUtil--> 距离 distance = " + distance);
                        builder.append(bean.getLocation()).append("(")
                                .append(DistanceUtil.formatDistance(distance)).append(" mi")
                                .append(" - ").append(DistanceUtil.formatTimeAgo(currentTime - timer)).append(")");

                    } else {
                        builder.append(bean.getLocation()).append("(").append(DistanceUtil.formatTimeAgo(currentTime - timer)).append(")");
                    }
                }

            }
            info_location_tv.setText(builder.toString());
        }
    }

}
