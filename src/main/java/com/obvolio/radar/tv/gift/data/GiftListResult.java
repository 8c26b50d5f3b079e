/*
 * Carries a gift list result: a success flag, a message and the GiftItemInfo list, which stays
 * null until setGifts is called because nothing here initialises it.
 */
package com.obvolio.radar.tv.gift.data;

import java.util.List;

public class GiftListResult {

    private boolean success;
    private String message;

    private List<GiftItemInfo> gifts;


    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setGifts(List<GiftItemInfo> gifts) {
        this.gifts = gifts;
    }

    public List<GiftItemInfo> getGifts() {
        return gifts;
    }
}
