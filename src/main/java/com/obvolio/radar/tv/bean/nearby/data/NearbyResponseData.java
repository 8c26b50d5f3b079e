/*
 * Carries one nearby reply: a NearbyModule, a token string, and the isEnd and moreHash flags.
 * Fields start as null or false and change only through the setters; setEnd writes the isEnd
 * field.
 */
package com.obvolio.radar.tv.bean.nearby.data;

public class NearbyResponseData {
    private NearbyModule nearbyModule;
    private String token;
    private boolean isEnd;
    private boolean moreHash;

    public NearbyModule getNearbyModule() {
        return nearbyModule;
    }

    public String getToken() {
        return token;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isMoreHash() {
        return moreHash;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setMoreHash(boolean moreHash) {
        this.moreHash = moreHash;
    }

    public void setNearbyModule(NearbyModule nearbyModule) {
        this.nearbyModule = nearbyModule;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
