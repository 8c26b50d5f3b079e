// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMessageObserver {
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        NimCloud.observe("receiveSystemMessage", observer, register);
    }

    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        NimCloud.observe("systemUnreadCount", observer, register);
    }
}
