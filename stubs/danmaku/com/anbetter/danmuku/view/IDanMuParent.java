// Stand-in for the anbetter DanMu library (com.anbetter.danmuku), not served by any registry.
// A view that takes danmaku items and shows them.
package com.anbetter.danmuku.view;

import com.anbetter.danmuku.model.DanMuModel;

public interface IDanMuParent {
    void add(DanMuModel danMuModel);

    void clear();

    void release();
}
