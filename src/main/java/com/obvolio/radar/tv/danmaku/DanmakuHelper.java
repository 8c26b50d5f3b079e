package com.obvolio.radar.tv.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import androidx.collection.LruCache;

import com.anbetter.danmuku.c.c_2;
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

/**
 * Builds items for the registered views and caches per-nick text. After release() the view list is
 * null, so addView and showDanmaku stop tracking or sending anything.
 */
public final class DanmakuHelper {

    private ArrayList<WeakReference<com.anbetter.danmuku.c.a_2>> viewRefs;
    private Bitmap defaultAvatar;
    private Context appContext;
    private int avatarMargin;
    private final int textSize,textColor,itemPadding,avatarSize,nameColor;
    private final int iconSpacing, strokeWidth;
    private final Drawable bubbleBackground;

    public LruCache<String, String> textCache = new LruCache<>(200);

    public DanmakuHelper(Context ctx) {
        // Keeps the application context rather than the caller's, so the helper does not hold an
        // Activity alive.
        appContext = ctx.getApplicationContext();
        viewRefs = new ArrayList<WeakReference<com.anbetter.danmuku.c.a_2>>();
        // Decoded once here and reused by every avatar load that fails.
        defaultAvatar = BitmapFactory.decodeResource(
                appContext.getResources(), R.drawable.icon_avator);
        avatarMargin = com.anbetter.danmuku.b.e.a_2.a(appContext, 24);
        avatarSize = com.anbetter.danmuku.b.e.a_2.a(appContext, 32);
        textSize = com.anbetter.danmuku.b.e.a_2.b(appContext, 12);
        textColor = ContextCompat.getColor(appContext, R.color.white);
        itemPadding = com.anbetter.danmuku.b.e.a_2.a(appContext, 8);
        nameColor = ContextCompat.getColor(appContext, R.color.im_message_nike_color);
        iconSpacing = com.anbetter.danmuku.b.e.a_2.a(appContext, 15);
        strokeWidth = com.anbetter.danmuku.b.e.a_2.a(appContext, 1);
        bubbleBackground = ContextCompat.getDrawable(appContext,
                R.drawable.corners_danmu);
    }

    /**
     * Two layouts. The first branch is taken only when entity.getTime() returns 1.
     */
    private com.anbetter.danmuku.b.a_2 buildItem(DanmakuEntity entity, c_2 cb) {
        final com.anbetter.danmuku.b.a_2 item = new com.anbetter.danmuku.b.a_2();
        item.b(1);
        item.d(50);
        item.a = avatarMargin;
        if (entity.getTime() == 1) {
            //弹幕布局，带头像
            item.d = item.c = avatarSize;
            item.Q = entity.getAvatarUrl();
            String url = entity.getContent();
            // The load runs asynchronously. item.b is set in the callback, possibly after the item
            // has already been handed to a view.
            BitmapTypeRequest<String> request = Glide.with(appContext).load(url).asBitmap();
            request.override(avatarSize, avatarSize);
            request.transform(new BitmapTransformation[]{new CircleCropTransform(appContext)});
            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                              GlideAnimation<? super Bitmap> transition) {
                    item.b = resource;
                }

                // On failure, item.b falls back to the shared defaultAvatar.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    item.b = defaultAvatar;
                }
            });

            String user = entity.getNickname();

            item.n = textSize;
            item.o = textColor;
            item.p = itemPadding;
            item.m = entity.getExtra();
            item.w=textSize;
            item.x=nameColor;

            item.v = user;

            // With no avatar, item.O and item.P keep whatever values a_2 starts with.
            if(entity.getAvatar() != null){
                item.O = entity.getAvatar();
                item.P = avatarSize;
            }

            item.q = bubbleBackground;
            item.r = iconSpacing;
            item.s = item.t = strokeWidth;
            item.u = iconSpacing;
            item.b(true);
            item.a(cb);
        } else {
            //普通布局,不带头像
            item.n = textSize;
            item.o = textColor;
            item.p = itemPadding;
            item.m = entity.getExtra();
            item.q = bubbleBackground;
            item.r = iconSpacing;
            item.s = item.t = strokeWidth;
            item.u = iconSpacing;
            item.b(false);
        }

        return item;
    }



    /**
     * Releases every view that has not been collected, then drops the list. Later calls skip the
     * view work.
     */
    public void release() {
        if (viewRefs != null) {
            for (WeakReference<com.anbetter.danmuku.c.a_2> ref : viewRefs) {
                if (ref != null) {
                    com.anbetter.danmuku.c.a_2 v = ref.get();
                    if (v != null)
                        v.release();
                }
            }
            viewRefs.clear();
            viewRefs = null;
        }
        // Cleared here, so buildItem must not run after release().
        appContext = null;
        textCache.evictAll();
    }

    /**
     * Calls clear() on the view before tracking it. A null view is still wrapped, and showDanmaku
     * skips it.
     */
    public void addView(com.anbetter.danmuku.c.a_2 v) {
        if (v != null)
            v.clear();
        if (null != viewRefs) {
            viewRefs.add(new WeakReference<com.anbetter.danmuku.c.a_2>(v));
        }
    }

    public void showDanmaku(DanmakuEntity entity, c_2 cb) {
        if (null != viewRefs) {
            // Only the first registered view ever gets items. At least one addView call must come
            // first, or get(0) throws.
            WeakReference<com.anbetter.danmuku.c.a_2> viewRefContainer = viewRefs.get(0);
            com.anbetter.danmuku.b.a_2 item = buildItem(entity, cb);
            if (viewRefContainer != null && item != null
                    && viewRefContainer.get() != null) {
                viewRefContainer.get().a(item);
            }
        }
    }

    /**
     * 某些运营活动可以更换弹幕
     */
    public static Bitmap loadBarrageBitmap(Context context) {
        LogUtil.log("debug_log"," -->DamMuHelper  PromotionManager.isEventOnByCache() = "
                +PromotionManager.isStoredSkinOn() +" PromotionManager.isTimeToChangeUi() = "+ PromotionManager.isCachedSkinOn() );
        // Returns the promotion bitmap if either skin flag is on. Otherwise it returns null, which
        // callers must handle.
        if (PromotionManager.isStoredSkinOn() || PromotionManager.isCachedSkinOn()) {
            return  BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_barrage_tg);
        } else {
            return null;
        }
    }

    public void putText(String nick, String text) {
        textCache.put(nick, text);
    }

    public String resolveText(String nick) {
        String text = textCache.get(nick);
        // Empty and missing entries are both recomputed. An empty result is stored again, so it is
        // recomputed on every call.
        if (TextUtils.isEmpty(text)) {
            text = UserInfoViews.getSmallIconUrl(nick, true);
            putText(nick, text);
        }
        return text;
    }

}
