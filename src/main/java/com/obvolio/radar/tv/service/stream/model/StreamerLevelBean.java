/*
 * Serializable streamer-level record whose fields Gson maps through @SerializedName to JSON keys
 * of the same names, so renaming a Java field leaves the JSON format unchanged. It only stores
 * values; percent is kept as given and is not computed from the experience fields.
 */
package com.obvolio.radar.tv.service.stream.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StreamerLevelBean implements Serializable {
    @SerializedName("desc") private String desc;
    @SerializedName("exp") private int exp;
    @SerializedName("level_exp") private int level_exp;
    @SerializedName("lvl") private int lvl;
    @SerializedName("next_coin") private int next_coin;
    @SerializedName("next_exp") private int next_exp;
    /**
     * percent is the only float field and the other numbers are int; a key missing from the JSON
     * leaves its field at its default, 0 or null.
     */
    @SerializedName("percent") private float percent;

    public String getDesc() {
        return desc;
    }

    public int getExp() {
        return exp;
    }

    public int getLevel_exp() {
        return level_exp;
    }

    public int getLvl() {
        return lvl;
    }

    public int getNext_coin() {
        return next_coin;
    }

    public int getNext_exp() {
        return next_exp;
    }

    public float getPercent() {
        return percent;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLevel_exp(int level_exp) {
        this.level_exp = level_exp;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setNext_coin(int next_coin) {
        this.next_coin = next_coin;
    }

    public void setNext_exp(int next_exp) {
        this.next_exp = next_exp;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
