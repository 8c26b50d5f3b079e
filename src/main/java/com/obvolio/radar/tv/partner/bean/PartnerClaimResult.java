/*
 * Result of a ppClaim call for one invitee: the points added, a description, and the partner's
 * updated money, level, experience and percent. It uses the same JSON keys as PartnerInfo, and all
 * fields are private and read-only once Gson fills them.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerClaimResult {
    @SerializedName("partner_money")
    @Expose
    private double partnerMoney;
    @SerializedName("increase_points")
    @Expose
    private int increasePoints;

    @SerializedName("partner_desc")
    @Expose
    private String partnerDesc;

    @SerializedName("partner_lvl")
    @Expose
    private int partnerLevel;

    @SerializedName("partner_exp")
    @Expose
    private long partnerExp;

    @SerializedName("partner_level_exp")
    @Expose
    private long partnerLevelExp;

    /**
     * partner_percent is taken as the server sends it, with no scale or range applied here.
     */
    @SerializedName("partner_percent")
    @Expose
    private float partnerPercent;

    public int getIncreasePoints()
    {
        return increasePoints;
    }

    public String getPartnerDesc()
    {
        return partnerDesc;
    }

    public long getPartnerExp()
    {
        return partnerExp;
    }

    public int getPartnerLevel()
    {
        return partnerLevel;
    }

    public long getPartnerLevelExp()
    {
        return partnerLevelExp;
    }

    public double getPartnerMoney()
    {
        return partnerMoney;
    }

    public float getPartnerPercent()
    {
        return partnerPercent;
    }
}
