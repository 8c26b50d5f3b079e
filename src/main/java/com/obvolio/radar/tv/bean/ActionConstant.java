/*
 * String codes for how an action is displayed; callers compare them as strings, not numbers.
 */
package com.obvolio.radar.tv.bean;

public class ActionConstant {
    //  0 不显示
    // 1 倒计时
    // 2 得分
    // 3 仅icon
    public static final String TYPE_GONE = "0";
    public static final String TYPE_COUNT_DOWN = "1";
    public static final String TYPE_SCORE = "2";
    public static final String TYPE_SHOW_ICON_ONLY = "3";
}
