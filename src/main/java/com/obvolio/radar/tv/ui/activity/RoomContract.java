package com.obvolio.radar.tv.ui.activity;

/**
 * Contract between the broadcaster's room screen and its fragments.
 */
public interface RoomContract {

    /**
     * The broadcaster's room view: the shared room state calls plus the restore hook of the push
     * screen.
     */
    interface RoomStateView extends com.obvolio.radar.tv.ui.activity.room.RoomStateView {

        void onClickRestore();
    }
}
