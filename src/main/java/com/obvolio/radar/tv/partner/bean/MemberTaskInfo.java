/*
 * Carries the ppTaskDetail response for one invitee: counts of total and completed starter tasks,
 * a per-task list with each task's points and progress, a streamer level object, and the partner's
 * PartnerInfo. Its JSON keys are camelCase, unlike the snake_case of the other beans. Fields are
 * package-private and exposed through getters only.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MemberTaskInfo
{
    public static class StreamerLevel
    {
        public long getLevel()
        {
            throw null;
        }
    }

    public static class TaskItem
    {
        @SerializedName("name")
        @Expose
        String name;

        @SerializedName("point")
        @Expose
        long points;

        /**
         * progressComplete and progressTotal are separate counts from the server. Nothing here
         * checks that complete stays within total or that total is above zero, so a fraction built
         * from them needs a zero guard.
         */
        @SerializedName("progressTotal")
        @Expose
        int progressTotal;

        @SerializedName("progressComplete")
        @Expose
        int progressComplete;

        public int getProgressTotal()
        {
            return progressTotal;
        }

        public String getName()
        {
            return name;
        }

        public int getProgressComplete()
        {
            return progressComplete;
        }

        public long getPoints()
        {
            return points;
        }
    }

    @SerializedName("totalStarterTask")
    @Expose
    int totalStarterTasks;

    @SerializedName("completeStarterTask")
    @Expose
    int completeStarterTasks;

    @SerializedName("streamerLevel")
    @Expose
    StreamerLevel streamerLevel;

    /**
     * The partner's own level, sent beside the invitee's tasks.
     */
    @SerializedName("levelInfo")
    @Expose
    PartnerInfo levelInfo;
    /**
     * The initializer matters only when the key is absent: Gson builds the object with its
     * no-argument constructor, so this empty list survives. The 9 is a starting capacity, not a
     * size.
     */
    @SerializedName("starterTasksList")
    @Expose
    List<TaskItem> starterTasks = new ArrayList<>(9);

    public int getCompleteStarterTasks()
    {
        return completeStarterTasks;
    }

    public List<TaskItem> getStarterTasks()
    {
        return starterTasks;
    }

    public PartnerInfo getLevelInfo()
    {
        return levelInfo;
    }
    public StreamerLevel getStreamerLevel()
    {
        return streamerLevel;
    }

    public int getTotalStarterTasks()
    {
        return totalStarterTasks;
    }
}
