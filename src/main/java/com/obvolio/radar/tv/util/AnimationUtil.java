/*
 * Plays a two-step vertical slide on a TextView to announce a joining user, and swaps in the
 * joined message between the two steps.
 */
package com.obvolio.radar.tv.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class AnimationUtil {

    public static void showJoinAnimation(final TextView textView, final String userName) {
        // An empty or null name leaves the view untouched and starts no animation.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        final int top = textView.getTop();
        int bottom = textView.getBottom();
        int height = textView.getHeight();
        Log.d("debug", "-->  top = " + top + "-- > bottom = " + bottom + "  height =" + height);
        ObjectAnimator animUp = ObjectAnimator.ofFloat(textView, "translationY", top, top - height);
        animUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs when the upward slide ends, so the joined text replaces the old text just
                // before the second slide moves the view back down.
                String userJoined = textView.getContext().getString(R.string.user_joined, userName);
                textView.setText(userJoined);
            }
        });
        ObjectAnimator animLower = ObjectAnimator.ofFloat(textView, "translationY", bottom, top);

        AnimatorSet animSet = new AnimatorSet();
        // The 500 ms duration applies to each child animator, so the whole sequence takes about a
        // second.
        animSet.setDuration(500);
        animSet.play(animLower).after(animUp);
        animSet.start();
    }
}
