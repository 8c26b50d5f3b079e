/*
 * Builds a WatchDatainfo from the watch payload object in this order: scalar flags and counters,
 * the uids in "nowlink", a streamer level decoded with Gson, broadcast messages from
 * StyledTextParser, then a gift list. All steps run inside one try block, so the first failure
 * stops every later step, yet the partly filled object is still returned. Only null input yields
 * null.
 */
package com.obvolio.radar.tv.service.parser2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.PlainMessageInfo;
import com.obvolio.radar.tv.im.parser.StyledTextParser;
import com.obvolio.radar.tv.service.bean.WatchDatainfo;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchDatainfoParser {

    public static WatchDatainfo parse(JSONObject data){

        if(data==null)
            return null;

        WatchDatainfo datainfo = new WatchDatainfo();
        try {
            // The opt* reads never throw. Absent keys give false, 0, 0L or an empty string, so
            // these fields always get a value.
            datainfo.setNew(data.optBoolean("is_new"));
            datainfo.setAllow_watch(data.optInt("allow_watch"));
            datainfo.setRid(data.optString("rid"));
            datainfo.setBuck(data.optLong("buck"));
            datainfo.setStatus(data.optInt("status"));
            datainfo.setSpotLikeCount(data.optInt("spotlike"));
            datainfo.setActive_score(data.optLong("active_score"));
            // optString also returns a nested object's JSON text, so the value can be a string or
            // an object and still reach Gson below.
            String streamerLevel = data.optString("streamer_level");
            datainfo.setLinkMicMax(data.optInt("linkMicMax"));

            JSONArray nowLinkArr = data.optJSONArray("nowlink");
            if (nowLinkArr != null){
                ArrayList<Integer> uids = new ArrayList<>();
                // optInt turns a non-numeric element into 0 instead of throwing, so the uid list
                // always has the array's length.
                for (int ii = 0;ii<nowLinkArr.length();ii++){
                    uids.add(nowLinkArr.optInt(ii));
                }
                datainfo.setNowlinkuids(uids);
            }

            if (!TextUtils.isEmpty(streamerLevel)) {
                Gson gson = new Gson();
                // Level text that Gson cannot parse throws here, which also skips the broadcast
                // and gift parsing.
                datainfo.setStreamerLevelBean(gson.fromJson(streamerLevel.toString(), StreamerLevelBean.class));
            }
            //广播
            JSONArray broadcastArray = data.optJSONArray("broadcast");
            // The optJSONArray call above returns null when "broadcast" is absent, so parsing goes
            // on to the gift list.
            if (broadcastArray != null&&broadcastArray.length()>0){
                ArrayList<PlainMessageInfo> broadcastInfos = new ArrayList<>();
                for (int a=0;a<broadcastArray.length();a++){
                    // getJSONObject throws on a non-object element, which abandons the whole
                    // broadcast list and the gifts after it.
                    broadcastInfos.add(StyledTextParser.parseStyledText(broadcastArray.getJSONObject(a)));
                }
                datainfo.setBroadcastMessageInfos(broadcastInfos);
            }
            //获取礼物列表
            if(data.has("gift")){
                JSONArray giftArray=data.getJSONArray("gift");
                List<GiftItemInfo> giftItemList=new ArrayList<>();
                for (int j=0;j<giftArray.length();j++){
                    GiftItemInfo itemInfo=new GiftItemInfo();
                    JSONObject jsonObject=giftArray.getJSONObject(j);
                    itemInfo.setId(jsonObject.getInt("id"));
                    itemInfo.setName(jsonObject.getString("name"));
                    itemInfo.setPrice(jsonObject.getInt("price"));
                    itemInfo.setExp(jsonObject.getInt("exp"));
                    itemInfo.setType(jsonObject.getInt("type"));
                    itemInfo.setIcon(jsonObject.getString("icon"));
                    itemInfo.setMsg_icon(jsonObject.getString("msg_icon"));
                    itemInfo.setImage(jsonObject.getString("image"));
                    itemInfo.setMessage(jsonObject.getString("message"));
                    giftItemList.add(itemInfo);
                }
                datainfo.setGiftItemList(giftItemList);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.log("debug_log", "WatchDatainfoParser,parse: ",e);
        }

        return datainfo;
    }
}
