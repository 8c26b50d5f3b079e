/*
 * Parcelable level-change notice holding the new level, the previous level, a type code and a
 * nested UpgradeLinkMic. UserUPdateAttachment builds one and puts it into a broadcast Intent
 * extra. Parceling writes three ints and then the nested parcelable, and the constructor reads
 * them back in that order.
 */
package com.obvolio.radar.tv.im.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeNotice implements Parcelable {

    private int level;
    private int lastLevel;
    private int type;
    private UpgradeLinkMic linkMic;

    public UpgradeNotice() {
    }

    public int getLastLevel() {
        return this.lastLevel;
    }

    public int getLevel() {
        return this.level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Embeds linkMic through its own toString, or null when unset.
        return new StringBuffer("UpgradeNotice{").append("level=")
                .append(this.level).append(", lastLevel=")
                .append(this.lastLevel).append(", type=")
                .append(this.type).append(", linkMic=")
                .append(this.linkMic).append('}').toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.level);
        dest.writeInt(this.lastLevel);
        dest.writeInt(this.type);
        // writeParcelable records the nested object's class name so it can be re-created, and it
        // accepts a null linkMic.
        dest.writeParcelable(this.linkMic, flags);
    }

    protected UpgradeNotice(final Parcel in) {
        this.level = in.readInt();
        this.lastLevel = in.readInt();
        this.type = in.readInt();
        // UpgradeLinkMic's class loader lets the nested type be resolved; a null written earlier
        // reads back as null.
        this.linkMic = in.readParcelable(UpgradeLinkMic.class.getClassLoader());
    }

    public static final Creator<UpgradeNotice> CREATOR = new Creator<UpgradeNotice>() {
        @Override
        public UpgradeNotice createFromParcel(final Parcel source) {
            return new UpgradeNotice(source);
        }

        @Override
        public UpgradeNotice[] newArray(final int size) {
            return new UpgradeNotice[size];
        }
    };

    public void setLastLevel(final int lastLevel) {
        this.lastLevel = lastLevel;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public UpgradeLinkMic getLinkMic() {
        return this.linkMic;
    }

    public void setLinkMic(final UpgradeLinkMic linkMic) {
        this.linkMic = linkMic;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
