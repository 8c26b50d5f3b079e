/*
 * Models a contribution list reply on top of the shared coded response type, adding a list of
 * contribution entries and an extra block that pairs one labelled item with summary statistics.
 * The nested types are static, so they can be built without an outer instance.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.ContributionBean;

import java.util.List;

public class ContributeListData extends CodeResponseDataInfo {
    /**
     * The getMessage and setMessage overrides below read and write only this field and do not call
     * the parent's versions.
     */
    private String message;
    private List<ContributionBean> contributions;
    /**
     * Null until setExtra is called; callers going through getExtra to getItem or getStats must
     * check for null at each level.
     */
    private ContributeExtra extra;

    public List<ContributionBean> getContributions() {
        return contributions;
    }

    public ContributeExtra getExtra() {
        return extra;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setContributions(List<ContributionBean> contributions) {
        this.contributions = contributions;
    }

    public void setExtra(ContributeExtra extra) {
        this.extra = extra;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Groups the single labelled item and the summary statistics that accompany the list; either
     * part may be null.
     */
    public static class ContributeExtra {
        private ContributionItem item;
        private ContributionStats stats;

        public ContributionItem getItem() {
            return item;
        }

        public ContributionStats getStats() {
            return stats;
        }

        public void setItem(ContributionItem item) {
            this.item = item;
        }

        public void setStats(ContributionStats stats) {
            this.stats = stats;
        }
    }

    /**
     * One labelled entry with an integer amount and a free-form string value; amount is 0 until
     * set.
     */
    public static class ContributionItem {
        private String label;
        private int amount;
        private String value;

        public String getLabel() {
            return label;
        }

        public int getAmount() {
            return amount;
        }

        public String getValue() {
            return value;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setReserved(String details) {

        }
    }

    /**
     * Summary figures: total, count and rank are ints and percent is a float, each 0 until its
     * setter is called.
     */
    public static class ContributionStats {
        private int total;
        private int count;
        private int rank;
        private float percent;

        public int getTotal() {
            return total;
        }

        public int getCount() {
            return count;
        }

        public int getRank() {
            return rank;
        }

        public float getPercent() {
            return percent;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }

        public void setReserved(int reserved) {

        }

        public void setPadding(int padding) {

        }
    }
}
