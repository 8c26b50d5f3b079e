/*
 * Gson fills the two ints from the JSON keys "ret" and "totalTimes"; a key missing from the JSON
 * leaves its field at 0. Being Serializable, the parsed object can be passed on through Java
 * serialization.
 */
package com.obvolio.radar.tv.service.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoWyd implements Serializable{

    @SerializedName("ret")
    private int ret;
    @SerializedName("totalTimes")
    private int totalTimes;

    public int getRet() {
        return ret;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }
}
