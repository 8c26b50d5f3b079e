package com.obvolio.radar.tv.presenter.session;

import android.content.Context;

import com.obvolio.radar.tv.module.uikit.contact.ContactProvider;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * The signed-in IM account (the same id as the app's user id), the application context and the
 * providers that App hands to the IM layer.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private static Context context;
    private static String account;
    private static UserInfoProvider userInfoProvider;
    private static ContactProvider displayNameProvider;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context appContext, UserInfoProvider userInfos, ContactProvider contacts) {
        context = appContext.getApplicationContext();
        userInfoProvider = userInfos;
        displayNameProvider = contacts;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static String getAccountId() {
        return account;
    }

    public static String getCurrentAccount() {
        return account;
    }

    public static String getUid() {
        return account;
    }

    public static void setAccount(String imAccount) {
        account = imAccount;
    }

    public static void setImAccount(String imAccount) {
        account = imAccount;
    }

    public static void onLogin(String accountId) {
        account = accountId;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getDisplayNameProvider() {
        return displayNameProvider;
    }

    public UserInfo getUserInfo(String uid) {
        return UserInfoCache.getInstance().getUserInfo(uid);
    }
}
