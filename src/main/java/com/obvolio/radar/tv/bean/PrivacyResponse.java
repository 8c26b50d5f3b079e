package com.obvolio.radar.tv.bean;

/**
 * Reply to a privacy setting change.
 */
public class PrivacyResponse extends ObvoLioResponse {
}
