// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.uinfo.model;

import java.util.HashMap;
import java.util.Map;

/** A user's IM profile, as the app's server hands it to the cloud. */
public class NimUserInfoImpl implements NimUserInfo {
    private final String account;
    private final String name;
    private final String avatar;
    private final Map<String, Object> extension;

    public NimUserInfoImpl(String account, String name, String avatar, Map<String, Object> extension) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.extension = extension == null ? new HashMap<String, Object>() : new HashMap<>(extension);
    }

    @Override public String getAccount() { return account; }
    @Override public String getName() { return name; }
    @Override public String getAvatar() { return avatar; }
    @Override public Map<String, Object> getExtensionMap() { return extension; }
}
