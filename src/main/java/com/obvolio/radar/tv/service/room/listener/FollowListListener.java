/*
 * ApiListener with no added methods; roomSearchListener has this type.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface FollowListListener extends ApiListener {
}
