/*
 * Handles incoming level-up attachments. parseData builds an UpgradeNotice from type, level,
 * lastLevel and an optional linkMic object. For a rise in consumption level (type 2) or streamer
 * level (type 6), it stores the highest level seen in preferences. Only when the new level beats
 * that stored value does it call AdjustUtil.trackLevel and broadcast the notice. The consumption
 * path also sets App.userInfo's grade; the streamer path raises App.userInfo's streamer level
 * before the rise check.
 */
package com.obvolio.radar.tv.im.data;

import android.content.Intent;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.im.parser.CustomAttachParser;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.json.JSONObject;

public class UserUPdateAttachment extends CustomAttachment {

    /**
     * Compared against the type key of the incoming data.
     */
    public static final int CONSUME_LEVEL_TYPE = 2;
    public static final int ANCHOR_LEVEL_TYPE = 6;

    /**
     * 覆盖此方法实现自定义消息的封装
     *
     * @return 自定义消息的json对象
     */
    protected JSONObject packData() {
        return null;
    }

    /**
     * 覆盖此方法实现自定义消息的解析
     *
     * @param data 自定义消息字段对应的json对象
     */
    protected void parseData(JSONObject data) {
        UpgradeNotice notice = new UpgradeNotice();
        UpgradeLinkMic linkMic = new UpgradeLinkMic();
        // optInt yields 0 for absent or non-numeric keys, so a message without type matches
        // neither branch and only builds and logs the notice.
        int type = data.optInt("type");
        int level = data.optInt("level");
        int lastLevel = data.optInt("lastLevel");
        JSONObject linkMicObj = data.optJSONObject("linkMic");
        // Stays -1 unless a consumption-type linkMic object is present; it is sent as
        // user_level_min.
        int min = -1;
        if (linkMicObj != null) {
            // Consumption messages read min and twolink; streamer messages read twolink, threelink
            // and maxlink. Unread fields stay 0.
            if (type == CONSUME_LEVEL_TYPE) {
                min = linkMicObj.optInt("min");
                linkMic.setMinLevel(min);
                linkMic.setTwoLinkLevel(linkMicObj.optInt("twolink"));
            } else if (type == ANCHOR_LEVEL_TYPE) {
                linkMic.setTwoLinkLevel(linkMicObj.optInt("twolink"));
                linkMic.setThreeLinkLevel(linkMicObj.optInt("threelink"));
                linkMic.setMaxLinkLevel(linkMicObj.optInt("maxlink"));
            }
            LogUtil.log("debug_log", "UserUpdateAttachment parseData: " + linkMic);
        }
        notice.setType(type);
        notice.setLevel(level);
        notice.setLastLevel(lastLevel);
        // The linkMic object is attached even when the JSON had none, so notices built here never
        // carry a null linkMic.
        notice.setLinkMic(linkMic);
        LogUtil.log("debug_log", "UserUpdateAttachment notice parseData: " + notice);

        if (type == CONSUME_LEVEL_TYPE) {
            // Example: level 5, lastLevel 4 and stored last_level 5 leave the stored value at 5
            // and return early, so a repeated message fires nothing. With stored 3, the store
            // becomes 5 and tracking and the broadcast run.
            if (level > lastLevel) {
                int lastlevel = PrefsUtil.getInt(App.getAppContext(), "last_level");
                // The max keeps the stored value from ever decreasing. It is written before the
                // comparison below.
                PrefsUtil.putInt(App.getAppContext(), "last_level", Math.max(lastlevel, level));
                LogUtil.log("debug_log", "UserUpdateAttachment notice parseData: " + lastlevel);
                if (level <= lastlevel) {
                    return;
                }
                AdjustUtil.trackLevel(level);
                //发送消息

                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
                intent.putExtra("user_level_up", level);
                intent.putExtra("user_level_type", type);
                intent.putExtra("user_level_min", min);
                intent.putExtra("user_level_bean", notice);
                App.getAppContext().sendBroadcast(intent);
                // The grade changes only after the broadcast and only when user info is loaded.
                UserInfoBean bean = App.userInfo;
                if (bean != null) {
                    bean.setGrade(level);
                }
            }
        } else if (type == ANCHOR_LEVEL_TYPE) {
            // The streamer level is raised even when level does not exceed lastLevel, and it is
            // never lowered.
            if (App.userInfo != null && App.userInfo.getStreamerLvl() < level) {
                App.userInfo.setStreamerLvl(level);
            }
            if (level > lastLevel) {
                // A separate key from last_level, so the two kinds of level do not block each
                // other's notices.
                int lastlevel = PrefsUtil.getInt(App.getAppContext(), "last_streamer_level");
                PrefsUtil.putInt(App.getAppContext(), "last_streamer_level", Math.max(lastlevel, level));
                LogUtil.log("debug_log", "UserUpdateAttachment notice parseData: " + lastlevel);
                if (level <= lastlevel) {
                    return;
                }
                AdjustUtil.trackLevel(level);
                //发送消息
                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
                intent.putExtra("user_level_up", level);
                intent.putExtra("user_level_type", type);
                intent.putExtra("user_level_min", min);
                intent.putExtra("user_level_bean", notice);
                App.getAppContext().sendBroadcast(intent);
            }
        }
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_USER_UPDATE;
    }
}
