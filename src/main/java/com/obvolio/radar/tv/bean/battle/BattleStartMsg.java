/*
 * Describes a battle start with opponent profile and pending time; Gson's SerializedName maps the
 * JSON key type onto typeX.
 */
package com.obvolio.radar.tv.bean.battle;

import com.google.gson.annotations.SerializedName;

public class BattleStartMsg  {

    @SerializedName("type")
    public String typeX;
    public String uidPk;

    public String pkId;
    public PkUserInfo pkUserInfo;
    public long pendingTime;


    public static class PkUserInfo {

        public String uid;
        public String name;
        public String userimg;

    }
}
