/*
 * Wraps a guest notification: the inherited custom notification fields, a Data record describing
 * one guest user, and a flag stored on the message itself. Data keeps the user's icon, id, name,
 * two levels, join time and a real flag. It also keeps two host-side view values, a selection tick
 * and a contribution index, which only change through their setters.
 */
package com.obvolio.radar.tv.bean.guest;

import com.obvolio.radar.tv.bean.im.CustomNotificationMessage;

public class GuestCustomNotificationMessage extends CustomNotificationMessage {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public boolean exsitInStreamerRequestGuestingList;//是否存在于请求嘉宾列表中

    public static class Data {

        private String uicon;
        private String uid;
        private String uname;
        private int ulevel;
        private int streamerLevel;
        private boolean is_real;
        private long joinTime;
        //主播端用到，true 为选中 false 为不选中(即不打勾)
        private boolean isSelect;

        /**
         * Equality rests on uid alone, so two Data records with different names or levels still
         * match, and List.contains, indexOf or remove find a guest by id; it expects o to be a
         * Data whose uid is non-null.
         */
        @Override
        public boolean equals(Object o) {
            Data data = (Data) o;
            return data.getUid().equals(uid);
        }

        //主播端用到显示贡献等级
        public int getContributionIndex() {
            return contributionIndex;
        }

        public void setContributionIndex(int contributionIndex) {
            this.contributionIndex = contributionIndex;
        }

        //初始化 -1
        private int contributionIndex = -1;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }


        public boolean getIs_real() {
            return is_real;
        }

        public void setIs_real(boolean is_real) {
            this.is_real = is_real;
        }

        public long getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(long joinTime) {
            this.joinTime = joinTime;
        }

        public String getUicon() {
            return uicon;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getUlevel() {
            return ulevel;
        }

        public void setUlevel(int ulevel) {
            this.ulevel = ulevel;
        }

        public int getStreamerLevel() {
            return streamerLevel;
        }

        public void setStreamerLevel(int streamerLevel) {
            this.streamerLevel = streamerLevel;
        }
    }
}
