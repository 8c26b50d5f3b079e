/*
 * Turns DanmakuEntity objects into DanMuModel items and adds them to the first IDanMuParent
 * registered through addView, holding views by weak reference. The constructor resolves sizes,
 * colors, the bubble drawable and a fallback avatar once, and buildItem reuses them. addView must
 * come before showDanmaku; after release the view list is null, so both do nothing, while
 * textCache stays usable through putText and resolveText.
 */
package com.obvolio.radar.tv.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import androidx.collection.LruCache;

import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.anbetter.danmuku.view.IDanMuParent;
import com.anbetter.danmuku.view.OnDanMuTouchCallBackListener;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.danmu.model.DanmakuEntity;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DanmakuHelper {

    /**
     * An entry whose view has been collected stays in the list; release and showDanmaku skip it
     * through the null check on get().
     */
    private ArrayList<WeakReference<IDanMuParent>> viewRefs;
    private Bitmap defaultAvatar;
    private Context appContext;
    private int avatarMargin;
    private final int textSize,textColor,itemPadding,avatarSize,nameColor;
    private final int iconSpacing, strokeWidth;
    /**
     * One Drawable instance goes to every item built here, so a change to its state or bounds
     * shows on all of them.
     */
    private final Drawable bubbleBackground;

    /**
     * Maps a nickname to text, up to 200 entries; androidx LruCache drops the least recently used
     * entry beyond that and rejects null keys or values with a NullPointerException.
     */
    public LruCache<String, String> textCache = new LruCache<>(200);

    public DanmakuHelper(Context ctx) {
        appContext = ctx.getApplicationContext();
        viewRefs = new ArrayList<WeakReference<IDanMuParent>>();
        defaultAvatar = BitmapFactory.decodeResource(
                appContext.getResources(), R.drawable.icon_avator);
        avatarMargin = DimensionUtil.dpToPx(appContext, 24);
        avatarSize = DimensionUtil.dpToPx(appContext, 32);
        textSize = DimensionUtil.spToPx(appContext, 12);
        textColor = ContextCompat.getColor(appContext, R.color.white);
        itemPadding = DimensionUtil.dpToPx(appContext, 8);
        nameColor = ContextCompat.getColor(appContext, R.color.im_message_nike_color);
        iconSpacing = DimensionUtil.dpToPx(appContext, 15);
        strokeWidth = DimensionUtil.dpToPx(appContext, 1);
        bubbleBackground = ContextCompat.getDrawable(appContext,
                R.drawable.corners_danmu);
    }

    /**
     * Builds a new item on every call; cb is wired only on the avatar branch, and the plain branch
     * disables touch and ignores it.
     */
    private DanMuModel buildItem(DanmakuEntity entity, OnDanMuTouchCallBackListener cb) {
        final DanMuModel item = new DanMuModel();
        item.setDisplayType(1);
        item.setSpeed(50);
        item.marginLeft = avatarMargin;
        // Only a time equal to 1 takes the avatar layout; 0, 2 or any other value falls to the
        // plain branch below.
        if (entity.getTime() == 1) {
            //弹幕布局，带头像
            item.avatarHeight = item.avatarWidth = avatarSize;
            item.tag = entity.getAvatarUrl();
            String url = entity.getContent();
            // The load runs asynchronously. item.avatar is set in the callback, possibly after the item
            // has already been handed to a view.
            BitmapTypeRequest<String> request = Glide.with(appContext).load(url).asBitmap();
            request.override(avatarSize, avatarSize);
            request.transform(new BitmapTransformation[]{new CircleCropTransform(appContext)});
            // The target is not bound to a view and Glide.with receives the application context,
            // so the load is not cancelled when a screen closes and can still set the avatar on an
            // item already shown.
            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                              GlideAnimation<? super Bitmap> transition) {
                    item.avatar = resource;
                }

                // On failure, item.avatar falls back to the shared defaultAvatar.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    item.avatar = defaultAvatar;
                }
            });

            String user = entity.getNickname();

            item.textSize = textSize;
            item.textColor = textColor;
            item.textMarginLeft = itemPadding;
            item.text = entity.getExtra();
            item.nameTextSize=textSize;
            item.nameColor=nameColor;

            item.name = user;

            // With no avatar, item.decoration and item.decorationSize keep whatever values DanMuModel starts with.
            if(entity.getAvatar() != null){
                item.decoration = entity.getAvatar();
                item.decorationSize = avatarSize;
            }

            item.textBackground = bubbleBackground;
            item.textBackgroundPaddingLeft = iconSpacing;
            item.textBackgroundPaddingTop = item.textBackgroundPaddingBottom = strokeWidth;
            item.textBackgroundPaddingRight = iconSpacing;
            item.enableTouch(true);
            item.setOnTouchCallBackListener(cb);
        } else {
            //普通布局,不带头像
            item.textSize = textSize;
            item.textColor = textColor;
            item.textMarginLeft = itemPadding;
            item.text = entity.getExtra();
            item.textBackground = bubbleBackground;
            item.textBackgroundPaddingLeft = iconSpacing;
            item.textBackgroundPaddingTop = item.textBackgroundPaddingBottom = strokeWidth;
            item.textBackgroundPaddingRight = iconSpacing;
            item.enableTouch(false);
        }

        return item;
    }



    /**
     * Releases each view still reachable, then nulls viewRefs and appContext; afterwards addView
     * and showDanmaku skip their work, so buildItem never runs with the null context. A second
     * call only empties textCache again.
     */
    public void release() {
        if (viewRefs != null) {
            for (WeakReference<IDanMuParent> ref : viewRefs) {
                if (ref != null) {
                    IDanMuParent v = ref.get();
                    if (v != null)
                        v.release();
                }
            }
            viewRefs.clear();
            viewRefs = null;
        }
        appContext = null;
        textCache.evictAll();
    }

    /**
     * Clears the view before recording it; a null view is still recorded as an empty reference
     * and, if it is first, leaves showDanmaku showing nothing.
     */
    public void addView(IDanMuParent v) {
        if (v != null)
            v.clear();
        if (null != viewRefs) {
            viewRefs.add(new WeakReference<IDanMuParent>(v));
        }
    }

    public void showDanmaku(DanmakuEntity entity, OnDanMuTouchCallBackListener cb) {
        if (null != viewRefs) {
            // Only the first registered view is used; with an empty list, get(0) throws
            // IndexOutOfBoundsException.
            WeakReference<IDanMuParent> viewRefContainer = viewRefs.get(0);
            // The item is built before the view is checked, so the avatar load starts even when
            // that view has been collected.
            DanMuModel item = buildItem(entity, cb);
            if (viewRefContainer != null && item != null
                    && viewRefContainer.get() != null) {
                viewRefContainer.get().add(item);
            }
        }
    }

    /**
     * 某些运营活动可以更换弹幕
     */
    public static Bitmap loadBarrageBitmap(Context context) {
        LogUtil.log("debug_log"," -->DamMuHelper  PromotionManager.isEventOnByCache() = "
                +PromotionManager.isStoredSkinOn() +" PromotionManager.isTimeToChangeUi() = "+ PromotionManager.isCachedSkinOn() );
        // If either promotion check is true, a freshly decoded bitmap is returned on each call;
        // otherwise null, which the caller must handle.
        if (PromotionManager.isStoredSkinOn() || PromotionManager.isCachedSkinOn()) {
            return  BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_barrage_tg);
        } else {
            return null;
        }
    }

    public void putText(String nick, String text) {
        textCache.put(nick, text);
    }

    /**
     * On a miss or a cached empty string, this asks UserInfoViews.getSmallIconUrl and caches the
     * answer, so an empty answer is fetched again next time and a null one makes the put throw.
     */
    public String resolveText(String nick) {
        String text = textCache.get(nick);
        if (TextUtils.isEmpty(text)) {
            text = UserInfoViews.getSmallIconUrl(nick, true);
            putText(nick, text);
        }
        return text;
    }

}
