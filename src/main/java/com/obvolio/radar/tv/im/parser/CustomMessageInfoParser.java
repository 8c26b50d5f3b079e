/*
 * Builds a CustomMessageInfo from a chat-room message, mostly from its remote extension map. The
 * Integer "imMessageType" decides which type-specific keys are copied. After that, keys of the
 * user-tag sub-map are copied for every type. Each value is checked with instanceof before use,
 * and numbers that may arrive as text are parsed, with parse failures only logged. The message
 * content is always stored as the icon URL, and for type 21 it is also read as a JSON array of
 * ids.
 */
package com.obvolio.radar.tv.im.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class CustomMessageInfoParser {
    /**
     * Every return path returns the same non-null object, filled with as much as could be read.
     */
    public static CustomMessageInfo parseChatMessage(ChatRoomMessage message) {
        CustomMessageInfo chatRoomMsg = new CustomMessageInfo();
        chatRoomMsg.setIconUrl(message.getContent());
        Map<String, Object> map = message.getRemoteExtension();
        LogUtil.log("CustomMessageInfoParser", "map ----> " + new Gson().toJson(map));
        // With no extension data there is nothing more to read, so only the icon URL set above is
        // kept.
        if (map == null || map.size() <= 0) {
            return chatRoomMsg;
        }
        Object type = map.get("imMessageType");
        if(type == null)
            return chatRoomMsg;
        // A type stored as any other class, such as Long or String, is treated as absent, and no
        // message type is set.
        if (!(type instanceof Integer))
            return chatRoomMsg;

        int imType = (int) type;
        chatRoomMsg.setMsgType(imType);

        // Exceptions in the type-specific block are caught below. Fields set before the failure
        // stay, and the user-tag reading still runs.
        try {
            // Gift message. The casts expect Strings, and a Long for "buck", so a value of another
            // type throws and stops copying at that field.
            if (imType == 4) {
                //送礼物消息
                Object value = map.get("giftMessages");
                if (value != null && value instanceof Map) {
                    Map<String, Object> data = (Map<String, Object>) value;
                    chatRoomMsg.setDisplayName((String) data.get("user_image"));
                    chatRoomMsg.setRoomId((String) data.get("gift_id"));
                    chatRoomMsg.setGiftName((String) data.get("gift_name"));
                    chatRoomMsg.setText((String) data.get("combo"));
                    chatRoomMsg.setIcon((String) data.get("quantity"));
                    chatRoomMsg.setSendTime((long) data.get("buck"));
                    chatRoomMsg.setReservedText((String) data.get("giftText"));
                }
            } else if (imType == 3 || imType == 17) {
                // Types 3 and 17 take the streamer id as a String or an Integer. For example,
                // Integer 42 becomes "42", and any other type leaves an empty string.
                Object streamerInfo = map.get("streamerId");
                String streamerId = "";
                if (streamerInfo instanceof String) {
                    streamerId = (String) streamerInfo;
                }
                if (streamerInfo instanceof Integer) {
                    streamerId = "" + streamerInfo;
                }
                chatRoomMsg.setSelfId(streamerId);
            } else if (imType == 12) {
                // Type 12 reads the text type only as an Integer and gift_id only as a String.
                // Values of other types are skipped.
                Object value = map.get("messageTextType");
                if (value != null && value instanceof Integer) {
                    chatRoomMsg.setTotalCount((int) value);
                }
                Object object = map.get("gift_id");
                if (object instanceof String){
                    chatRoomMsg.setRoomId((String)object);
                }
            } else if (imType == 14) {
               // Type 14 stores an Integer like count as text; for example, 7 becomes "7".
               Object value = map.get("likeCount");
               if (value instanceof Integer){
                   chatRoomMsg.setIcon(value.toString());
               }
            }

            // This is a second dispatch after the one above, so type 17 gets both the streamer id
            // and this count.
            if (imType == 17) {
                // 此处的键是字符串 "17"
                Object value = map.get("17");
                // The count may be an Integer or numeric text. Text such as " 12 " is trimmed and
                // parsed to 12, while blank or non-numeric text leaves the count unchanged.
                if (value instanceof Integer) {
                    chatRoomMsg.setReservedCount((int) value);
                }
                if (value instanceof String) {
                    String valueText = ((String) value).trim();
                    if (!TextUtils.isEmpty(valueText)) {
                        try {
                            int parsed = Integer.parseInt(valueText);
                            chatRoomMsg.setReservedCount(parsed);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (imType == 17) {
                Object value = map.get(17);
                if (value != null && value instanceof Integer) {
                    chatRoomMsg.setReservedFlag((int) value);
                }
                if (value != null && value instanceof String) {
                    String valueText = ((String) value).trim();
                    if (!TextUtils.isEmpty(valueText)) {
                        try {
                            int parsed = Integer.parseInt(valueText);
                            chatRoomMsg.setReservedFlag(parsed);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else if(imType == 21){
                // Type 21 parses the content, already stored as the icon URL, as a JSON array.
                // optInt gives 0 for entries that are not numbers, so [5,"x",7] becomes [5,0,7].
                // Content that is not an array throws and is caught below.
                String content = message.getContent();
                JSONArray array = new JSONArray(content);
                ArrayList<Integer> ids = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.optInt(i));
                }
                chatRoomMsg.setReservedIds(ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // User-tag data is read for every message type. Without a Map under this key, the result
        // keeps only what was set above.
        Object userInfo = map.get(ImKeys.userTagInfoKey);
        if (userInfo == null) {
            return chatRoomMsg;
        }
        if (!(userInfo instanceof Map))
            return chatRoomMsg;
        Map<String, Object> userTag = (Map<String, Object>) userInfo;
        LogUtil.debug("debug_log", "CustomMessageInfoParser-->  userTag.size()=" + userTag.size());
        try {
            // The sender id accepts a String or an Integer; any other type leaves it unset.
            Object uidObj = userTag.get("uid");
            if (uidObj instanceof String) {
                chatRoomMsg.setSenderId((String) uidObj);
            } else if (uidObj instanceof Integer) {
                Integer uid = (Integer) uidObj;
                chatRoomMsg.setSenderId(uid + "");
            }
            Object nameObj = userTag.get("uname");
            if (nameObj instanceof String) {
                String username = (String) nameObj;
                chatRoomMsg.setSenderName(username);
            }
            // Levels accept an Integer or numeric text. Text such as "abc" is logged and skipped,
            // leaving the level unchanged.
            Object levelObj = userTag.get("ulevel");
            if (levelObj instanceof Integer) {
                chatRoomMsg.setUserLevel((int) levelObj);
            } else if (levelObj instanceof String) {
                try {
                    String level = (String) levelObj;
                    chatRoomMsg.setUserLevel(Integer.parseInt(level));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Object streamerLevel = userTag.get("streamerLevel");
            if (streamerLevel instanceof Integer) {
                LogUtil.debug("debug_log", "CustomMessageInfoParser Streamer Level = " + streamerLevel);
                chatRoomMsg.setStreamerLevel((int) streamerLevel);
            } else if (streamerLevel instanceof String) {
                try {
                    String level = (String) streamerLevel;
                    chatRoomMsg.setStreamerLevel(Integer.parseInt(level));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The user icon value is stored in the raw-text field, and only when it is a String.
            Object tmpInfo = userTag.get(ImKeys.userIconKey);
            if ((tmpInfo != null) && (tmpInfo instanceof String)) {
                chatRoomMsg.setRawText((String) tmpInfo);
            }
            // The real flag accepts an Integer, a Boolean (true becomes 1, false 0) or text parsed
            // as a short. So "1" gives 1, while "70000" overflows a short and is skipped.
            Object realInfo = userTag.get(ImKeys.isRealKey);
            if (realInfo != null) {
                if (realInfo instanceof Integer) {
                    chatRoomMsg.setRealFlag((int) realInfo);
                } else if (realInfo instanceof Boolean) {
                    chatRoomMsg.setRealFlag(((boolean) realInfo) ? 1 : 0);
                }
                if (realInfo instanceof String) {
                    String realFlag = (String) realInfo;
                    try {
                        chatRoomMsg.setRealFlag(Short.parseShort(realFlag));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatRoomMsg;
    }
}
