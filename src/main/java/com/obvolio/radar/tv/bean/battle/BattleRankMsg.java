/*
 * Lists an anchor's total points and a ranked list of users, each with id, points and image;
 * points arrive as strings.
 */
package com.obvolio.radar.tv.bean.battle;

import java.util.List;

public class BattleRankMsg {

    public int anchorId;
    public String totalPoints;

    public List<RankUser> rankList;

    public static  class RankUser {

        public int uid;
        public String points;
        public String userimg;

    }
}
