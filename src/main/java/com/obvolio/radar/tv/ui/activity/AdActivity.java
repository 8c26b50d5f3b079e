/*
 * Ad screen that records that the ad was shown, then leaves for the main screen after three
 * seconds, or sooner when the skip view or back is pressed. Every exit goes through message 100 on
 * one handler. skipToMain removes pending copies of that message so the delayed timer cannot start
 * MainActivity a second time.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * 广告页
 */

public class AdActivity extends AppCompatActivity{


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100){
                skipToMain();
            }
        }
    };
    private void skipToMain(){
        handler.removeMessages(100);
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeMessages(100);
        handler.sendEmptyMessage(100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        // The flag is written as soon as the screen is created, so it is set even when the user
        // skips before the three seconds pass.
        PrefsUtil.putBoolean(App.getAppContext(), "is_ad_showed", true);
        handler.sendEmptyMessageDelayed(100,3000);
        findViewById(R.id.ad_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(100);
                handler.sendEmptyMessage(100);
            }
        });

    }

}
