/*
 * A response whose payload is kept as a raw Gson JsonObject and left unparsed.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.JsonObject;

public class AnchorInfoResponse extends ObvoLioResponse{
    public JsonObject data;

}
