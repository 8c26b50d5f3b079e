package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;

/**
 * IMMessageWrap list screen that also reports IM errors as string codes.
 */
public interface IMMessageView extends ListDataView<IMMessageWrap> {

    void showIMMessageError(String errorCode);
}
