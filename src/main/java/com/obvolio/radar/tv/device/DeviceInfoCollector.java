/*
 * Reads the Android ID, a readable device name, the app's version name and code, and the SDK
 * level, then stores them in preferences. These are the keys ApiClient later reads for its common
 * request fields.
 */
package com.obvolio.radar.tv.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.obvolio.radar.tv.util.PrefsUtil;

public class DeviceInfoCollector {

    private String androidId;
    private String deviceBrand;
    private String appVersion;
    private String sdkVersion;

    /**
     * If the package lookup throws, appVersion and sdkVersion keep their earlier values (null on a
     * first call) and are still written to preferences. The version code is not written at all in
     * that case.
     */
    public void collect(Context context) {

        androidId = Settings.Secure.getString(
                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        deviceBrand = getBrand();

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
            // Set only when the package lookup succeeds, although the value does not depend on it.
            sdkVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);
            PrefsUtil.putInt(context, "app_version_code", pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        PrefsUtil.putString(context, "device_id", androidId);
        PrefsUtil.putString(context, "brand", deviceBrand);
        PrefsUtil.putString(context, "app_version", appVersion);
        PrefsUtil.putString(context, "sdk_version", sdkVersion);
    }

    /**
     * The match is case-sensitive. Manufacturer "Google" with model "Pixel 4" gives "Google Pixel
     * 4". Manufacturer "samsung" with model "SM-G960" gives "Samsung SM-G960", with the model left
     * as is.
     */
    public String getBrand() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start or after whitespace and leaves every other
     * character's case alone. Non-letters do not use up the capital, so "4k tv" becomes "4K Tv".
     */
    private String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str))
            return str;

        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }
}
