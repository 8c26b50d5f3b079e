/*
 * Carries a pause or resume event for one anchor; the constructor packs its uid, nick and avatar
 * arguments into the nested Anchor, storing nick as name and avatar as userimg.
 */
package com.obvolio.radar.tv.bean.battle;

public class BattleAnchorPauseResumeMsg {

    public int type;
    public Anchor pkUserInfo;

    public BattleAnchorPauseResumeMsg(int type, String uid, String nick, String avatar) {
        this.type = type;
        pkUserInfo = new Anchor(uid,nick,avatar);
    }

    public static class Anchor{
        public String uid;
        public String name;
        public String userimg;

        public Anchor(String uid, String name, String userimg) {
            this.uid = uid;
            this.name = name;
            this.userimg = userimg;
        }
    }

}
