// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' IM profiles. The cloud keeps what the app's server put in ({@link #putUser}) and
 * asks the server's directory ({@link #setDirectory}) for the others and on every fetch.
 */
public class UserService {
    /** The app server's side of the profile hosting: a user's profile, or null. */
    public interface Directory {
        NimUserInfo lookUp(String account);
    }

    private static final Map<String, NimUserInfo> USERS = new LinkedHashMap<>();
    private static Directory directory;

    public NimUserInfo getUserInfo(String account) {
        synchronized (USERS) {
            NimUserInfo info = USERS.get(account);
            return info != null ? info : lookUp(account);
        }
    }

    public List<NimUserInfo> getAllUserInfo() {
        synchronized (USERS) {
            return new ArrayList<>(USERS.values());
        }
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = lookUp(account);
            if (info == null) {
                info = getUserInfo(account);
            }
            if (info != null) {
                found.add(info);
            }
        }
        return DoneFuture.ok(found);
    }

    // ---- the cloud's side ----

    public static void setDirectory(Directory serverDirectory) {
        directory = serverDirectory;
    }

    private static NimUserInfo lookUp(String account) {
        NimUserInfo info = directory == null || account == null ? null : directory.lookUp(account);
        if (info != null) {
            putUser(info);
        }
        return info;
    }

    public static void putUser(NimUserInfo info) {
        synchronized (USERS) {
            USERS.put(info.getAccount(), info);
        }
    }
}
