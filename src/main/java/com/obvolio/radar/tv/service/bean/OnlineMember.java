/*
 * Represents one online member keyed by a string uid, with a name, weight, rank and avatar URL.
 * Identity rests on uid: equals compares uids and hashCode hashes the uid. compareTo also returns
 * 0 for equal uids, then orders by rank, then by whether the numeric uid falls inside the
 * NumericConfig low-priority range, then by weight and uid text. getImgUrl fills in or rewrites
 * the avatar URL the first time it is read and caches the result back in imgUrl.
 * OnlineMemberComparator repeats the same ordering as a separate Comparator.
 */
package com.obvolio.radar.tv.service.bean;

import android.text.TextUtils;

import com.obvolio.radar.tv.config.NumericConfig;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.StringUtility;

import com.obvolio.radar.tv.data.cache.NetworkManager;

public class OnlineMember implements Comparable<OnlineMember> {

    /**
     * 排名
     */

    private int rank;


    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * 权重
     */

    private int weight;

    public int getWeight() {

        return weight;
    }


    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String uid;

    public int getRank() {
        return rank;
    }

    /**
     * A null or empty imgUrl is replaced by a URL built from uid. A URL that lacks
     * StringUtility.smallIconDir is passed through toSmallIcon. Either way the result is written
     * back to the field, so the getter changes the object's state and later calls start from the
     * new value.
     */
    public String getImgUrl() {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = buildImageUrl();
        } else if (!this.imgUrl.contains(StringUtility.smallIconDir)) {
            imgUrl = StringUtility.toSmallIcon(imgUrl);
        }
        LogUtil.log("RoomOnlineMember", "getImgUrl----->" + imgUrl);
        return imgUrl;
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    @Override
    public String toString() {
        return uid + "---------------" + weight;
    }

    private String imgUrl;

    /**
     * 生成用户头像的url
     */
    private String buildImageUrl() {
        // For uid "42" the key is HashUtil.hash("42image") and the URL is
        // baseUrl?ct=image&uid=42&key=<hash>&isthumb. A null uid hashes "nullimage".
        String key = HashUtil.hash(uid + "image");
        StringBuilder sb = new StringBuilder(NetworkManager.baseUrl).append("?").append("ct=image").append("&").append("uid=")
                .append(uid).append("&").append("key=").append(key).append("&isthumb");
        LogUtil.log("RoomOnlineMember",sb.toString());
        return sb.toString();
    }
    /**
     * A null uid on this side gives false. Otherwise two members are equal when their uids are
     * equal, whatever their rank, weight or name.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof OnlineMember)) {
            return false;
        }
        if(uid == null)
            return false;

        return uid.equals(((OnlineMember)o).getUid());
    }

    @Override
    public int compareTo(OnlineMember o) {
        // A null argument compares as 0.
        if(o == null ) return 0;
        // Any exception thrown inside, such as from a null uid, is printed and the pair compares
        // as 0.
        try {
            // Matching uids give 0 before rank is looked at, so two entries for the same member
            // never order apart.
            if (this.getUid().equals(o.getUid())) {
                return 0;
            }

            // With equal ranks, a uid inside lowPriorityUidMin..lowPriorityUidMax sorts after one outside it.
            // Otherwise higher weight comes first (this 5, o 8 gives 3). A weight tie is ordered
            // by uid, never 0.
            if (this.rank == o.getRank()) {

                if ( getUidLong()>= NumericConfig.lowPriorityUidMin &&
                        getUidLong() <= NumericConfig.lowPriorityUidMax ) {
                    if(o.getUidLong()>= NumericConfig.lowPriorityUidMin && o.getUidLong() <= NumericConfig.lowPriorityUidMax) {
                        return (o.getWeight() - getWeight()) != 0 ? (o.getWeight() - getWeight()) : getUid().compareTo(o.getUid());
                    } else {
                        return 1;
                    }
                } else if (o.getUidLong()>= NumericConfig.lowPriorityUidMin &&
                        o.getUidLong() <= NumericConfig.lowPriorityUidMax ) {
                    return -1;
                } else {
                    return (o.getWeight() - getWeight()) != 0 ? (o.getWeight() - getWeight()) : getUid().compareTo(o.getUid());
                }
            } else {
                // When both ranks are positive, the lower rank sorts first: 2 against 5 gives -3.
                // If either rank is 0 or negative, the higher rank sorts first. For example, this
                // rank 0 against rank 3 gives 3 - 0 = 3, so this member sorts after.
                if (o.getRank() > 0  && this.rank > 0) {
                    return this.rank - o.getRank();
                } else {
                    return o.getRank() - this.rank;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Parses uid as a base-10 long. A null or non-numeric uid prints the NumberFormatException and
     * yields 0, so such a member counts as low priority only when the configured range contains 0.
     */
    public long getUidLong() {
        long uidLong = 0;
        try {
            uidLong = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return uidLong;
    }
    public String getName() {
        return name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
