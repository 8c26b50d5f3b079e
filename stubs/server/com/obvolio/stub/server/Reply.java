// Stand-in for the app's own HTTP backend (which can't be had): the answers' common envelope.
package com.obvolio.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The envelope the app's parsers read: {"code":200,"state":true,"message":"..."} plus whatever the
 * method puts beside it ("data", "login_id", ...). 309 means the token is missing or expired (the
 * app's TokenCheckCallback and ErrorHandlingSubscriber send the user back to log in on it).
 */
public final class Reply {

    public static final int OK = 200;
    /** The account codes the log-in and sign-up screens tell apart. */
    public static final int EMAIL_FORMAT = 301;
    public static final int ACCOUNT_EXISTS = 302;
    public static final int NO_ACCOUNT = 306;
    public static final int TOKEN_EXPIRED = 309;
    public static final int WRONG_PASSWORD = 400;
    public static final int BAD_SIGN = 401;
    public static final int REFUSED = 403;
    public static final int NOT_FOUND = 404;
    /** A field missing or malformed ("parameter error" on the app's screens). */
    public static final int PARAMETER_ERROR = 500;

    private Reply() {
    }

    public static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", OK);
        reply.put("state", true);
        reply.put("message", "success");
        return reply;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("state", false);
        reply.put("message", message);
        return reply;
    }

    /** A map from alternating keys and values, for the JSON objects the handlers answer with. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Thrown by a handler to answer with {@link #fail(int, String)}. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
