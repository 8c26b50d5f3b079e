/*
 * Shows one gift-combo row: a round sender avatar, the sender name, a gift picture with its
 * description, and a count that pops from double size back to normal each time
 * showGiftCountAnimation is called. bindMessage fills the row from a CustomMessageInfo and looks
 * the gift up in the list given to setGiftItemInfoList, so that list should be set before binding;
 * otherwise the heart drawable is shown. The setters let callers replace any image or text
 * directly. getCustomMessageInfo and getSet return the last bound message and the last started
 * animation.
 */
package com.obvolio.radar.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.util.TextFormatter;

import java.util.List;

// 连击时的礼物动画效果
public class ContinuousGiftsView extends LinearLayout {
    public ContinuousGiftsView(Context context) {
        this(context, null);
    }

    public ContinuousGiftsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinuousGiftsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.little_gift_accumulation_layout, this);
        headPortrait = findViewById(R.id.head_portrait);
        giftImage = findViewById(R.id.gift_iv);
        nicknameTv = findViewById(R.id.profile_user_name);
        descriptionTv = findViewById(R.id.gift_description);
        giftCountTv = findViewById(R.id.gift_count);
        // Forces the default typeface on the count text, replacing whatever typeface the inflated
        // layout declares.
        giftCountTv.setTypeface(Typeface.DEFAULT);
        headPortrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time and called with no null check, so
                // setOnImageClick must run before the avatar can be tapped.
                imageClickListener.onClick(view);
            }
        });

    }

    public ImageView getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(int res) {
        headPortrait.setImageResource(res);
    }

    public void setHeadPortrait(Drawable drawable) {
        headPortrait.setImageDrawable(drawable);
    }

    public void setHeadPortrait(Bitmap bitmap) {
        headPortrait.setImageBitmap(bitmap);
    }

    public void setOnImageClick(OnClickListener listener) {
        this.imageClickListener = listener;
    }

    public ImageView getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(int res) {
        giftImage.setImageResource(res);
    }

    public void setGiftImage(Drawable drawable) {
        giftImage.setImageDrawable(drawable);
    }

    public void setGiftImage(Bitmap bitmap) {
        giftImage.setImageBitmap(bitmap);
    }

    public void setNicknameTv(int res) {
        nicknameTv.setText(res);
    }

    public void setNicknameTv(String name) {
        nicknameTv.setText(name);
    }

    public void setGiftDescriptionTv(int res) {
        descriptionTv.setText(res);
    }

    public void setGiftDescriptionTv(String des) {
        descriptionTv.setText(des);
    }

    public void setGiftCountTv(int res) {
        giftCountTv.setText(res);
    }

    public void setGiftCountTv(String des) {
        giftCountTv.setText(des);
    }

    /**
     * 显示连击钻石数的动画效果
     *
     * @param count 连击数
     */
    public void showGiftCountAnimation(int count) {
        // For a count of 3 the text becomes "X3", and the span from TextFormatter covers the whole
        // string, from index 0 to its length.
        String countValue = "X" + count;
        SpannableString numberFormat = TextFormatter.applyBlurSpan(countValue, 0, countValue.length());
        giftCountTv.setText(numberFormat);
        // 放大后恢复为原来大小
        ObjectAnimator scaleXo = ObjectAnimator.ofFloat(giftCountTv, "scaleX", 2.0f, 1f);
        ObjectAnimator scaleYo = ObjectAnimator.ofFloat(giftCountTv, "scaleY", 2.0f, 1f);

        // A new AnimatorSet is built on every call and stored in set. It replaces the reference to
        // any earlier set without cancelling it, so getSet returns only the latest one.
        set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new OvershootInterpolator(0.8f));
        set.playTogether(scaleXo, scaleYo);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        // This second setDuration overrides the 200 ms set above, so both scale animators run for
        // 1000 ms with the overshoot interpolator.
        set.setDuration(1000);
        set.start();
    }

    public AnimatorSet getSet() {
        return set;
    }

    public void bindMessage(CustomMessageInfo info) {
        if (info == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // This is stored before any image loading, so getCustomMessageInfo returns this message
        // even when a later step fails.
        bindCustomMessageInfo = info;

        try {
            // The placeholder shows until the load finishes, and the circle crop makes the avatar
            // round. Exceptions thrown while building or starting the request are caught and
            // printed, so the name and gift parts are still bound.
            DrawableTypeRequest requestBuilder = Glide.with(getContext()).load(info.getDisplayName());
            requestBuilder.placeholder(R.drawable.icon_avator);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.transform(new CircleCropTransform(getContext()));
            requestBuilder.into(headPortrait);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nicknameTv.setText(info.getSenderName());
        // With no gift table, the gift picture falls back to the heart drawable and the
        // description keeps its previous text.
        if (null == giftItemInfoList || giftItemInfoList.size() == 0) {
            try {
                DrawableTypeRequest requestBuilder = Glide.with(getContext()).load(R.drawable.gift_heart);
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.into(giftImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            String gitId = info.getRoomId();
            // A value that is not an integer throws NumberFormatException, which the catch below
            // swallows. The gift image and description are then left unchanged.
            int gid = Integer.parseInt(gitId);
            GiftItemInfo gifItem;
            // Linear scan: the first gift whose id equals gid sets the description and loads its
            // icon, with the heart as placeholder, and then returns.
            for (int i = 0; i < giftItemInfoList.size(); i++) {
                gifItem = giftItemInfoList.get(i);
                if (gid == gifItem.getId()) {
                    descriptionTv.setText(gifItem.getMessage());
                    DrawableTypeRequest requestBuilder = Glide.with(getContext()).load(gifItem.getMsg_icon());
                    requestBuilder.placeholder(R.drawable.gift_heart);
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                    requestBuilder.into(giftImage);
                    return;
                }
            } // for循环结束

            // Reached only when no gift id matches. The heart is shown and the description keeps
            // its previous text.
            DrawableTypeRequest requestBuilder = Glide.with(getContext()).load(R.drawable.gift_heart);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.into(giftImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomMessageInfo getCustomMessageInfo() {
        return bindCustomMessageInfo;
    }

    public void setGiftItemInfoList(List<GiftItemInfo> giftItemInfoList) {
        this.giftItemInfoList = giftItemInfoList;
    }

    private CustomMessageInfo bindCustomMessageInfo;
    private ImageView headPortrait;
    private ImageView giftImage;
    private TextView nicknameTv;
    private TextView descriptionTv;
    private TextView giftCountTv;
    /**
     * Holds the most recent set built by showGiftCountAnimation, and stays null until that method
     * is first called.
     */
    private AnimatorSet set;
    // 本地礼物表
    private List<GiftItemInfo> giftItemInfoList;
    private OnClickListener imageClickListener;
}
