/*
 * Holds the server's sticker reply: the fields inherited from ObvoLioResponse plus a data object
 * with show and refresh flags, a version string and the list of FuItemBean entries.
 */
package com.obvolio.radar.tv.present.faceunity;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.faceunity.FuItemBean;

import java.io.Serializable;
import java.util.List;

public class FaceUnityDataResponse extends ObvoLioResponse {
    /**
     * May be null; FaceUnityPresent checks it before reading the version.
     */
    FaceUnityData data;

    public FaceUnityDataResponse() {

    }

    public FaceUnityData getData() {
        return data;
    }

    public void setData(FaceUnityData data) {
        this.data = data;
    }

    /**
     * Not static, so each instance keeps a hidden reference to its enclosing response, and Java
     * serialization writes that reference along with it.
     */
    public class FaceUnityData implements Serializable {
        private boolean show;
        private boolean refresh;
        private String ver;
        private List<FuItemBean> info;

        public List<FuItemBean> getInfo() {
            return info;
        }

        public String getVer() {
            return ver;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public boolean isShow() {
            return show;
        }

        public void setInfo(List<FuItemBean> info) {
            this.info = info;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}
