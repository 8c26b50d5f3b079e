/*
 * Adds a sender uid and a generic payload of type T to CustomNotificationMessage.
 */
package com.obvolio.radar.tv.bean.battle;

import com.obvolio.radar.tv.bean.im.CustomNotificationMessage;

public class BattleCustomNotificationMessage<T> extends CustomNotificationMessage {

    public String uid;

    public T msg;


}
