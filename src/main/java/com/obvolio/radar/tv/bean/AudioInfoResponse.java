/*
 * Gson model for an audio room: the anchor's details plus a list of guests on the linked
 * microphone.
 */
package com.obvolio.radar.tv.bean;

import java.util.List;

public class AudioInfoResponse extends ObvoLioResponse {

    public Data data;

    public static class Data{
        public AnchorInfo anchorInfo;
        public List<LinkMicGuest> linkMicList;

        public static class AnchorInfo{
            public String anchorId;
            /**
             * The mute state is held as a string here, while liveType is numeric.
             */
            public String isMute;
            public int liveType;
            public String uname;
            public String userimg;
        }
        /**
         * One linked-mic guest; isMute is a string, but isMuteByAnchor and isOnLinkMic are ints.
         */
        public static class LinkMicGuest{
            public String index;
            public String isMute;
            public int isMuteByAnchor;
            public int isOnLinkMic;
            public String uid;
            public String userimg;
            public String username;
        }
    }
}
