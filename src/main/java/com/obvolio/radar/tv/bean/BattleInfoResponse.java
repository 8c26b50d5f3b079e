package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.bean.battle.BattleRankMsg;
import com.obvolio.radar.tv.bean.battle.BattleResultMsg;

import java.util.List;

/**
 * Gson model for a battle's state: gift ranking, mute targets, timing, the opponent and the
 * result.
 */
public class BattleInfoResponse extends ObvoLioResponse {
    public Data data;

    public static class Data{
        public List<BattleRankMsg> giftRank;
        public String muteId;
        public int muteIdPk;
        /**
         * pkStartTime, pkEndTime and punishmentTime are raw longs, and their unit is not set by
         * this class.
         */
        public long pkEndTime;
        public String pkId;
        public BattleResultMsg pkResult;
        public long pkStartTime; // pk开始时间
        public PkUserInfo pkUserInfo;
        public long punishmentTime;
        public String uidPk;

        /**
         * The opponent's name, uid and image address.
         */
        public static class PkUserInfo{
            public String name;
            public String uid;
            public String userimg;
        }
    }
}
