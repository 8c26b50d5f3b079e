// Stand-in for Agora's RTC SDK (io.agora.rtc.live.LiveTranscoding): the layout of the users mixed
// into the RTMP stream that a broadcaster publishes.
package io.agora.rtc.live;

import java.util.ArrayList;
import java.util.List;

public class LiveTranscoding {
    public int width;
    public int height;
    private final List<TranscodingUser> users = new ArrayList<>();

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
    }

    public void addUser(TranscodingUser user) {
        users.add(user);
    }
}
