/*
 * Describes one invitee row of the ppInviteeList response: identity and avatar, two level values,
 * login and registration times, an activity value and two point totals. Fields are private and
 * read through getters, and the setters let code other than Gson build or adjust an instance.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberBean implements Serializable
{
    /**
     * A fixed serialVersionUID lets Java serialization read back instances written by a build
     * whose class changed only in compatible ways. Without it, the computed UID would change with
     * the class shape.
     */
    public static final long serialVersionUID = 42L;

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("userimg")
    private String userImg;

    @Expose
    @SerializedName("streamer_lvl")
    private int streamerLevel;

    @Expose
    @SerializedName("lvl")
    private int consumeLevel;

    /**
     * Both times are raw longs from the server, and this class applies no unit or conversion to
     * them.
     */
    @Expose
    @SerializedName("last_login_time")
    private long lastLoginTime;

    @Expose
    @SerializedName("activity")
    private int activity;

    @Expose
    @SerializedName("reg_time")
    private long regTime;

    @Expose
    @SerializedName("total_points")
    private long totalPoints;

    @Expose
    @SerializedName("available_points")
    private long availablePoints;

    public int getActivity()
    {
        return activity;
    }

    public long getAvailablePoints()
    {
        return availablePoints;
    }

    public int getConsumeLevel()
    {
        return consumeLevel;
    }

    public long getLastLoginTime()
    {
        return lastLoginTime;
    }

    public String getName()
    {
        return name;
    }

    public long getRegTime()
    {
        return regTime;
    }

    public int getStreamerLevel()
    {
        return streamerLevel;
    }

    public long getTotalPoints()
    {
        return totalPoints;
    }

    public String getUid()
    {
        return uid;
    }

    public String getUserImg()
    {
        return userImg;
    }

    public void setActivity(int activity)
    {
        this.activity = activity;
    }

    public void setAvailablePoints(long availablePoints)
    {
        this.availablePoints = availablePoints;
    }

    public void setConsumeLevel(int consumeLevel)
    {
        this.consumeLevel = consumeLevel;
    }

    public void setLastLoginTime(long lastLoginTime)
    {
        this.lastLoginTime = lastLoginTime;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRegTime(long regTime)
    {
        this.regTime = regTime;
    }

    public void setStreamerLevel(int streamerLevel)
    {
        this.streamerLevel = streamerLevel;
    }

    public void setTotalPoints(long totalPoints)
    {
        this.totalPoints = totalPoints;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setUserImg(String userImg)
    {
        this.userImg = userImg;
    }
}
