package com.obvolio.radar.tv.chat;

import com.obvolio.radar.tv.presenter.BasePresenter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * What a chat screen asks of its presenter. recallMessage revokes a message on the server, while
 * deleteLocalMessage deletes it from the local history only.
 */
public abstract class ChatPresenter extends BasePresenter {

    public abstract void onStart();

    public abstract void loadInitialMessages();

    public abstract void loadOlderMessages();

    public abstract void clearPendingMessage();

    public abstract void resumeChatting();

    public abstract void scrollToFirstUnread();

    public abstract void resetChatting();

    public abstract boolean isMentionTarget(String account);

    public abstract void sendTextMessage(String text);

    public abstract void sendImage(String path);

    public abstract void sendImages(ArrayList<String> paths);

    public abstract void scrollToBottom();

    public abstract void recallMessage(IMMessage message);

    public abstract void deleteLocalMessage(IMMessage message);

    public abstract void forwardMessage(IMMessage message, String targetId, SessionTypeEnum sessionType);

    public abstract void resendMessage(IMMessage message);

    public abstract void openSharedLive(String uid);

    public abstract int getAnchorIndex();

    public abstract int getPendingIndex();
}
