/*
 * Supplies avatars and display names for message notifications, using the account and team
 * managers as sources. For avatars, it picks an icon address from the user or team and asks the
 * NOS service for the origin address. It then loads that address through loadBitmap with Glide, or
 * falls back to a bundled drawable. Each of the two blocking waits lasts at most 200 ms on the
 * calling thread.
 */
package com.obvolio.radar.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.util.DensityUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NotifierUserInfoProvider implements UserInfoProvider {

    private Context context;

    public NotifierUserInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns a square bitmap for url, or null when url is empty or the load throws for any
     * reason.
     */
    public Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Width and height are the same 60 dp value in pixels, so centerCrop scales the image to
        // cover the square and trims the overflow.
        final int iconSize = DensityUtils.dpToPx(60f);
        Bitmap bitmap = null;
        try {
            BitmapTypeRequest<String> request = Glide.with(context)
                    .load(url)
                    .asBitmap();
            request.centerCrop();
            // get blocks for at most 200 ms, and a timeout or load error is caught below, leaving
            // bitmap null.
            bitmap = request.into(iconSize, iconSize).get(200, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionTypeEnum, String sessionId) {
        // The NOS callback counts this down once, which lets this thread wait for the asynchronous
        // result.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array, so the anonymous callback can replace the address that the rest of
        // the method reads.
        final String[] urls = new String[1];
        // P2P reads the user's avatar, while Team and SUPER_TEAM both read the team icon from
        // TeamManager. Any other type leaves urls[0] null.
        if (SessionTypeEnum.P2P == sessionTypeEnum) {
            UserInfo userInfo = getUserInfo(sessionId);
            urls[0] = userInfo != null ? userInfo.getAvatar() : null;
        } else if (SessionTypeEnum.Team == sessionTypeEnum) {
            Team team = TeamManager.getInstance().getTeamById(sessionId);
            urls[0] = team != null ? team.getIcon() : null;
        } else if (SessionTypeEnum.SUPER_TEAM == sessionTypeEnum) {
            Team team = TeamManager.getInstance().getTeamById(sessionId);
            urls[0] = team != null ? team.getIcon() : null;
        }
        // resolve the short url, waiting at most 200 ms
        NIMClient.getService(NosService.class)
                .getOriginUrlFromShortUrl(urls[0])
                .setCallback(new RequestCallbackWrapper<String>() {
                    @Override
                    public void onResult(int code, String result, Throwable exception) {
                        urls[0] = result;
                        latch.countDown();
                    }
                });
        try {
            // Returns after 200 ms even if the callback has not run, and in that case urls[0]
            // still holds the address picked above.
            latch.await(200, TimeUnit.MILLISECONDS);
        }catch(InterruptedException e) {
            e.printStackTrace();
        }
        Bitmap avatar = null;
        if (!TextUtils.isEmpty(urls[0])) {
            avatar = loadBitmap(urls[0]);
        }
        // Team and SUPER_TEAM sessions fall back to the default group chat icon, and every other
        // type falls back to the small status bar logo. A drawable that is not a BitmapDrawable
        // leaves the result null.
        if (avatar == null) {
            if (SessionTypeEnum.Team == sessionTypeEnum || SessionTypeEnum.SUPER_TEAM == sessionTypeEnum) {
                Drawable logo = context.getResources().getDrawable(R.drawable.icon_group_chat_default);
                if (logo instanceof BitmapDrawable) {
                    avatar = ((BitmapDrawable) logo).getBitmap();
                }
            } else{
                int drawableId = com.obvolio.livestreaming.R.drawable.status_bar_small_logo;
                Drawable logo = context.getResources().getDrawable(drawableId);
                if (logo instanceof BitmapDrawable) {
                    avatar = ((BitmapDrawable) logo).getBitmap();
                }
            }
        }
        return avatar;
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
        String nick = null;
        // Only P2P and Team produce a name; SUPER_TEAM and other types keep nick null.
        if (sessionType == SessionTypeEnum.P2P) {
            nick = AccountManager.getDisplayNameProvider().getDisplayName(account);
        } else if (sessionType == SessionTypeEnum.Team) {
            // The team nickname wins; the user display name is used only when it is empty.
            nick = TeamManager.getInstance().getTeamNick(sessionId, account);
            if (TextUtils.isEmpty(nick)) {
                nick = AccountManager.getDisplayNameProvider().getDisplayName(account);
            }
        }
        // An empty name becomes null, so callers never receive an empty string.
        if (TextUtils.isEmpty(nick)) {
            return null;
        }
        return nick;
    }

    /**
     * 获取用户信息。
     *
     * @param account 用户帐号
     */
    @Override
    public UserInfo getUserInfo(String account) {
        // Delegates to AccountManager's provider, and the P2P avatar lookup above also reads from
        // here.
        return AccountManager.getUserInfoProvider().getUserInfo(account);
    }
}
