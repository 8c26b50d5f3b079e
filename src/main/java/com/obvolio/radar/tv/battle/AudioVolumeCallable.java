/*
 * Wraps an Agora volume array as an RxHelper.Supplier whose get returns that same array, so the
 * array can start an Rx chain.
 */
package com.obvolio.radar.tv.battle;

import com.obvolio.radar.tv.util.rx.RxHelper;

import io.agora.rtc.IRtcEngineEventHandler;

public final class AudioVolumeCallable implements RxHelper.Supplier {
    private final IRtcEngineEventHandler.AudioVolumeInfo[] volumes;

    public AudioVolumeCallable(IRtcEngineEventHandler.AudioVolumeInfo[] volumes) {
        this.volumes = volumes;
    }

    @Override
    public final Object get() throws Exception {
        return this.volumes;
    }
}
