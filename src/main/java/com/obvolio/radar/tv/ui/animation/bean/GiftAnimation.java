/*
 * A gift-id-bearing animation target whose appearance is set from a CustomMessageInfo.
 */
package com.obvolio.radar.tv.ui.animation.bean;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;

public interface GiftAnimation extends GiftIdentifiable {
    /**
     * 设置礼物的外观
     * @param giftAppearance 外观信息
     */
    void setGiftAppearance(CustomMessageInfo giftAppearance);

}
