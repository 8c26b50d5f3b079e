package me.nereo.multi_image_selector.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the gallery: its file, a thumbnail file (may be null) and its length in ms.
 */
public class Video extends Image {
    private String id;
    private final String videoPath;
    private final String thumbnailPath;
    private final long duration;

    public Video(String videoPath, String thumbnailPath, long duration) {
        super(videoPath, null, 0);
        this.videoPath = videoPath;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }

    public Video(String id, String videoPath, String thumbnailPath, long duration, long time) {
        this(videoPath, thumbnailPath, duration);
        this.id = id;
        this.time = time;
    }

    Video(Parcel in) {
        super(in);
        id = in.readString();
        videoPath = in.readString();
        thumbnailPath = in.readString();
        duration = in.readLong();
    }

    @Override
    public int getType() {
        return 2;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(videoPath);
        dest.writeString(thumbnailPath);
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            in.readInt();
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
