/*
 * Collects a feedback text of at most 150 characters and keeps a remaining-characters label and
 * the send button's style in step with it. Tapping send posts the text through
 * NetworkManager.submitFeedback. When the JSON reply has a true "state", message 1 goes to the
 * handler, which shows a success tip and closes the screen one second later. onCreate runs
 * initViews before setListener, because the listeners attach to the views that initViews looks up.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private static final String TAG = FeedbackActivity.class.getName();
    //navigation
    private NavigationView navigationView;
    //反馈输入框
    private EditText feedbackInput;
    //发送
    private TextView sendButton;
    //可以输入的字符
    private TextView charCountView;
    //发送样式重置
    private boolean sendStyleReset = true;
    //是否有内容
    private boolean hasText;

    /**
     * Message 1 shows the tip and then finishes the activity 1000 ms later, using this same
     * handler to post the delay.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    FeedbackActivity.this.showTips(FeedbackActivity.this.getString(R.string.feed_back_success), handler);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FeedbackActivity.this.finish();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Only an empty string is skipped; text made only of spaces is still sent.
        String feedback = feedbackInput.getText().toString();
        feedbackInput.getTextSize();
        //发起反馈请求
        if (!TextUtils.isEmpty(feedback)) {
            postFeedback(feedback);
        }
    }

    private void initViews() {
        findView();
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.feed_back));
        feedbackInput = findViewById(R.id.et_feedback);
        charCountView = findViewById(R.id.signature_allowed_char);
        sendButton = findViewById(R.id.feedback_send);
        // This starting label assumes the same 150 limit that setListener applies; the two must
        // change together.
        charCountView.setText("150/150 characters left");
        // These display metrics are only logged and do not affect the layout.
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        LogUtil.log("debug_log", TAG + "-->density=" + density + " scaledDensity=" + scaledDensity + " densityDpi=" + densityDpi);
        Point point = new Point();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(point);
        int x = point.x;
        int y = point.y;
        LogUtil.log("debug_log", TAG + "--screenWidth=" + x + "  screenHeigth=" + y);
    }


    /**
     * 设置监听
     */
    private void setListener() {
        // The filter caps input at 150 characters, so the remaining count stays between 0 and 150;
        // for example, 40 characters gives "110/150 characters left".
        feedbackInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.log("me", TAG + "-->beforeTextChanged  count=" + count + "  s=" + s);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入去除背景色
                if (sendStyleReset) {
                    Drawable drawable = ContextCompat.getDrawable(FeedbackActivity.this, R.drawable.feedback_send);
                    sendButton.setBackgroundDrawable(drawable);
                    sendStyleReset = false;
                }
                LogUtil.log("me", TAG + "-->onTextChanged  count=" + count + "  s=" + s);
                if (TextUtils.isEmpty(s)) {
                    hasText = false;
                } else {
                    hasText = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // At length 0 the button returns to its gray background, and the flag is re-armed
                // for the next keystroke.
                if (length == 0) {
                    //恢复按钮去的初始背景色
                    sendButton.setBackgroundColor(ContextCompat.getColor(FeedbackActivity.this, ics.datepicker.R.color.color_gray_939393));
                    sendStyleReset = true;
                }
                String signCount = (150 - length) + "/150 characters left";
                charCountView.setText(signCount);
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

    }


    /**
     * 上传反馈
     */
    private void postFeedback(String content) {
        NetworkManager.submitFeedback(this, content, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // UI work is sent to the handler as a message rather than done here. A reply that
                // is not JSON or has no "state" field is caught and printed, and no message is
                // sent, so the screen stays open.
                String result = response.body().string();
                LogUtil.log("debug_log", TAG + "-->意见反馈 返回结果=" + result);
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    boolean state = json.getBoolean("state");
                    if (state) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        setListener();
    }


}
