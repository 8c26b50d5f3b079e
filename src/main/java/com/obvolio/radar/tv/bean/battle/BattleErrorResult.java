/*
 * Pairs an error hint text with a numeric code, both given to the constructor.
 */
package com.obvolio.radar.tv.bean.battle;

public class BattleErrorResult {

    public String hint;
    public int code;

    public BattleErrorResult(String hint, int code) {
        this.hint = hint;
        this.code = code;
    }
}
