/*
 * Builds an OnlineMember from one member object. uid, name, ranking and image URL come from the
 * top level, and the weight comes from the lvl field nested inside the level object. A null object
 * gives null.
 */
package com.obvolio.radar.tv.service.parser2;

import com.obvolio.radar.tv.service.bean.OnlineMember;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONObject;

public class RoomOnlineMemberParser {

    public static OnlineMember parse(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        OnlineMember onlineMember = new OnlineMember();

        try {

            String uid = jsonObject.optString("uid");
            String nickName = jsonObject.optString("name");
            int ranking = jsonObject.optInt("ranking");
            JSONObject weightObject = jsonObject.optJSONObject("level"); // weight
            String imgUrl = jsonObject.optString("userimg");

            onlineMember.setUid(uid);
            onlineMember.setName(nickName);
            onlineMember.setRank(ranking);
            onlineMember.setImgUrl(imgUrl);
            // Weight is set only when level is an object. Otherwise the bean keeps whatever weight
            // it starts with, and the debug line logs that value.
            if (weightObject != null) {
                onlineMember.setWeight(weightObject.optInt("lvl"));
            }
            LogUtil.debug("RoomOnlineMemberParser", "lvl = " + onlineMember.getWeight());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return onlineMember;
    }

}
