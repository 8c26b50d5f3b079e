package com.obvolio.radar.tv.chat;

import com.obvolio.radar.tv.presenter.BasePresenter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * What a chat screen asks of its presenter. The names are those the chat fragments call:
 * markSessionRead sends a text, removeSession and deleteMessages send images, deleteMessage
 * recalls a message and deleteLocalMessage deletes it from the local history.
 */
public abstract class ChatPresenter extends BasePresenter {

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void initSubscriptions();

    public abstract void loadMore();

    public abstract void clearHistory();

    public abstract void deleteConversation();

    public abstract boolean isBlocked(String account);

    public abstract void markSessionRead(String text);

    public abstract void removeSession(String path);

    public abstract void deleteMessages(ArrayList<String> paths);

    public abstract void scrollToBottom();

    public abstract void deleteMessage(IMMessage message);

    public abstract void deleteLocalMessage(IMMessage message);

    public abstract void forwardMessage(IMMessage message, String targetId, SessionTypeEnum sessionType);

    public abstract void resendMessage(IMMessage message);

    public abstract void selectAccount(String uid);

    public abstract int getMessageCount();

    public abstract int getUnreadCount();
}
