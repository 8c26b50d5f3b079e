/*
 * Sets up the broadcaster side of a live room from the launching intent. It reads the role,
 * channel and anchor id, then configures the engine. It shows a local camera preview in the video
 * grid and joins the channel only when the go-live button is pressed, so the preview runs while
 * the anchor is still offline.
 */
package io.agora.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.obvolio.livestreaming.R;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class AnchorActivity extends LianmaiBaseActivity {
    @Override
    protected void initUIandEvent() {

        event().addEventHandler(this);
        Intent intent = getIntent();
        // A missing C_Role extra yields 0, which is rejected.
        int pos = intent.getIntExtra("C_Role", 0);

        if (pos == 0)
            throw new RuntimeException("Should not reach here");


        roomName = intent.getStringExtra("ecHANEL");
        // A null or non-numeric uid extra makes parseInt throw.
        anchorUid = Integer.parseInt(intent.getStringExtra("uid"));
        doConfigEngine(pos,true);

        // Local preview surface, drawn above the other video views
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // Uid 0, here and as the map key below, marks this as the local view rather than a remote
        // user's.
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        mUidsList.put(0,surface);

        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
                Log.e(TAG, "onItemDoubleClick " + v + " " + item);
            }
        });

        mGridVideoViewContainer.initViewContainer(getApplicationContext(),anchorUid,mUidsList);
        worker().preview(true, surface, anchorUid);


        findViewById(R.id.golive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token is passed, and the anchor id doubles as this user's uid.
                worker().joinChannel(roomName, "", anchorUid);

            }
        });

    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_anchor);
        setTAG(TAG);
    }

}
