/*
 * Activity whose only content is a non-cancelable, one-button notice that the user was blocked by
 * the streamer; pressing the button finishes the activity. The dialog is created in onCreate and
 * dismissed in onDestroy so that it does not outlive the activity's window.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.LogUtil;

public class BlockedDialog extends AppCompatActivity {
    private NoTitleOneButtonDialog blockedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        LogUtil.debug("debug_log", "PopActivity--> onCreate()");
        showBlockedDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog from staying attached to a window that is being
        // destroyed.
        if (blockedDialog != null) {
            blockedDialog.dismiss();
            blockedDialog = null;
        }
        LogUtil.debug("debug_log", "PopActivity--> onDestroy()");
    }

    private void showBlockedDialog() {
        blockedDialog = new NoTitleOneButtonDialog(this);
        String message = getString(R.string.you_were_blocked_by_streamer);
        String buttonLabel = getString(R.string.ok);
        // The empty title is ignored, because setMessageAndButton sets only the message and the
        // button text.
        blockedDialog.setMessageAndButton("", message, buttonLabel);
        blockedDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        blockedDialog.show();
    }
}
