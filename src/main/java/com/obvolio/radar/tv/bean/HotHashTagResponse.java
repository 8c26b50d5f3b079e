package com.obvolio.radar.tv.bean;

/**
 * Reply of the hot hashtag list.
 */
public class HotHashTagResponse extends ObvoLioResponse {
}
