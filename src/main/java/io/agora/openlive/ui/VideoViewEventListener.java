package io.agora.openlive.ui;

import android.view.View;

/**
 * Told when a video tile of the grid or of the small-video docks is double-tapped; item is the
 * tile's VideoViewInfo.
 */
public interface VideoViewEventListener {
    void onItemDoubleClick(View v, Object item);
}
