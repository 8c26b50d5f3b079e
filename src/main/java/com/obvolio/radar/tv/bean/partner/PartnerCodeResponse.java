/*
 * Gson model of a reply whose "data" object is read into PartnerCodeBean, alongside whatever
 * fields ObvoLioResponse declares. Gson binds each JSON key to the field named in @SerializedName,
 * so renaming a Java field leaves parsing unchanged but changing an annotation value stops that
 * key from being read.
 */
package com.obvolio.radar.tv.bean.partner;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

public class PartnerCodeResponse extends ObvoLioResponse {
    @SerializedName("data")
    private PartnerCodeBean data;

    public PartnerCodeBean getData() {
        return data;
    }

    public void setData(PartnerCodeBean data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can build it without an enclosing PartnerCodeResponse.
     */
    public static class PartnerCodeBean {
        @SerializedName("coin")
        private String coin;
        /**
         * The ret value is read as a boolean here, while PartnerInviteBean reads its ret as an
         * int.
         */
        @SerializedName("ret")
        private boolean ret;
        @SerializedName("code")
        private int code;
        @SerializedName("uid")
        private String uid;
        @SerializedName("name")
        private String name;

        public int getCode() {
            return code;
        }

        public String getCoin() {
            return coin;
        }

        public String getName() {
            return name;
        }

        public String getUid() {
            return uid;
        }

        public boolean isRet() {
            return ret;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRet(boolean ret) {
            this.ret = ret;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
