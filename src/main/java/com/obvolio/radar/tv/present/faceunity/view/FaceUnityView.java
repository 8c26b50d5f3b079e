package com.obvolio.radar.tv.present.faceunity.view;

import com.obvolio.radar.tv.faceunity.FuItemBean;
import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.present.faceunity.FaceUnityDataResponse;

import java.util.List;

public interface FaceUnityView extends AuthErrorListener {

    /**
     * Receives the full response, not just its data part.
     */
    void showPasterData(FaceUnityDataResponse data);

    /** The stickers of one page of the sticker panel (asked by that page). */
    List<FuItemBean> getFuItems(int page);

    /** A sticker of that page changed (download progress), so the page redraws. */
    void notifyFuPage(int page);
}
