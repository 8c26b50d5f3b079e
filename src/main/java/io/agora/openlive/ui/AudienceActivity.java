/*
 * Runs the viewer side of a live room. It reads the role, channel and anchor id from the intent,
 * configures the engine and joins the channel at once under the configured uid. The lianmai button
 * then flips the viewer between watching and broadcasting. Each flip reconfigures the engine first
 * and changes the video grid only one second later, through a handler on the calling thread.
 */
package io.agora.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.obvolio.livestreaming.R;

import io.agora.openlive.model.AGEventHandler;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AudienceActivity extends LianmaiBaseActivity implements AGEventHandler {

    private static final String TAG = AudienceActivity.class.getSimpleName();

    /**
     * This declaration hides the inherited mUidsList inside this class.
     */
    private final HashMap<Integer, SoftReference<SurfaceView>> mUidsList = new HashMap<>();

    private void doSwitchToBroadcaster(boolean toBroadcaster) {


        int uid = config().mUid;
        int count = mUidsList.size();
        // The mask logs the uid as an unsigned 32-bit value, so -1 prints as 4294967295.
        Log.e(TAG, "doSwitchToBroadcaster " + count + " " + (uid & 0xFFFFFFFFL) + " " + toBroadcaster);

        if (toBroadcaster) {

            // Role 1 is applied at once, and the uid is copied into a final local so the delayed
            // task can render it.
            doConfigEngine(1, false);

            final int myUid = uid;

            new Handler().postDelayed(new Runnable(){

                @Override
                public void run() {

                    doRenderRemoteUi(myUid);

                }

            }, 1000);

        } else {
            stopInteraction(count, uid);
        }

    }

    private void initLianmaiUI(int pos,String roomName,String anchorId) {

        // parseInt throws on a null or non-numeric anchor id before any engine setup.
        anchorUid = Integer.parseInt(anchorId);

        doConfigEngine(pos, false);


        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);


        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
            }
        });


        worker().joinChannel(roomName, "", config().mUid);


        findViewById(R.id.lianmai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A broadcaster steps back to audience; anyone else goes on air.
                doSwitchToBroadcaster(!isBroadcaster());
            }
        });

    }


    private void stopInteraction(int count, final int uid) {


        // Role 2 is applied first, and the grid entry for uid is removed one second later.
        doConfigEngine(2, false);


        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {

                doRemoveRemoteUi(uid);

            }

        }, 1000);


    }

    @Override
    protected void initUIandEvent() {

        event().addEventHandler(this);
        Intent intent = getIntent();
        int pos = intent.getIntExtra("C_Role", 0);

        if (pos == 0)
            throw new RuntimeException("Should not reach here");



        String roomName = intent.getStringExtra("ecHANEL");
        String anchorId = intent.getStringExtra("uid");

        initLianmaiUI(pos,roomName,anchorId);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience);

        setTAG(TAG);
    }
}
