/*
 * Builds RechargeHistoryData from a paged order-history response, taking the paging counters from
 * the data object and making one RechargeHistoryBean per list entry. It returns null when data is
 * missing or the JSON is malformed. Otherwise every field is read with opt getters, so absent keys
 * become 0 or empty strings.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.userinfo.bean.RechargeHistoryBean;
import com.obvolio.radar.tv.service.userinfo.data.RechargeHistoryData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListParser {

    /**
     * Only JSONException is caught here. The state flag is stored but does not gate parsing, so a
     * false state with a data object still yields paging values and orders.
     */
    public static RechargeHistoryData parseOrderList(String input) {
        RechargeHistoryData rechargeHistoryData = new RechargeHistoryData();

        try {
            JSONObject json = new JSONObject(input);
            int code = json.optInt("code");
            boolean state = json.optBoolean("state");
            String message = json.optString("message");

            JSONObject data = json.optJSONObject("data");
            // Checked before any setter runs, so a response without data yields null even when
            // code and message are present.
            if (data == null){
                return null ;
            }
            int limit = data.optInt("limit");
            int now_page = data.optInt("now_page");
            int total_page = data.optInt("total_page");
            int total_num = data.optInt("total_num");

            rechargeHistoryData.setCode(code);
            rechargeHistoryData.setState(state);
            rechargeHistoryData.setMessage(message);

            rechargeHistoryData.setLimit(limit);
            rechargeHistoryData.setNowPage(now_page);
            rechargeHistoryData.setTotalPage(total_page);
            rechargeHistoryData.setTotalNum(total_num);

            JSONArray items = data.optJSONArray("list");

            // A missing list and an empty list both leave the bean list null, so callers should
            // check for null rather than for an empty list.
            if (items != null && items.length() != 0) {
                List<RechargeHistoryBean> rechargeHistoryBeens = new ArrayList<>();

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String order_id = item.optString("order_id");
                    String product_id = item.optString("product_id");
                    String product_title = item.optString("prodcut_title");
                    String product_sub_title = item.optString("product_sub_title");
                    int status = item.optInt("status");
                    // create_time and pay_time are kept as longs exactly as sent; no unit
                    // conversion happens here.
                    long create_time = item.optLong("create_time");
                    long pay_time = item.optLong("pay_time");



                    RechargeHistoryBean rechargeHistoryBean = new RechargeHistoryBean();

                    rechargeHistoryBean.setOrderId(order_id);
                    rechargeHistoryBean.setProductId(product_id);
                    rechargeHistoryBean.setProductTitle(product_title);
                    rechargeHistoryBean.setProductSubTitle(product_sub_title);
                    rechargeHistoryBean.setStatus(status);
                    rechargeHistoryBean.setCreateTime(create_time);
                    rechargeHistoryBean.setPayTime(pay_time);

                    rechargeHistoryBeens.add(rechargeHistoryBean);
                }
                rechargeHistoryData.setRechargeBeans(rechargeHistoryBeens);
            } else {
                rechargeHistoryData.setRechargeBeans(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null ;
        }
        return rechargeHistoryData;
    }
}
