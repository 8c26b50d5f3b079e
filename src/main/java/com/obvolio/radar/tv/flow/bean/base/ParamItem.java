package com.obvolio.radar.tv.flow.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra form field (key, value) sent along with an upload.
 */
public class ParamItem implements Parcelable {
    private final String key;
    private final String value;

    public ParamItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected ParamItem(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamItem> CREATOR = new Creator<ParamItem>() {
        @Override
        public ParamItem createFromParcel(Parcel in) {
            return new ParamItem(in);
        }

        @Override
        public ParamItem[] newArray(int size) {
            return new ParamItem[size];
        }
    };
}
