/*
 * Gson model of an invite reply: an int ret plus an "info" object read into PartnerInviteInfo with
 * the share URL, the total and used counts, and the invite code. Any key missing from the JSON
 * leaves its field at null or 0.
 */
package com.obvolio.radar.tv.bean.partner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PartnerInviteBean implements Serializable {
    @SerializedName("info")
    private PartnerInviteInfo partnerInviteInfo;
    @SerializedName("ret")
    private int ret;

    public PartnerInviteInfo getPartnerInviteInfo() {
        return partnerInviteInfo;
    }

    public int getRet() {
        return ret;
    }

    public void setPartnerInviteInfo(PartnerInviteInfo partnerInviteInfo) {
        this.partnerInviteInfo = partnerInviteInfo;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public static class PartnerInviteInfo {
        @SerializedName("share_url")
        private String shareUrl;

        /**
         * The total_num and use_num values stay strings, so code that compares or subtracts them
         * must parse them first, and parsing fails on null or non-numeric text.
         */
        @SerializedName("total_num")
        private String totalNum;

        @SerializedName("use_num")
        private String useNum;

        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getUseNum() {
            return useNum;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setUseNum(String useNum) {
            this.useNum = useNum;
        }
    }
}
