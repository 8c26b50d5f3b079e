/*
 * Opened with a watch time, it shows the rating prompt if the watch time is above 600 or the
 * stored had_send_gift flag is set; otherwise it closes at once.
 */
package com.obvolio.radar.tv.ui.activity.guide;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.rating.RatingPrompt;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class PopActivity extends AppCompatActivity {


    private int watchTime;


    private void checkWatchTime() {

        // The check is strict, so a watch time of 600 closes the screen and 601 shows the prompt;
        // a missing extra gives 0, which leaves only the gift flag able to trigger it.
        if (watchTime > 600 || PrefsUtil.getBoolean(this, "had_send_gift")) {
            new RatingPrompt(this).checkAndShow();
            // Clearing the flag means one gift leads to only one prompt.
            PrefsUtil.putBoolean(this, "had_send_gift", false);
        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);

        Intent intent = getIntent();
        watchTime = intent.getIntExtra("user_watch_time", 0);
        LogUtil.d("debug_log", "PopActivity--> onCreate()  watchTime = " + watchTime);
        checkWatchTime(); //检验 观看时间是否达到时间
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("debug_log", "PopActivity--> onDestroy()");
    }
}
