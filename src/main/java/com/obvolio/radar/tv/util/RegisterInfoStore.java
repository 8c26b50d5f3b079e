/*
 * Keeps a per-account login gift value in preferences, in a file named by the account id followed
 * by "file". All three methods lock the class, so their reads and writes do not interleave.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.service.login.data.ShareContent;

public class RegisterInfoStore {

    public synchronized static void saveLoginGift(Context context, ShareContent shareContent) {
        String id = shareContent.getTitle();
        String accountId = id + "file";
        boolean hasWritten = PrefsUtil.get(context, accountId, "is_login_gift_write", false);
        LogUtil.log("LoginGifUtil", shareContent.getType() + " ");
        // A non-negative type is always written. A negative type is written only while the written
        // flag is still false.
        if (!hasWritten || shareContent.getType() >= 0) {
            LogUtil.log("LoginGifUtil", shareContent.getType() + " write");
            PrefsUtil.put(context, accountId, "login_gift", shareContent.getType());
            PrefsUtil.put(context, accountId, "is_login_gift_write", true);
        }

    }

    public synchronized static void clearLoginGift(Context context, String username) {
        String accountId = username + "file";
        PrefsUtil.put(context, accountId, "is_login_gift_write", false);
        PrefsUtil.put(context, accountId, "login_gift", -1);
    }

    public synchronized static int getLoginGift(Context context, String username) {
        String accountId = username + "file";
        // -1 means no gift has been stored or the stored gift was cleared.
        return PrefsUtil.get(context, accountId, "login_gift", -1);
    }
}
