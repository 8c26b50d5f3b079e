// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemMessageService {
    public InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset, int limit) {
        return DoneFuture.ok(querySystemMessageByTypeBlock(types, offset, limit));
    }

    /** The current account's system messages of these types, newest first. */
    public List<SystemMessage> querySystemMessageByTypeBlock(List<SystemMessageType> types, int offset, int limit) {
        List<SystemMessage> all = new ArrayList<>();
        List<SystemMessage> stored = NimCloud.mine().systemMessages;
        for (int i = stored.size() - 1; i >= 0; i--) {
            if (types.contains(stored.get(i).getType())) {
                all.add(stored.get(i));
            }
        }
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit)));
    }

    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        for (SystemMessage message : NimCloud.mine().systemMessages) {
            if (message.getMessageId() == messageId) {
                message.setStatus(status);
            }
        }
    }

    public void deleteSystemMessage(long messageId) {
        for (Iterator<SystemMessage> it = NimCloud.mine().systemMessages.iterator(); it.hasNext(); ) {
            if (it.next().getMessageId() == messageId) {
                it.remove();
            }
        }
        NimCloud.fireSystemUnreadCount();
    }

    public void setSystemMessageRead(long messageId) {
        for (SystemMessage message : NimCloud.mine().systemMessages) {
            if (message.getMessageId() == messageId) {
                message.setUnread(false);
            }
        }
        NimCloud.fireSystemUnreadCount();
    }
}
