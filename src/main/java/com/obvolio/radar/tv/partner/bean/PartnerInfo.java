/*
 * Holds the partner's own level record: name, partner_exp, partner_level_exp, level number,
 * percent and money. It is parsed from the ppLevelInfo response and also nested as levelInfo
 * inside MemberTaskInfo. Setters let code overwrite every value except the name.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerInfo {

    @SerializedName("name")
    @Expose
    String name;

    /**
     * partner_exp and partner_level_exp are two separate longs. Nothing here derives
     * partner_percent or partner_lvl from them; each value is copied as sent.
     */
    @SerializedName("partner_exp")
    @Expose
    long partnerExp;

    @SerializedName("partner_money")
    @Expose
    double partnerMoney;

    public void setPartnerMoney(double partnerMoney) {
        this.partnerMoney = partnerMoney;
    }
    @SerializedName("partner_level_exp")
    @Expose
    long partnerLevelExp;

    @SerializedName("partner_lvl")
    @Expose
    int partnerLevel;

    @SerializedName("partner_percent")
    @Expose
    float partnerPercent;

    public long getPartnerExp()
    {
        return partnerExp;
    }

    public long getPartnerLevelExp()
    {
        return partnerLevelExp;
    }

    public String getName()
    {
        return name;
    }

    public float getPartnerPercent()
    {
        return partnerPercent;
    }

    public double getPartnerMoney() {
        return partnerMoney;
    }

    // Does not store the name; it only comes from the server response
    public void setName(String name) {
    }

    public void setPartnerExp(long partnerExp) {
        this.partnerExp = partnerExp;
    }

    public void setPartnerLevelExp(long partnerLevelExp) {
        this.partnerLevelExp = partnerLevelExp;
    }

    public int getPartnerLevel() {
        return partnerLevel;
    }

    public void setPartnerLevel(int partnerLevel) {
        this.partnerLevel = partnerLevel;
    }

    public void setPartnerPercent(float partnerPercent) {
        this.partnerPercent = partnerPercent;
    }
}
