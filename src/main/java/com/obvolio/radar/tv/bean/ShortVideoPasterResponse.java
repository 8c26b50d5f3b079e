/*
 * Wraps a paster list reply: the "data" key is read into the nested Data, which carries a refresh
 * flag, a ver string and a list of PasterInfo.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.present.shortvideo.PasterInfo;

import java.util.List;

public class ShortVideoPasterResponse extends ObvoLioResponse {
    @SerializedName("data")
    private Data pasterData;

    public Data getPasterData() {
        return pasterData;
    }

    public void setPasterData(Data pasterData) {
        this.pasterData = pasterData;
    }

    public static class  Data{
        private boolean refresh;
        private String ver;
        private List<PasterInfo> info;

        public List<PasterInfo> getInfo() {
            return info;
        }

        public String getVer() {
            return ver;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public void setInfo(List<PasterInfo> info) {
            this.info = info;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}
