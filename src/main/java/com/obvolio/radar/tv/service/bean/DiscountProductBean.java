/*
 * Gson-mapped pairing of an activity with a list of product strings. ActivityBean stores its start
 * and end times as strings and converts them to int on each read. It returns 0 when a value is
 * missing or not all digits. Both classes override toString with a short summary, and the outer
 * one prints at most five products.
 */
package com.obvolio.radar.tv.service.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscountProductBean implements Serializable {

    @SerializedName("activity")
    private ActivityBean activity;
    @SerializedName("product")
    private List<String> product;

    public ActivityBean getActivity() {
        return activity;
    }

    public List<String> getProduct() {
        return product;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public void setProduct(List<String> product) {
        this.product = product;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DiscountProductBean{");
        sb.append("activity{").append(activity).append("}");
        // A null product list is left out completely; otherwise its size is printed before the
        // entries.
        if(product != null) {
            sb.append(", product size : " + product.size());
            // Stops after five entries, so a list of 12 prints the size 12 and only items 0 to 4.
            for (int len = product.size(), i = 0; i < len && i < 5; i++) {
                sb.append(", product=");
                sb.append(product.get(i));
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public static class ActivityBean implements Serializable {

        @SerializedName("act_id")
        private String actId;
        @SerializedName("starttime")
        private String startTime;
        @SerializedName("endtime")
        private String endTime;

        public String getActId() {
            return actId;
        }

        public int getEndTime() {
            // Only all-digit strings are parsed, so "-5" or "1.5" return 0. A digit string larger
            // than Integer.MAX_VALUE, such as "9999999999", passes the check and makes parseInt
            // throw NumberFormatException.
            if(!TextUtils.isEmpty(endTime) && TextUtils.isDigitsOnly(endTime)) {
                return Integer.parseInt(endTime);
            }
            return 0;
        }

        /**
         * Same rule as getEndTime: a null, empty or non-digit value gives 0.
         */
        public int getStartTime() {
            if(!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
                return Integer.parseInt(startTime);
            }
            return 0;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ActivityBean{");
            sb.append("actId='").append(actId).append('\'');
            // Prints the raw strings, not the parsed int values.
            sb.append(", startTime=").append(startTime);
            sb.append(", endTime=").append(endTime);
            sb.append('}');
            return sb.toString();
        }
    }
}
