/*
 * Shows a loot-bag gift. The bag images are chosen by a bag type string, and the candy image and
 * "+count" text come from the gift's extra data. ButterKnife fills the view fields through the
 * companion binding class. start() slides the gift row up into place, and one second later hides
 * the view and notifies every registered listener. setGiftData must be called before start for the
 * images and count to change.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.gift.data.Extra;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.constellation.LayoutUtils;

import java.util.HashSet;
import java.util.Set;

public class Halloween2017 extends FrameLayout implements AnimationTarget {

    ImageView gift;
    ImageView giftBag;
    LinearLayout giftLL;
    TextView tvGiftCount;
    ImageView giftBag1;

    private CustomMessageInfo giftData;
    private String bagType;
    /**
     * A set, so the same listener added twice is notified once. Iteration order is not defined.
     */
    private Set<AnimationListener> listeners = new HashSet<>();

    public Halloween2017(Context context) {
        super(context);
        initViews();
    }

    public Halloween2017(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Halloween2017(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.dynamic_gif_halloween2017, this);
        ButterKnife.bind(this,this);
    }

    public void setGiftData(CustomMessageInfo giftData, String bagType){
        this.giftData = giftData;
        this.bagType = bagType;
    }

    @Override
    public void start() {
        try {
            // Without gift data or bag type, the layout's default images and text stay and the
            // view still animates.
            if(giftData != null && bagType != null){
                // An unknown bag type or variety leaves the current image in place rather than
                // clearing it.
                if(TextUtils.equals("halloween_b1", bagType)){
                    giftBag.setImageResource(R.drawable.loot_bag_blue);
                    giftBag1.setImageResource(R.drawable.loot_bag_blue1);
                }else if(TextUtils.equals("halloween_b2", bagType)){
                    giftBag.setImageResource(R.drawable.loot_bag_green);
                    giftBag1.setImageResource(R.drawable.loot_bag_green1);
                }else if(TextUtils.equals("halloween_b3", bagType)){
                    giftBag.setImageResource(R.drawable.loot_bag_purple);
                    giftBag1.setImageResource(R.drawable.loot_bag_purple1);
                }

                // Any exception here or below, such as missing extra data, is handled by the
                // catch. The view is hidden and listeners get onEnd without ever getting onStart.
                Extra.DataBean dataBean =   giftData.getExtraData().getData();
                String variety = dataBean.variety;
                if (TextUtils.equals("CANDY-A" , variety)){
                    gift.setImageResource(R.drawable.candy_pop);
                }else if (TextUtils.equals("CANDY-B" , variety)){
                    gift.setImageResource(R.drawable.candy_tods);
                }else if (TextUtils.equals("CANDY-C" , variety)){
                    gift.setImageResource(R.drawable.candy_hearties);
                }else if (TextUtils.equals("CANDY-D" , variety)){
                    gift.setImageResource(R.drawable.candy_livebars);
                }else if (TextUtils.equals("CANDY-E" , variety)){
                    gift.setImageResource(R.drawable.candy_camper);
                }else if (TextUtils.equals("PUMPKIN" , variety)){
                    gift.setImageResource(R.drawable.candy_pumpkin);
                }
                tvGiftCount.setText( "+" + dataBean.number);
            }

            setVisibility(View.VISIBLE);
            // animateGiftIn reads the gift's height, which is 0 before layout, so the start is
            // deferred through LayoutUtils.doOnLayout until the view is laid out.
            if (ViewCompat.isLaidOut(this)) {
                animateGiftIn();
            } else {
                LayoutUtils.doOnLayout(this, new LayoutUtils.OnLayoutListener() {
                    @Override
                    public void onLayout(View view) {
                        animateGiftIn();
                    }
                });
            }
        } catch (Exception e) {
            setVisibility(INVISIBLE);
            if(listeners == null || listeners.isEmpty()){
                return;
            }
            for(AnimationListener listener : listeners){
                listener.onEnd();
            }
        }
    }

    @Override
    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }

    private void animateGiftIn() {
        // Starts the row gift height plus 50px below its place and slides it to 0 over 800ms.
        // Example: a 120px gift starts 170px down.
        ObjectAnimator moveTopTo = ObjectAnimator.ofFloat(giftLL, "translationY", gift.getHeight() + 50, 0).setDuration(800);
        moveTopTo.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The row stays visible for 1000ms after landing before the view is hidden and
                // onEnd is sent.
                Halloween2017.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(INVISIBLE);
                        if(listeners == null || listeners.isEmpty()){
                            return;
                        }
                        for(AnimationListener listener : listeners){
                            listener.onEnd();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(listeners == null || listeners.isEmpty()){
                    return;
                }
                for(AnimationListener listener : listeners){
                    listener.onStart();
                }
            }
        });
        moveTopTo.start();
    }

}
