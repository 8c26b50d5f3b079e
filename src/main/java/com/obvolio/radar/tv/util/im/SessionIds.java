/*
 * Builds and recognizes ids of local sessions from fixed strings. A system session id is the fixed
 * prefix plus an account: systemSessionId("abc") yields the prefix followed by abc, and
 * stripSystemPrefix turns that back into abc.
 */
package com.obvolio.radar.tv.util.im;

public class SessionIds {

    public static String systemSessionId(String account) {
        return "local_system_message_session_id_" + account;
    }

    public static String stripSystemPrefix(String sessionId) {
        return sessionId.replace("local_system_message_session_id_", "");
    }

    public static boolean isLocalSessionId(String sessionId) {
        // A null sessionId throws NullPointerException at startsWith, because the equals call
        // before it just returns false.
        return "local_friend_request_session_id".equals(sessionId)
                || sessionId.startsWith("local_system_message_session_id_")
                || "local_system_message_session_id_".equals(sessionId)
                || "local_group_notification_session_id".equals(sessionId);
    }

    public static boolean isSystemSessionId(String sessionId) {
        return sessionId.startsWith("local_system_message_session_id_");
    }

    public static String friendRequestSessionId() {
        return "local_friend_request_session_id";
    }

    public static String groupNotificationSessionId() {
        return "local_group_notification_session_id";
    }
}
