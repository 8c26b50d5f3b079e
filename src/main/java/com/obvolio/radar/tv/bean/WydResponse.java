/*
 * Wraps a reply whose "data" object holds an int ret and an int totalTimes, each mapped by
 * @SerializedName and left at 0 when its key is missing.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WydResponse extends ObvoLioResponse {

    @SerializedName("data")
    private WydData data;

    public WydData getData() {
        return data;
    }

    public void setData(WydData data) {
        this.data = data;
    }

    public static class WydData implements Serializable{

        @SerializedName("ret")
        private int ret;

        /**
         * The key is camel-case "totalTimes", unlike the "totaltimes" read by
         * VerifyCodeResponse.Data.
         */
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
}
