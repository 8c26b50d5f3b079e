/*
 * Holds the body of the ppExchangeInfo response: money totals, the available point balance, the
 * coin and buck caps, and the exchange_buck and exchange_coin values. Each field is mapped from
 * its snake_case JSON key by @SerializedName.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExchangeInfo {
    @SerializedName("total_money")
    @Expose
    public double totalMoney;

    @SerializedName("available_money")
    @Expose
    public double availableMoney;

    @SerializedName("available_points")
    @Expose
    public long availablePoints;

    @SerializedName("maximum_coin")
    @Expose
    public long maximumCoin;

    @SerializedName("maximum_buck")
    @Expose
    public long maximumBuck;

    /**
     * These two are read as int while the caps are long, so Gson rejects a JSON number outside the
     * int range for them.
     */
    @SerializedName("exchange_buck")
    @Expose
    public int exchangeBuck;

    @SerializedName("exchange_coin")
    @Expose
    public int exchangeCoin;

    public double getAvailableMoney()
    {
        return availableMoney;
    }

    /**
     * The five setters cover exactly the fields that PartnerExchangeResult also carries, so the
     * balances returned by ppDoExchange can be written back here. exchange_buck and exchange_coin
     * have no setters and keep their parsed values.
     */
    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getTotalMoney()
    {
        return totalMoney;
    }

    public int getExchangeBuck()
    {
        return exchangeBuck;
    }

    public int getExchangeCoin()
    {
        return exchangeCoin;
    }

    public long getMaximumBuck() {
        return maximumBuck;
    }

    public long getMaximumCoin() {
        return maximumCoin;
    }

    public void setAvailableMoney(double availableMoney) {
        this.availableMoney = availableMoney;
    }

    public long getAvailablePoints() {
        return availablePoints;
    }

    public void setMaximumCoin(long maximumCoin) {
        this.maximumCoin = maximumCoin;
    }

    public void setAvailablePoints(long availablePoints) {
        this.availablePoints = availablePoints;
    }

    public void setMaximumBuck(long maximumBuck) {
        this.maximumBuck = maximumBuck;
    }
}
