package com.obvolio.radar.tv.bean;

/**
 * Reply of the new-message check.
 */
public class NewMessageResponse extends ObvoLioResponse {
}
