/*
 * Names the battle id with the winning and losing user ids.
 */
package com.obvolio.radar.tv.bean.battle;

public class BattleResultMsg {

    public String pkId;
    public String uidWin;
    public String uidLoss;
}
