/*
 * Parses a ranking response into ItemListData whose items are UserProfileBean objects.
 * parsePeriodRank checks the envelope strictly, then hands the data array to parseRankList.
 * parseRankList copies each key of every entry into a bean and can also be used on its own for any
 * array of rank entries. A malformed envelope makes the result null, while a malformed entry only
 * leaves the items null.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.userinfo.bean.UserProfileBean;
import com.obvolio.radar.tv.service.userinfo.data.ItemListData;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeriodRankParser {

    /**
     * @param input json
     */
    public static ItemListData parsePeriodRank(String input) {
        try {
            JSONObject jo = new JSONObject(input);
            int code = jo.getInt("code");
            boolean state = jo.getBoolean("state");
            String message = jo.getString("message");
            ItemListData rankListData = new ItemListData();
            rankListData.setTotal(code);
            rankListData.setReservedFlag(state);
            rankListData.setReserved(message);
                if (state) {
                    // getJSONArray throws when data is absent or not an array, which makes the
                    // whole call return null. An empty array instead yields null items, because
                    // parseRankList returns null for length 0.
                    JSONArray jsonArrayData = jo.getJSONArray("data");
                    List<UserProfileBean> userProfileBeanList = parseRankList(jsonArrayData);
                    rankListData.setItems(userProfileBeanList);
                }
            return rankListData;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("debug_log", "PeriodRankParser--> 解析错误 e=" + e);
        }
        return null;
    }

    /**
     * Returns a new list with one bean per entry in array order. It returns null when the array is
     * empty or when an entry is not a JSON object. Fields are read with opt getters, so missing
     * keys become empty strings or 0 rather than errors.
     */
    public static List<UserProfileBean> parseRankList(JSONArray response) {
        try {
            if (response.length() > 0) {
                List<UserProfileBean> userProfileBeanList = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    UserProfileBean userProfileBean = new UserProfileBean();
                    String id = item.optString("id");
                    String uid = item.optString("uid");
                    String uname = item.optString("uname");
                    int sex = item.optInt("sex");
                    String picture = item.optString("picture");
                    long last_live_time = item.optLong("last_live_time");
                    long next_live_time = item.optLong("next_live_time");
                    String title = item.optString("title");
                    String broadcast = item.optString("broadcast");
                    long reg_time = item.optLong("reg_time");
                    String country = item.optString("country");
                    String state = item.optString("state");
                    String city = item.optString("city");
                    int live_status = item.optInt("live_status");
                    String push_url = item.optString("push_url");
                    String pull_url = item.optString("pull_url");
                    int status = item.optInt("status");
                    int fans = item.optInt("fans");
                    String userimg = item.optString("userimg");
                    String signature = item.optString("signature");
                    int online_num = item.optInt("online_num");
                    int level = item.optInt("level");
                    int streamer_level = item.optInt("streamer_level");
                    int score = item.optInt("score");
                    int is_follow = item.optInt("is_follow");
                    int is_real = item.optInt("is_real");
                    int sdk = item.optInt("sdk");
                    int channelName = item.optInt("channelName");
                    // Keys are not stored under same-named setters: id goes to setNickname, uid to
                    // setRegion, uname to setBio and sex to setAge. Each pair must therefore be
                    // checked individually when changing either side.
                    userProfileBean.setNickname(id);
                    userProfileBean.setRegion(uid);
                    userProfileBean.setBio(uname);
                    userProfileBean.setAge(sex);
                    userProfileBean.setPicture(picture);
                    userProfileBean.setLastLiveTime(last_live_time);
                    userProfileBean.setNextLiveTime(next_live_time);
                    userProfileBean.setTitle(title);
                    userProfileBean.setCity(broadcast);
                    userProfileBean.setRegTime(reg_time);
                    userProfileBean.setCountry(country);
                    userProfileBean.setState(state);
                    userProfileBean.setCityName(city);
                    // live_status is stored as level and pull_url as birthplace, while push_url
                    // keeps its own name.
                    userProfileBean.setLevel(live_status);
                    userProfileBean.setPushUrl(push_url);
                    userProfileBean.setBirthplace(pull_url);
                    userProfileBean.setStatus(status);
                    userProfileBean.setFanCount(fans);
                    // userimg is stored as token, signature as email, online_num as points, level
                    // as rank, streamer_level as gender and score as fans.
                    userProfileBean.setToken(userimg);
                    userProfileBean.setEmail(signature);
                    userProfileBean.setPoints(online_num);
                    userProfileBean.setRank(level);
                    userProfileBean.setGender(streamer_level);
                    userProfileBean.setFans(score);
                    // is_follow becomes follows, is_real becomes coins and sdk becomes views;
                    // channelName, read as an integer, becomes rating.
                    userProfileBean.setFollows(is_follow);
                    userProfileBean.setCoins(is_real);
                    userProfileBean.setViews(sdk);
                    userProfileBean.setRating(channelName);
                    userProfileBeanList.add(userProfileBean);
                }
                return userProfileBeanList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
