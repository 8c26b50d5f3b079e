/*
 * Event-name strings for stream errors, channel join success, and push and pull stream events.
 */
package com.obvolio.radar.tv.service.stream.constant;

public class StreamConstants {

    public static String streamErrorEvent = "yunfan_push_stream_error";
    public static String joinChannelEvent = "join_channel_success";
    //推流、拉流事件名
    public static String pushStreamEvent = "pushStream";
    public static String pullStreamEvent = "pullStream";


}
