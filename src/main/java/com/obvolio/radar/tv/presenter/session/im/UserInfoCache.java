package com.obvolio.radar.tv.presenter.session.im;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The users' IM profiles (name, avatar), read from the IM client's user store; a fetch asks the IM
 * cloud again.
 */
public class UserInfoCache {
    private static final UserInfoCache INSTANCE = new UserInfoCache();

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : NIMClient.getService(UserService.class).getUserInfo(account);
    }

    public boolean hasUserInfo(String account) {
        return getUserInfo(account) != null;
    }

    public boolean hasUser(String account) {
        return hasUserInfo(account);
    }

    public List<NimUserInfo> getAllUserInfo() {
        return NIMClient.getService(UserService.class).getAllUserInfo();
    }

    /** The profiles of the current account's friends that are known. */
    public List<NimUserInfo> getFriendUsers() {
        List<NimUserInfo> friends = new ArrayList<>();
        for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
            NimUserInfo info = getUserInfo(account);
            if (info != null) {
                friends.add(info);
            }
        }
        return friends;
    }

    public List<NimUserInfo> getFriends() {
        return getFriendUsers();
    }

    /** The name to show: the profile's name, else the account. */
    public String getUserDisplayName(String account) {
        NimUserInfo info = getUserInfo(account);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }

    public String getDisplayName(String account) {
        return getUserDisplayName(account);
    }

    public String getDisplayName(NimUserInfo info) {
        return getUserDisplayName(info.getAccount());
    }

    public String getUserName(String account) {
        return getUserDisplayName(account);
    }

    public String getAvatar(String account) {
        NimUserInfo info = getUserInfo(account);
        return info == null ? null : info.getAvatar();
    }

    public String getAvatarUrl(String account) {
        return getAvatar(account);
    }

    public String getUserIcon(String account) {
        return getAvatar(account);
    }

    /** Fetches one profile and returns what is known of it afterwards (null when nothing). */
    public NimUserInfo fetchUserInfo(String account) {
        fetchUserInfo(account, null);
        return getUserInfo(account);
    }

    /** Asks the cloud for one profile; the callback (may be null) gets it, or fails with 404. */
    public void fetchUserInfo(final String account, final RequestCallback<NimUserInfo> callback) {
        fetchUserInfo(Collections.singletonList(account), new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> result) {
                if (callback == null) {
                    return;
                }
                if (result.isEmpty()) {
                    callback.onFailed(404);
                } else {
                    callback.onSuccess(result.get(0));
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    public void fetchUserInfo(List<String> accounts, RequestCallback<List<NimUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(callback);
    }

    public void fetchUserInfoList(List<String> accounts, RequestCallback<List<NimUserInfo>> callback) {
        fetchUserInfo(accounts, callback);
    }

    public void getUserInfoFromRemote(List<String> accounts, RequestCallback<List<NimUserInfo>> callback) {
        fetchUserInfo(accounts, callback);
    }

    public void getUserInfos(List<String> accounts, RequestCallback<List<NimUserInfo>> callback) {
        fetchUserInfo(accounts, callback);
    }

    public void requestUserInfo(String account, RequestCallback<NimUserInfo> callback) {
        fetchUserInfo(account, callback);
    }

    public void loadUserInfo(String account, RequestCallback<NimUserInfo> callback) {
        fetchUserInfo(account, callback);
    }
}
