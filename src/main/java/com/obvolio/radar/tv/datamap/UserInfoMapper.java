/*
 * Copies a user bean's id, name, icon, user level, streamer level and verification flag into a raw
 * map. The icon and verification entries use the ImKeys names.
 */
package com.obvolio.radar.tv.datamap;

import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

public class UserInfoMapper {
    public static Map toMap(UserInfoBean bean) {
        Map m = new HashMap();
        m.put("uid", bean.getUid());
        m.put("uname", bean.getName());
        m.put(ImKeys.userIconKey, bean.getUserimg()); // 用户头像
        m.put("ulevel", bean.getGrade()); // 用户等级
        m.put("streamerLevel", bean.getStreamerLvl()); // 主播等级
        m.put(ImKeys.isRealKey, bean.getIs_real()); // 认证标识
        return m;
    }
}
