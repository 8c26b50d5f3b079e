/*
 * Shows queued topic and online items one at a time in a TextView. Each item slides in from the
 * left over one second, stays for five seconds, then slides out over one second. enqueueTopic adds
 * to pendingTopics and starts playback only while animating is false. The slide-out end listener
 * sends a Handler message, and that message calls showNextTopic, which chains the queue. stop ends
 * the running animators and drops pending handler work, but leaves pendingTopics as it is.
 */
package com.obvolio.radar.tv.room.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题和在线信息的滑入滑出动画，按队列依次显示
 */

public class TopicOnlineAnimation {
    private TextView textView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * True from showTopic until a slide-out finishes with an empty queue; enqueueTopic starts
     * playback only while it is false.
     */
    private boolean animating;

    public TopicOnlineAnimation(Context context, TextView textView) {
        this.textView = textView;
    }

    /**
     * 展示
     */
    private void showTopic(TopicAndOnlineBean topicAndOnline) {
        animating = true;

        textView.setVisibility(View.VISIBLE);
        textView.setText(topicAndOnline.getContent());

        if (topicAndOnline.getType() == 2) { //贡献榜皇冠
            Drawable rank;
            if (topicAndOnline.getRankValue() == 1) {
                rank = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_crown1_change);
            } else if (topicAndOnline.getRankValue() == 2) {
                rank = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_crown2_change);
            } else {
                rank = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_crown3_change);
            }
            rank.setBounds(0, 0, rank.getIntrinsicWidth(), rank.getIntrinsicHeight());
            textView.setCompoundDrawables(rank, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
        // measure(0, 0) uses UNSPECIFIED in both directions, so the measured width is the full
        // width of the text and crown, and it serves as the off-screen offset.
        textView.measure(0, 0);
        // Slides from one width left of the laid-out position back to it; for example, a
        // 300px-wide text starts at translationX -300.
        showAnimator = ObjectAnimator.ofFloat(textView, "translationX", -textView.getMeasuredWidth(), 0);
        showAnimator.setDuration(1000);
        showAnimator.start();
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideOutTopic();
                    }
                }, 5000);
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, and
     * every message it receives advances the queue by one item.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNextTopic();
        }
    };
    private List<TopicAndOnlineBean> pendingTopics = new ArrayList<>();

    /**
     * 结束正在进行的动画
     */
    private void cancelAnimators() {
        if (showAnimator != null) {
            showAnimator.end();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.end();
            hideAnimator = null;
        }
    }

    /**
     * 动画显示接着的下一个数组
     */
    private void showNextTopic() {
        // With an empty queue nothing is shown, and animating keeps the false value set by the
        // last slide-out.
        if (pendingTopics.size() > 0) {
            TopicAndOnlineBean topicAndOnline = pendingTopics.get(0);
            // 具体显示和动画
            showTopic(topicAndOnline);
            LogUtil.log("debug_log", "StreamTopicAndOnlineAnimation --> content = " + topicAndOnline.getContent() + "  size = " + pendingTopics.size());
            // 重要！！！！ 否则不停执行这里进行添加
            pendingTopics.remove(0);
            LogUtil.log("debug_log", "StreamTopicAndOnlineAnimation --> size = " + pendingTopics.size());
        }
    }

    public void enqueueTopic(TopicAndOnlineBean topicAndOnline) {
        pendingTopics.add(topicAndOnline);
        // While an item is on screen, a new item just waits in the queue; the next slide-out end
        // picks it up.
        if (!animating) {
            showNextTopic();
        }
    }

    /**
     * 取消动画
     */
    public void stop() {
        cancelAnimators();
        // This must run after cancelAnimators: ending an animator fires its end listener, which
        // posts the delayed slide-out or the next-item message, and clearing here discards that
        // work.
        handler.removeCallbacksAndMessages(null);
        animating = false;
    }

    /**
     * 隐藏
     */
    private void slideOutTopic() {
        // Reuses the width measured in showTopic, so the text leaves by the same distance it
        // entered.
        hideAnimator = ObjectAnimator.ofFloat(textView, "translationX", 0, -textView.getMeasuredWidth());
        hideAnimator.setDuration(1000);
        hideAnimator.start();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 隐藏之后，检查队列中是否还有等待显示的动态
                textView.setVisibility(View.GONE);

                // With the queue empty, animating becomes false, so the next enqueueTopic starts
                // playback directly.
                animating = !pendingTopics.isEmpty();
                // Sends a message instead of calling showNextTopic directly, so the next item
                // starts after this listener has returned.
                handler.obtainMessage().sendToTarget();
            }
        });
    }
}
