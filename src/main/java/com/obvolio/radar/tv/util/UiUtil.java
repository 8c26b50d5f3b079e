/*
 * Small UI helpers: a test for whether a list is scrolled to its bottom, and the text for unread
 * chat room messages.
 */
package com.obvolio.radar.tv.util;

import android.view.View;
import android.widget.AbsListView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;

public class UiUtil {

    public static boolean isListAtBottom(AbsListView absListView) {
        if (null == absListView) {
            return false;
        }

        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            // getChildAt indexes only the visible children, so the adapter position is made
            // relative to the first visible one. With first 10, last 14 and count 15 this gives
            // child 4. The list is at the bottom if that child's bottom fits within the list
            // height.
            int lastIndex = absListView.getLastVisiblePosition() - absListView.getFirstVisiblePosition();
            View lastVisibleChild = absListView.getChildAt(lastIndex);
            return lastVisibleChild == null || absListView.getHeight() >= lastVisibleChild.getBottom();
        } else {
            return false;
        }
    }

    public static String getUnreadRoomMessage(int number){
        String userMore = App.getAppContext().getString(R.string.more_than_one_chat_room_not_read_message);
        // Exactly one uses the singular string. Any other number, zero included, uses the plural
        // string, and String.format substitutes the number.
        String useText = number==1?App.getAppContext().getString(R.string.only_one_chat_room_not_read_message):userMore;
        return String.format(useText,number);
    }

}
