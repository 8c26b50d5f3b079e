package com.obvolio.radar.tv.bean;

/**
 * Reply to a device activation (state, code, message only).
 */
public class ActivateDeviceResponse extends ObvoLioResponse {
}
