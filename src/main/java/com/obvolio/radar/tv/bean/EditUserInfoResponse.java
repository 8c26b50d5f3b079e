package com.obvolio.radar.tv.bean;

/**
 * Declares no fields of its own; only what ObvoLioResponse defines is read.
 */
public class EditUserInfoResponse extends ObvoLioResponse {

}
