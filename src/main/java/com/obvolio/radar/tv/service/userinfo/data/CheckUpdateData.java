/*
 * Holds the reply to an app update check: whether the call succeeded, a status code, the offered
 * version string, a download URL and whether the update is forced. Fields are set and read through
 * plain accessors with no checks, so a version or URL that was never set stays null.
 */
package com.obvolio.radar.tv.service.userinfo.data;

/**
 * 检测apk升级
 */

public class CheckUpdateData {
    private boolean state;
    private int code;
    private String version;
    private String url;
    private boolean force;


    public int getCode() {
        return code;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Booleans default to false, so an update counts as optional until setForce(true) is called.
     */
    public boolean getForce() {
        return force;
    }

    public boolean getState() {
        return state;
    }

    @Override
    public String toString() {
        return "CheckUpdateData{" +
                "code=" + code +
                ", state=" + state +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", force=" + force +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setReserved(String value) {

    }
}
