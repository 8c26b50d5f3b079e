/*
 * Parcelable set of four levels, twoLinkLevel, threeLinkLevel, maxLinkLevel and minLevel, filled
 * through setters. It travels nested inside an UpgradeNotice. Parceling writes and reads the four
 * ints in one fixed order.
 */
package com.obvolio.radar.tv.im.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeLinkMic implements Parcelable {

    private int twoLinkLevel;
    private int threeLinkLevel;
    private int maxLinkLevel;
    private int minLevel;

    public UpgradeLinkMic() {
    }

    public int getMaxLinkLevel() {
        return this.maxLinkLevel;
    }

    public int getMinLevel() {
        return this.minLevel;
    }

    public int getThreeLinkLevel() {
        return this.threeLinkLevel;
    }

    public int getTwoLinkLevel() {
        return this.twoLinkLevel;
    }

    @Override
    public String toString() {
        // minLevel is printed under the label min, for example UpgradeLinkMic{twoLinkLevel=3,
        // threeLinkLevel=5, maxLinkLevel=8, min=1}.
        return new StringBuffer("UpgradeLinkMic{").append("twoLinkLevel=")
                .append(this.twoLinkLevel).append(", threeLinkLevel=")
                .append(this.threeLinkLevel).append(", maxLinkLevel=")
                .append(this.maxLinkLevel).append(", min=")
                .append(this.minLevel).append('}').toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order twoLinkLevel, threeLinkLevel, maxLinkLevel, minLevel must match the
        // constructor's reads. Reordering either side swaps values without any error.
        dest.writeInt(this.twoLinkLevel);
        dest.writeInt(this.threeLinkLevel);
        dest.writeInt(this.maxLinkLevel);
        dest.writeInt(this.minLevel);
    }

    /**
     * Called only through CREATOR; it reads in the same order writeToParcel wrote.
     */
    protected UpgradeLinkMic(final Parcel in) {
        this.twoLinkLevel = in.readInt();
        this.threeLinkLevel = in.readInt();
        this.maxLinkLevel = in.readInt();
        this.minLevel = in.readInt();
    }

    /**
     * Parcel looks up this static CREATOR field to rebuild instances; newArray sizes typed arrays.
     */
    public static final Creator<UpgradeLinkMic> CREATOR = new Creator<UpgradeLinkMic>() {
        @Override
        public UpgradeLinkMic createFromParcel(final Parcel source) {
            return new UpgradeLinkMic(source);
        }

        @Override
        public UpgradeLinkMic[] newArray(final int size) {
            return new UpgradeLinkMic[size];
        }
    };

    public void setMaxLinkLevel(final int maxLinkLevel) {
        this.maxLinkLevel = maxLinkLevel;
    }

    public void setMinLevel(final int minLevel) {
        this.minLevel = minLevel;
    }

    public void setThreeLinkLevel(final int threeLinkLevel) {
        this.threeLinkLevel = threeLinkLevel;
    }

    public void setTwoLinkLevel(final int twoLinkLevel) {
        this.twoLinkLevel = twoLinkLevel;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }
}
