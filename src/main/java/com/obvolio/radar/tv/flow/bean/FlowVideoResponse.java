package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the video upload host: the stored video, its cover image and the cover's size.
 */
public class FlowVideoResponse {

    @SerializedName("state")
    private boolean state;

    @SerializedName("data")
    private Data data;

    public boolean isState() {
        return state;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("video")
        private String video;

        @SerializedName("image")
        private String image;

        @SerializedName("image_width")
        private int imageWidth;

        @SerializedName("image_height")
        private int imageHeight;

        public String getVideo() {
            return video;
        }

        public String getImage() {
            return image;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }
    }
}
