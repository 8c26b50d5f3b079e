/*
 * Loads the region list from the raw regions resource once per process and files each entry by
 * depth into a top-level list and two maps keyed by parent code. getInstance creates the single
 * loader on first use, and the constructor reads the whole resource synchronously, so that first
 * call blocks for the file read. The locale is fixed at that moment; later locale changes, or
 * other contexts passed to getInstance, do not reload anything.
 */
package com.obvolio.radar.tv.service.location.client;

import android.content.Context;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.RegionItem;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RegionLoader {
    private static final String logTag = "com.obvolio.radar.tv.service.g.g.a.b";
    private Context context;
    private String locale;
    private List<RegionItem> topRegions = new ArrayList<>();
    private Map<String, List<RegionItem>> level2Regions = new HashMap<>();
    private Map<String, List<RegionItem>> level3Regions = new HashMap<>();

    public RegionLoader(Context context) {
        LogUtil.debug("debug_log", logTag + "-->构造方法 ");
        this.context = context;
        this.locale = detectLocale();
        loadRegions();
    }

    /**
     * Returns the default locale's toString, such as fr_FR, which loadRegions compares by prefix
     * against the first field of each line.
     */
    private String detectLocale() {
        Locale l = context.getResources().getConfiguration().locale;
        return Locale.getDefault().toString();
    }

    private void loadRegions() {
        InputStream ipt = null;
        BufferedReader reader = null;
        try {
            ipt = context.getResources().openRawResource(R.raw.regions);
            reader = new BufferedReader(new InputStreamReader(ipt));
            long t = System.currentTimeMillis();
            String line;
            String[] each;
            while ((line = reader.readLine()) != null) {
                each = line.split("\\|");
                // A line is kept when its first field is a prefix of the device locale or of
                // en_GB; on fr_FR, lines tagged fr and lines tagged en are both registered, in
                // file order.
                if (locale.startsWith(each[0])) {
                    registerRegion(each);
                } else {
                    // fall back to en_GB
                    if ("en_GB".startsWith(each[0])) {
                        this.registerRegion(each);
                    }
                }

            }
            long et = System.currentTimeMillis();
            LogUtil.debug("debug_log", logTag + "-->" + "time=" + (et - t) + "ms");

        } catch (Exception reason) {
            reason.printStackTrace();
        } finally {
            if (ipt != null) {
                try {
                    ipt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's changes are seen by every other user of the
     * singleton.
     */
    public Map<String, List<RegionItem>> getLevel3Regions() {
        return level3Regions;
    }

    public List<RegionItem> getTopRegions() {
        return topRegions;
    }

    /**
     * Depth comes from the underscore-separated parts of the code in field 1. A goes to
     * topRegions, A_B is appended under key A in level2Regions, and A_B_C under key A_B in
     * level3Regions. Codes with four or more parts are ignored.
     */
    private void registerRegion(String[] each) {
        String key;
        String[] place = each[1].split("_");
        int length = place.length;
        if (length == 1) {
            RegionItem region = new RegionItem(each[1], each[2]);
            topRegions.add(region);
        } else if (length == 2) {
            int ix = each[1].indexOf("_");
            key = each[1].substring(0, ix);
            if (!level2Regions.containsKey(key)) {
                List<RegionItem> regions = new ArrayList<>();
                regions.add(new RegionItem(each[1], each[2]));
                level2Regions.put(key, regions);
            } else {
                level2Regions.get(key).add(new RegionItem(each[1], each[2]));
            }
        } else if (length == 3) {
            int ix = each[1].lastIndexOf("_");
            key = each[1].substring(0, ix);
            if (!level3Regions.containsKey(key)) {
                List<RegionItem> regions = new ArrayList<>();
                regions.add(new RegionItem(each[1], each[2]));
                level3Regions.put(key, regions);
            } else {
                level3Regions.get(key).add(new RegionItem(each[1], each[2]));
            }
        }
    }

    public Map<String, List<RegionItem>> getLevel2Regions() {
        return level2Regions;
    }

    private static RegionLoader instance;

    /**
     * Synchronized so that concurrent first calls build only one loader; the context from the
     * first call is the one kept.
     */
    public static synchronized RegionLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RegionLoader(context);
        }
        return instance;
    }

}
