/*
 * Search entry wrapping a nimlib SDK IMMessage; getType always returns ItemTypes.MSG.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgItem extends IMSearchItem {
    private IMMessage mIMMessage;

    public MsgItem(IMMessage imMessage) {
        mIMMessage = imMessage;
    }

    public IMMessage getIMMessage() {
        return mIMMessage;
    }

    @Override
    public int getType() {
        return ItemTypes.MSG;
    }
}
