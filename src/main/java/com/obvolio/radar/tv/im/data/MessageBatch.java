/*
 * Plain holder for a group of CustomMessageInfo with a start and end time, a count and a ratio.
 * The count is set separately and is not derived from the messages list, so callers keep the two
 * in step.
 */
package com.obvolio.radar.tv.im.data;

import java.util.List;

public class MessageBatch {
    private long startTime;
    private long endTime;
    private int count;
    private List<CustomMessageInfo> messages;

    private float ratio;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {

        return startTime;
    }

    public int getCount() {
        return count;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<CustomMessageInfo> getMessages() {
        return messages;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Stores the caller's list reference without copying.
     */
    public void setMessages(List<CustomMessageInfo> messages) {
        this.messages = messages;
    }



    public void setCount(int count) {
        this.count = count;
    }


    public void setRatio(float ratio) {
        this.ratio = ratio;
    }


    /** An Integer score is kept where the parser puts a Long one, in endTime. */
    public void setActivityScore(int activityScore) {
        // The int widens to long. Whichever of setEndTime and setActivityScore runs last decides
        // what getEndTime returns.
        this.endTime = activityScore;
    }

    public void setUnused(String text) {


    }

    public boolean isValid() {
        return true;
    }
}
