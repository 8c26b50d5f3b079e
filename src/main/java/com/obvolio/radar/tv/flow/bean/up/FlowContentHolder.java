/*
 * Holds the content of one post being prepared, plus its text, location and author fields, and
 * passes it between Android components as a Parcelable. The content is either a list of image
 * paths or one video with its thumbnail. Each public constructor picks the kind and sets mType,
 * and setLocation and the public fields fill in the rest. writeToParcel and the Parcel constructor
 * must list the fields in the same order and with the same types.
 */
package com.obvolio.radar.tv.flow.bean.up;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FlowContentHolder implements Parcelable {
    public String tempID;

    public List<String> mImages;
    public String mVideo;
    public String mVideoThumbnail;
    /**
     * Never assigned, so it keeps the int default 0, distinct from TYPE_VIDEO's 1.
     */
    public static int TYPE_IMAGE;
    public static int TYPE_VIDEO = 1;
    /**
     * Every constructor overwrites this default, including the Parcel one.
     */
    public int mType = TYPE_VIDEO;
    public String mLocation;
    public String mLat;
    public String mLng;
    public String mFlowText;
    public String mUid;
    public String mUserName;
    public int isReal;
    public int startFrom;
    public String mNickname;

    /**
     * Sets the place name and both coordinates in one call, so they change together.
     */
    public void setLocation(String location, String lat, String lng) {
        mLocation = location;
        mLat = lat;
        mLng = lng;
    }

    public FlowContentHolder(List<String> images) {
        mType = TYPE_IMAGE;
        mImages = images;
    }

    public FlowContentHolder(String video) {
        mVideo = video;
        mType = TYPE_VIDEO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(tempID);
        // A null list is written as a marker that createStringArrayList reads back as null. A
        // video-only holder therefore comes back with mImages null.
        dest.writeStringList(mImages);
        dest.writeString(mVideo);
        dest.writeString(mVideoThumbnail);
        dest.writeInt(mType);
        dest.writeString(mLocation);
        dest.writeString(mLat);
        dest.writeString(mLng);
        dest.writeString(mFlowText);
        dest.writeString(mUid);
        dest.writeString(mUserName);
        dest.writeInt(isReal);
        dest.writeInt(startFrom);
        dest.writeString(mNickname);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding a field means
     * adding it at the same position in both methods.
     */
    protected FlowContentHolder(android.os.Parcel in) {
        tempID = in.readString();
        mImages = in.createStringArrayList();
        mVideo = in.readString();
        mVideoThumbnail = in.readString();
        mType = in.readInt();
        mLocation = in.readString();
        mLat = in.readString();
        mLng = in.readString();
        mFlowText = in.readString();
        mUid = in.readString();
        mUserName = in.readString();
        isReal = in.readInt();
        startFrom = in.readInt();
        mNickname = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FlowContentHolder> CREATOR = new Creator<FlowContentHolder>() {
        @Override
        public FlowContentHolder createFromParcel(android.os.Parcel source) {
            return new FlowContentHolder(source);
        }

        @Override
        public FlowContentHolder[] newArray(int size) {
            return new FlowContentHolder[size];
        }
    };
}
