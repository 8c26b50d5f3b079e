// Stand-in for the anbetter DanMu library (com.anbetter.danmuku), not served by any registry.
// Told which item a tap on the danmaku view hit.
package com.anbetter.danmuku.view;

import com.anbetter.danmuku.model.DanMuModel;

public interface OnDanMuTouchCallBackListener {
    void callBack(DanMuModel danMuModel);
}
