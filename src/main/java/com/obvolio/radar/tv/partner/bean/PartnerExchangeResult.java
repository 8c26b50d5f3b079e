/*
 * Balances returned by a ppDoExchange call for either coin or buck: total and available money,
 * available points and the two caps. They sit under the same five JSON keys as in ExchangeInfo,
 * without its exchange_buck and exchange_coin values.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerExchangeResult {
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

    public double getAvailableMoney()
    {
        return availableMoney;
    }

    public long getAvailablePoints()
    {
        return availablePoints;
    }

    public double getTotalMoney()
    {
        return totalMoney;
    }
    public long getMaximumBuck() {
        return maximumBuck;
    }

    public long getMaximumCoin() {
        return maximumCoin;
    }
}
