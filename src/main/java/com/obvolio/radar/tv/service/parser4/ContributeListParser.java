/*
 * Turns a JSON contribution-list response into a ContributeListData. The top-level code, state and
 * message are copied first. Only when state is true does each data entry become a
 * ContributionBean; the list is then sorted by score from high to low, and an optional extra
 * object supplies level statistics and streamer details. Any exception is printed and swallowed,
 * so callers always get an object back, though it may be only partly filled.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.userinfo.data.ContributeListData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贡献列表 解析
 */
public class ContributeListParser {

    /**
     * Fields set before a failure stay set, so a response whose data array is missing still
     * carries its code, state and message.
     */
    public static ContributeListData parseContributeList(String input) {
        ContributeListData contributeListData = new ContributeListData();

        try {
            JSONObject json = new JSONObject(input);
            int code = json.optInt("code");
            boolean state = json.optBoolean("state");
            String message = json.optString("message");

            contributeListData.setCode(code);
            contributeListData.setState(state);
            contributeListData.setMessage(message);

            if (state) {
                // getJSONArray throws when data is absent or not an array, which ends parsing here
                // and skips the extra block as well.
                JSONArray array = json.getJSONArray("data");

                // An empty array leaves the contributions unset and clears data instead.
                if (array != null && array.length() > 0) {
                    List<ContributionBean> contributionBeanList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        int uid = item.optInt("uid");
                        int score = item.optInt("score");
                        // name, userimg and is_live use strict getters, so one entry lacking any
                        // of them aborts the whole list. The other fields fall back to 0 or an
                        // empty string.
                        String name = item.getString("name");
                        String userimg = item.getString("userimg");
                        int anchor_level = item.optInt("anchor_level");
                        int consume_level = item.optInt("consume_level");
                        int is_live = item.getInt("is_live");
                        int is_real = item.optInt("is_real");
                        ContributionBean contributionBean = new ContributionBean();
                        contributionBean.setIs_real(is_real);
                        contributionBean.setUid(uid);
                        contributionBean.setScore(score);
                        contributionBean.setName(name);
                        contributionBean.setUserimg(userimg);
                        contributionBean.setAnchor_level(anchor_level);
                        contributionBean.setConsume_level(consume_level);
                        contributionBean.setIs_live(is_live);
                        contributionBean.setSex(item.optInt("sex"));
                        contributionBean.setSignature(item.optString("signature"));
                        contributionBeanList.add(contributionBean);
                    }

                    // Sorted before storing, so the stored list is already in ranking order.
                    sortByScore(contributionBeanList);
                    contributeListData.setContributions(contributionBeanList);
                } else {
                    contributeListData.setData(null);
                }

                // 主播等级与主播信息
                if (json.has("extra")) {
                    JSONObject extra = json.optJSONObject("extra");
                    ContributeListData.ContributeExtra extraData = new ContributeListData.ContributeExtra();
                    // The streamer_level values go into differently named stats fields: lvl as
                    // rank, exp as total, level_exp as count, next_exp as padding and next_coin as
                    // reserved. Each is read with a strict getter, so a missing key abandons the
                    // extra block.
                    JSONObject myself = extra.optJSONObject("streamer_level");
                    if (myself != null) {
                        int lvl = myself.getInt("lvl");
                        int exp = myself.getInt("exp");
                        int level_exp = myself.getInt("level_exp");
                        int next_exp = myself.getInt("next_exp");
                        int next_coin = myself.getInt("next_coin");
                        // percent is read as a long, so a fractional JSON value such as 42.7 is
                        // stored as 42.
                        long percent = myself.getLong("percent");

                        ContributeListData.ContributionStats stats = new ContributeListData.ContributionStats();
                        stats.setRank(lvl);
                        stats.setTotal(exp);
                        stats.setCount(level_exp);
                        stats.setPadding(next_exp);
                        stats.setReserved(next_coin);
                        stats.setPercent(percent);

                        extraData.setStats(stats);
                    }

                    JSONObject streamer_info = extra.optJSONObject("streamer_info");
                    if (streamer_info != null) {
                        // The streamer uid is read as a string here, unlike the integer uid of
                        // list entries, and is_real is stored as the item's amount.
                        String myUid = streamer_info.getString("uid");
                        String myUname = streamer_info.getString("name");
                        String myPicture = streamer_info.getString("userimg");
                        int myScore = streamer_info.getInt("is_real");

                        ContributeListData.ContributionItem item = new ContributeListData.ContributionItem();
                        item.setReserved(myUid);
                        item.setLabel(myUname);
                        item.setValue(myPicture);
                        item.setAmount(myScore);

                        extraData.setItem(item);
                    }
                    // Set only after both sub-objects are parsed, so an exception inside either
                    // leaves extra unset on the result.
                    contributeListData.setExtra(extraData);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contributeListData;
    }

    /**
     * 根据 score 值来排序
     */
    private static void sortByScore(List<ContributionBean> list) {
        // Descending comparison: scores 5, 12, 8 come out as 12, 8, 5. Because Collections.sort is
        // stable, entries with equal scores keep their response order.
        Collections.sort(list, new Comparator<ContributionBean>() {
            @Override
            public int compare(ContributionBean p1, ContributionBean p2) {
                Integer i1 = Integer.valueOf(p1.getScore());
                Integer i2 = Integer.valueOf(p2.getScore());
                return i2.compareTo(i1);
            }
        });
    }
}
