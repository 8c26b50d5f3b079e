/*
 * Narrows the parent's recent-contact list to one-to-one sessions with non-friends. Through
 * shouldDisplay, "root", team sessions, self-sent entries and local session ids are all dropped.
 * removeAllRecent moves the IM chatting target over every listed contact and then resets it.
 */
package com.obvolio.radar.tv.chat;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.friend.view.RecentContactListView;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactPresenter2 extends RecentContactPresenter {

    public RecentContactPresenter2(RecentContactListView view) {
        super(view);
    }

    @Override
    protected boolean shouldDisplay(RecentContact recent) {
        if (recent.getContactId().equals("root")) {
            return false;
        } else if (recent.getSessionType() == SessionTypeEnum.Team) {
            return false;
        } else if (recent.getExtension() != null) {
            // Only an extension whose "self_send" value is true hides the entry; a missing or
            // false value falls through to the later checks.
            Object selfSend = recent.getExtension().get("self_send");
            if (selfSend != null && ((Boolean) selfSend)) {
                return false;
            }
        }
        if (SessionIds.isLocalSessionId(recent.getContactId())) {
            return false;
        }
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            return !ContactManager.getInstance().isFriend(recent.getContactId());
        } else if (recent.getSessionType() == SessionTypeEnum.Team) {

        }
        return false;
    }

    /**
     * Points the chatting target at each listed contact in turn, then resets it to
     * MSG_CHATTING_ACCOUNT_NONE with SessionTypeEnum.None, so no session stays targeted
     * afterwards.
     */
    public void removeAllRecent() {
        for (RecentContactWrap wrap : recentContacts) {
            ImUtil.setChattingTarget(wrap.recentContact.getContactId(), wrap.recentContact.getSessionType());
        }
        ImUtil.setChattingTarget(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }
}
