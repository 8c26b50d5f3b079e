/*
 * Gson model of one page of partner ledger data: coin and buck totals, the entries under "list",
 * and the paging values page, limit, totalpage and count. Each PartnerLedgerInfo entry holds
 * coins, points, time and type as ints. The bean only stores what the server sends; nothing here
 * relates count to the list size or page to totalPage.
 */
package com.obvolio.radar.tv.bean.partner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PartnerLedgerBean implements Serializable {
    /**
     * Totals are ints, so a fractional JSON number such as 1.5 here makes Gson fail the parse.
     */
    @SerializedName("total_coin")
    private int totalCoin;
    @SerializedName("total_buck")
    private int totalBuck;
    /**
     * Null when the reply has no "list" key, since Gson leaves absent fields at their default, so
     * check it before iterating.
     */
    @SerializedName("list")
    private List<PartnerLedgerInfo> ledgerInfos;
    @SerializedName("page")
    private int page;
    @SerializedName("limit")
    private int limit;
    @SerializedName("totalpage")
    private int totalPage;
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }

    public List<PartnerLedgerInfo> getLedgerInfos() {
        return ledgerInfos;
    }

    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    public int getTotalBuck() {
        return totalBuck;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLedgerInfos(List<PartnerLedgerInfo> ledgerInfos) {
        this.ledgerInfos = ledgerInfos;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalBuck(int totalBuck) {
        this.totalBuck = totalBuck;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static class PartnerLedgerInfo {
        @SerializedName("coins")
        private int coins;
        @SerializedName("points")
        private int points;
        /**
         * Read as an int, so a JSON number outside the int range makes Gson fail the whole parse
         * instead of truncating it.
         */
        @SerializedName("time")
        private int time;
        @SerializedName("type")
        private int type;

        public int getCoins() {
            return coins;
        }

        public int getPoints() {
            return points;
        }

        public int getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
