// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Friendship is mutual; the black list and the mute list belong to the current account alone. */
public class FriendService {
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        String me = NimCloud.account();
        String other = data.getAccount();
        if (!NimCloud.online(me)) {
            return DoneFuture.fail(415);
        }
        if (NimCloud.store(other).blackList.contains(me)) {
            return DoneFuture.fail(ResponseCode.RES_IN_BLACK_LIST);
        }
        AddFriendNotify.Event event;
        if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
            befriend(me, other);
            event = AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT;
        } else {
            event = AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
        }
        NimCloud.deliverSystemMessage(other, new SystemMessage(NimCloud.nextId(), SystemMessageType.AddFriend, me, other,
                NimCloud.now(), data.getMsg(), new AddFriendNotify(me, event)));
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        String me = NimCloud.account();
        for (SystemMessage message : NimCloud.mine().systemMessages) {
            if (message.getType() == SystemMessageType.AddFriend && account.equals(message.getFromAccount())
                    && message.getStatus() == SystemMessageStatus.init) {
                message.setStatus(agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
            }
        }
        if (agree) {
            befriend(me, account);
        }
        NimCloud.deliverSystemMessage(account, new SystemMessage(NimCloud.nextId(), SystemMessageType.AddFriend, me,
                account, NimCloud.now(), null, new AddFriendNotify(me, agree
                ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND)));
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> deleteFriend(String account) {
        String me = NimCloud.account();
        if (!NimCloud.online(me)) {
            return DoneFuture.fail(415);
        }
        NimCloud.store(me).friends.remove(account);
        NimCloud.store(account).friends.remove(me);
        NimCloud.fire("friendChanged", new FriendChangedNotify(Collections.<String>emptyList(), Collections.singletonList(account)));
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        if (NimCloud.mine().blackList.add(account)) {
            NimCloud.fire("blackListChanged", new BlackListChangedNotify(Collections.singletonList(account), Collections.<String>emptyList()));
        }
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        if (NimCloud.mine().blackList.remove(account)) {
            NimCloud.fire("blackListChanged", new BlackListChangedNotify(Collections.<String>emptyList(), Collections.singletonList(account)));
        }
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        boolean changed = notify ? NimCloud.mine().muted.remove(account) : NimCloud.mine().muted.add(account);
        if (changed) {
            NimCloud.fire("muteListChanged", new MuteListChangedNotify(account, !notify));
        }
        return DoneFuture.ok(null);
    }

    public boolean isMyFriend(String account) {
        return NimCloud.mine().friends.contains(account);
    }

    public List<String> getFriendAccounts() {
        return new ArrayList<>(NimCloud.mine().friends);
    }

    public boolean isInBlackList(String account) {
        return NimCloud.mine().blackList.contains(account);
    }

    public boolean isNeedMessageNotify(String account) {
        return !NimCloud.mine().muted.contains(account);
    }

    public List<String> getMuteList() {
        return new ArrayList<>(NimCloud.mine().muted);
    }

    /** Both become friends; this client hears of it when it is one of them. */
    private static void befriend(String a, String b) {
        NimCloud.store(a).friends.add(b);
        NimCloud.store(b).friends.add(a);
        String me = NimCloud.account();
        if (a.equals(me) || b.equals(me)) {
            NimCloud.fire("friendChanged", new FriendChangedNotify(Collections.singletonList(a.equals(me) ? b : a),
                    Collections.<String>emptyList()));
        }
    }
}
