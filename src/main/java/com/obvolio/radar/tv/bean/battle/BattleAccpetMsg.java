/*
 * Holds an accepted battle invitation: both user ids, the battle id, the opponent's profile, and
 * start, end and punishment times.
 */
package com.obvolio.radar.tv.bean.battle;

public class BattleAccpetMsg {

    public String uidPk;
    public String uid;
    public String pkId;

    public UserInfo pkUserInfo;
    public long pkStartTime;

    public long pkEndTime;
    public long punishmentTime;

    public static class UserInfo {

        public String uid;
        public String name;
        public String userimg;
    }
}
