package com.obvolio.radar.tv.service.bean;

/**
 * The reply of the SDK choice (ChooseSdkResponseParser): state, code, message and the "data"
 * object as text, as every coded reply holds them.
 */
public class ChooseSDKResponseInfo extends CodeResponseDataInfo {
}
