/*
 * Mutable engine settings; reset() clears only the channel and leaves role, profile and uid
 * unchanged.
 */
package io.agora.openlive.model;

public class EngineConfig {
    public int mVideoProfile;
    public int mClientRole;
    public String mChannel;
    public int mUid;

    EngineConfig() {
    }

    public void reset() {
        mChannel = null;
    }
}
