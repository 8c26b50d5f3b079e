/*
 * Message-revocation notice that reuses UidNotifyAttachment's content and uid list, differing only
 * in the type string it reports.
 */
package com.obvolio.radar.tv.im.parser;

import java.util.List;

// 消息撤回通知
public class RevokeMessageAttachment extends UidNotifyAttachment {
    public RevokeMessageAttachment() {
    }

    public RevokeMessageAttachment(String content, List<String> uids) {
        super(content, uids);
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_REVOKE_MESSAGE;
    }
}
