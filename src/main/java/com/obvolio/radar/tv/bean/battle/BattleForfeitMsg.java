/*
 * Names the user and the battle id of a forfeit.
 */
package com.obvolio.radar.tv.bean.battle;

public class BattleForfeitMsg {

    public String uid;
    public String pkId;
}
