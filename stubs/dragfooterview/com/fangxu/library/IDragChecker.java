// Stand-in for DragFooterView (com.github.uin3566, package com.fangxu.library), which no registry serves: the members the app calls.
package com.fangxu.library;

import android.view.View;

/** Says whether the content may be dragged now (for a pager: only on its last page). */
public interface IDragChecker {
    boolean canDrag(View target);
}
