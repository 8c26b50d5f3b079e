package com.obvolio.radar.tv.present.faceunity.view;

import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.present.faceunity.FaceUnityDataResponse;

public interface FaceUnityView extends AuthErrorListener {

    /**
     * Receives the full response, not just its data part.
     */
    void showPasterData(FaceUnityDataResponse data);
}
