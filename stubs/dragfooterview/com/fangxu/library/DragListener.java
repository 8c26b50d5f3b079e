// Stand-in for DragFooterView (com.github.uin3566, package com.fangxu.library), which no registry serves: the members the app calls.
package com.fangxu.library;

/** Hears a drag released past the footer's threshold. */
public interface DragListener {
    void onDragEvent();
}
