/*
 * Wraps an IMMessage with an integer wrap type and a progress value; wrapType can equal
 * UNREAD_MESSAGE_DIVIDE_LINE_TYPE, 1000.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class IMMessageWrap implements Serializable {

    public final static int UNREAD_MESSAGE_DIVIDE_LINE_TYPE = 1000;

    public int wrapType;

    public IMMessage imMessage;

    public int progress;
}
