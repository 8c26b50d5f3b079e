/*
 * Converts a paged follower-list JSON response into MyFansInfoData; state and code are always
 * copied. When state is true, the data object supplies the paging counters and a list. Each list
 * entry becomes a MyFansInfoBean carrying profile fields, user level and streamer level, plus
 * featured item details parsed by FeaturedItemParser when anchorinfo is an object. Any exception
 * discards the partial result and returns null.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.parser2.FeaturedItemParser;
import com.obvolio.radar.tv.service.userinfo.bean.MyFansInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.MyFansInfoData;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析 我的粉丝
 */
public class MyFansParser {

    /**
     * Returns null on any parse failure, so callers must tell a null result apart from a
     * state-false result, which comes back with only state and code set.
     */
    public static MyFansInfoData parseMyFans(String json) {
        try {
            MyFansInfoData data = new MyFansInfoData();
            JSONObject jsonObject = new JSONObject(json);
            boolean state = jsonObject.optBoolean("state");
            data.setState(state);
            data.setCode(jsonObject.optInt("code"));

            if (state) {
                // This is a strict getter: a true state without a data object makes the whole call
                // return null.
                JSONObject myFan = jsonObject.getJSONObject("data");
                int totalPage = myFan.optInt("totalpage");
                int limit = myFan.optInt("limit");
                int nowPage =
                        myFan.optInt("nowpage");
                data.setLimit(limit);
                data.setPage(nowPage);
                int totalnum = myFan.optInt("totalnum");
                data.setTotalNum(totalnum);
                data.setTotalPage(totalPage);
                LogUtil.debug("debug_log", "MyFansPaser-->nowPage=" + nowPage + "limit=" + limit);
                JSONArray jsonArray = myFan.optJSONArray("list");
                // When the list is empty, the fans list is left unset rather than set to an empty
                // list.
                if (jsonArray.length() > 0) {
                    List<MyFansInfoBean> MyFansInfoBeanList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject myFansJson = jsonArray.getJSONObject(i);
                        MyFansInfoBean myFansInfoBean = new MyFansInfoBean();
                        String uid = myFansJson.optString("uid");
                        myFansInfoBean.setUid(uid);
                        String userimg = myFansJson.optString("userimg");
                        myFansInfoBean.setUserImg(userimg);
                        String name = myFansJson.optString("name");
                        myFansInfoBean.setName(name);

                        String signature = myFansJson.optString("signature");
                        myFansInfoBean.setSignature(signature);
                        int sex = myFansJson.optInt("sex");
                        myFansInfoBean.setSex(sex);
                        int isFollow = myFansJson.optInt("isfollow");
                        myFansInfoBean.setIsFollow(isFollow);
                        int isReal = myFansJson.optInt("is_real");
                        // is_real is stored through setFollower.
                        myFansInfoBean.setFollower(isReal);

                        // Each entry must carry a level object; one entry without it fails the
                        // entire parse, not just that entry.
                        JSONObject unserLevel = myFansJson.getJSONObject("level");
                        int lvl = unserLevel.optInt("lvl");
                        myFansInfoBean.setLvl(lvl);
                        int exp = unserLevel.optInt("exp");
                        myFansInfoBean.setExp(exp);
                        int levelexp = unserLevel.optInt("level_exp");
                        myFansInfoBean.setLevelExp(levelexp);
                        int nextexp = unserLevel.optInt("next_exp");
                        myFansInfoBean.setNextExp(nextexp);
                        int nextcoin = unserLevel.optInt("next_coin");
                        myFansInfoBean.setNextCoin(nextcoin);
                        JSONObject streamerLevel = myFansJson.optJSONObject("streamer_level");
                        // The streamer lvl is stored as favorites, while the other streamer values
                        // go to their matching streamer fields.
                        int score = streamerLevel.optInt("lvl");
                        int streamerExp = streamerLevel.optInt("exp");
                        int streamerLevelExp = streamerLevel.optInt("level_exp");
                        int streamerNextExp = streamerLevel.optInt("next_exp");
                        int streamerNextCoin = streamerLevel.optInt("next_coin");

                        myFansInfoBean.setFavorites(score);
                        myFansInfoBean.setStreamerExp(streamerExp);
                        myFansInfoBean.setStreamerLevelExp(streamerLevelExp);
                        myFansInfoBean.setStreamerNextExp(streamerNextExp);
                        myFansInfoBean.setStreamerNextCoin(streamerNextCoin);
                        // anchorinfo may be an object or an array; only the object form is parsed,
                        // so an array leaves the featured item unset.
                        if (myFansJson.has("anchorinfo")) {
                            Object featuredObj = myFansJson.get("anchorinfo");
                            if (featuredObj instanceof JSONObject) {
                                JSONObject jsonFeatured = myFansJson.getJSONObject("anchorinfo");
                                myFansInfoBean.setFeaturedItem(FeaturedItemParser.parse(jsonFeatured));
                            } else if (featuredObj instanceof JSONArray) {
                            }
                        }
                        MyFansInfoBeanList.add(myFansInfoBean);
                    }
                    data.setMyFans(MyFansInfoBeanList);
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("debug_log", "MyFansPaser-->解析我的粉丝  异常" + e);
        }

        return null;
    }
}
