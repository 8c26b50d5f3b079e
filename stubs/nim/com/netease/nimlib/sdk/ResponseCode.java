// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    public static final int RES_EXCEPTION = 1000;
    public static final int RES_EXPIRED = 509;
    public static final int RES_TEAM_MEMBER_LIMIT = 801;
    public static final int RES_NOT_IN_TEAM = 802;
    public static final int RES_TEAM_PERMISSION = 803;
    public static final int RES_TEAM_NOT_EXIST = 804;
    public static final int RES_ALREADY_IN_TEAM = 809;
    public static final int RES_IN_BLACK_LIST = 7101;
    public static final int RES_NO_LOGIN = 401;
    public static final int RES_NOT_FOUND = 404;
}
