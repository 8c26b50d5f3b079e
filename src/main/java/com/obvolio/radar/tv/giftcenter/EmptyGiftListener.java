/*
 * Gift listener whose added and removed callbacks both do nothing.
 */
package com.obvolio.radar.tv.giftcenter;

public class EmptyGiftListener implements GiftManager.GiftListener {

    @Override
    public void onGiftAdded(int position) {

    }

    @Override
    public void onGiftRemoved(int position) {

    }
}
