package com.obvolio.radar.tv.flow.bean.up;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of a moment as stored in its url JSON: the image (or a video's cover) with its
 * size, and for a video the video file.
 */
public class ImageUrl {

    @SerializedName("u")
    public String url;

    @SerializedName("w")
    public int width;

    @SerializedName("h")
    public int height;

    @SerializedName("v")
    public String video;
}
