package com.obvolio.radar.tv.service.bean;

/**
 * One row of the raw regions list (RegionLoader): key is the region code ("US", "US_CA",
 * "US_CA_LA"), value its display name, which is what the pickers save and show.
 */
public class RegionItem {
    private final String key;
    private final String value;

    public RegionItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return value;
    }
}
