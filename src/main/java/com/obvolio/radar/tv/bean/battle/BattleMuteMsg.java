/*
 * Carries a battle's mute state: two integer user ids, the battle id and an integer isMute.
 */
package com.obvolio.radar.tv.bean.battle;

public class BattleMuteMsg {

    public int uidPk;
    public int uid;
    public String pkId;
    public int isMute;
}
