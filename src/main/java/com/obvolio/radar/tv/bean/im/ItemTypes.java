package com.obvolio.radar.tv.bean.im;

/**
 * 搜索的Item类型
 */

public interface ItemTypes {
    //功能入口
    int FUNC = 0;
    //好友
    int FRIEND = 1;
    //群
    int TEAM = 2;
    int TEAM_MEMBER = 3;
    //消息
    int MSG = 4;
    //头部显示组名:联系人,群,群成员...
    int LABEL = 5;
    //最近联系人
    int RECNET = 6;
    //头部文本
    int TEXT = -2;

    /**
     * Team kinds start at 0x20000 (131072), so NORMAL_TEAM is 131073 and ADVANCED_TEAM is 131074,
     * well apart from the item types.
     */
    interface TEAMS {
        //基类
        int BASE = 0x20000;
        //普通群
        int NORMAL_TEAM = BASE + 1;
        //高级群
        int ADVANCED_TEAM = BASE + 2;
    }

}
