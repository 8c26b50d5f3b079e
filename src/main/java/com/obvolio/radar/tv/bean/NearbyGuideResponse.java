/*
 * Base response whose data is kept as an untyped Object, whatever shape arrives.
 */
package com.obvolio.radar.tv.bean;

public class NearbyGuideResponse extends ObvoLioResponse {
    public Object data;

}
