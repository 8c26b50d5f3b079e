/*
 * Carries a rejection's type string and the rejected battle id.
 */
package com.obvolio.radar.tv.bean.battle;

public class BattleRejectMsg {

    public String type;
    public String pkId;
}
