// Stand-in for the app's own HTTP backend (which can't be had): the core part's methods (account, start, profile, follows).
package com.obvolio.stub.server;

import java.util.Map;

/**
 * The core part's methods. The fields each method reads are named in its handler; the answers
 * are what the app's parsers read (CodeResponseParser: code/state/message/data; UserInfoParser:
 * data.uid/name/email/token/user_img for a session).
 */
public final class CoreHandlers {

    private CoreHandlers() {
    }

    public static void register(Server server) {
        server.on("platformRegister", CoreHandlers::platformRegister);
        server.on("platformLogin", CoreHandlers::platformLogin);
        server.on("checkToken", CoreHandlers::checkToken);
    }

    /** The session the app stores after a log-in (UserInfoParser). */
    static Map<String, Object> session(Store.User user) {
        return Reply.map("uid", Long.parseLong(user.uid), "name", user.name(), "email", user.email,
                "token", user.token, "user_img", user.profile.getOrDefault("userimg", ""),
                "doBind", false, "login_gift", 0);
    }

    /** email, password; name, birthday, sex (1 male, 2 female) and userimg when given. */
    static Object platformRegister(Request request) {
        String email = request.require("email");
        String password = request.require("password");
        if (request.store.userByEmail(email) != null) {
            throw new Reply.Failure(Reply.REFUSED, "email already registered");
        }
        Store.User user = request.store.addUser(email, password);
        user.profile.put("uid", user.uid);
        user.profile.put("name", request.param("name", email.split("@")[0]));
        user.profile.put("birthday", request.param("birthday", ""));
        user.profile.put("sex", request.intParam("sex", 0));
        user.profile.put("userimg", request.param("userimg", ""));
        user.profile.put("registerTime", System.currentTimeMillis() / 1000);
        request.store.issueToken(user);
        return Reply.ok(session(user));
    }

    /** email, password. */
    static Object platformLogin(Request request) {
        Store.User user = request.store.userByEmail(request.require("email"));
        if (user == null || !user.password.equals(request.require("password"))) {
            throw new Reply.Failure(Reply.REFUSED, "wrong email or password");
        }
        request.store.issueToken(user);
        return Reply.ok(session(user));
    }

    /** token: answers the session again, or 309. */
    static Object checkToken(Request request) {
        return Reply.ok(session(request.user()));
    }
}
