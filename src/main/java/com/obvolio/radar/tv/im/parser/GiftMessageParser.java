/*
 * Turns a gift IM message's remote extension map into a MessageBatch. It first reads an optional
 * user tag into a UserTagInfo. It then fills batch-level numbers and returns early whenever a
 * required key is missing or has the wrong type. For message type 4 it builds one
 * CustomMessageInfo per entry in "giftMessages" and copies the user tag values into each one.
 * Last, it reads a ratio and an app version string. The parse never throws to the caller: bad
 * input yields a partly filled batch.
 */
package com.obvolio.radar.tv.im.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.gift.data.Extra;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.MessageBatch;
import com.obvolio.radar.tv.im.data.UserTagInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Map;

/**
 * Comments: 礼物message解析类
 */

public class GiftMessageParser {
  /**
   *解析出IMMessage 的扩展字段和文字消息
   */
  public static MessageBatch parseMessage(IMMessage message) {
    // The list is attached to the batch before it is filled, so entries added before a later
    // exception are still returned.
    MessageBatch messageBatch = new MessageBatch();
    ArrayList<CustomMessageInfo> messages = new ArrayList<>();
    messageBatch.setMessages(messages);
    CustomMessageInfo msg = null;

    // If the extension is null or empty, the result is a batch with an empty list and no other
    // fields set.
    Map<String, Object> remoteMapExtension = message.getRemoteExtension();
    if(remoteMapExtension != null && remoteMapExtension.size() > 0) {

      Object userTag = remoteMapExtension.get(ImKeys.userTagInfoKey);
      // This is created even when no tag is present, so type 4 messages then copy its default
      // values.
      UserTagInfo userTagInfo = new UserTagInfo();
      if(userTag != null && userTag instanceof Map) {

        Map<String, Object> userTagMap = (Map<String, Object>)userTag;
        LogUtil.d("debug_log","GiftMessageParser--> " + " userTag.size()=" + userTagMap.size());
        Object uid = userTagMap.get("uid");
        // Only String or Integer ids are kept; an Integer 42 becomes "42", and any other type
        // leaves uid unset.
        if(uid instanceof String) {
          userTagInfo.setUid((String)uid);
        } else if(uid instanceof Integer) {
          userTagInfo.setUid(uid + "");
        }
        Object uname = userTagMap.get("uname");
        if(uname instanceof String) {
          userTagInfo.setUname((String)uname);

        }
        Object ulevel = userTagMap.get("ulevel");
        if(ulevel instanceof Integer) {
          userTagInfo.setUlevel((Integer)ulevel);
        }

        Object streamerLevel = userTagMap.get("streamerLevel");
        if(streamerLevel instanceof Integer) {
          LogUtil.d("debug_log", "CustomMessageInfoParser Streamer Level = " + streamerLevel);
          userTagInfo.setStreamerLevel((Integer)streamerLevel);
        }

        Object uIcon = userTagMap.get(ImKeys.userIconKey);
        if(uIcon != null && uIcon instanceof String) {
          userTagInfo.setuIcon((String)uIcon);
        }

        Object isReal = userTagMap.get(ImKeys.isRealKey);
        if(isReal != null) {
          // Both a Short and a numeric String are accepted, so "1" sets 1. A non-numeric string
          // prints a stack trace and leaves the flag unset.
          if(isReal instanceof Short) {
            userTagInfo.setIsReal((Short)isReal);
          }
          if (isReal instanceof String) {
            String staffIdString = (String) isReal;
            try {
              Short staffValue = Short.parseShort(staffIdString);
              userTagInfo.setIsReal(staffValue);
            } catch(NumberFormatException e) {
              e.printStackTrace();
            }
          }
        }
      }
      // "streamer_buck" gates everything below: if it is missing or not a Long or Integer, no
      // messages, ratio or version are read.
      Object streamerBuck = remoteMapExtension.get("streamer_buck");
      if(streamerBuck == null) {
        return messageBatch;
      }
      if(!(streamerBuck instanceof Long) && !(streamerBuck instanceof Integer)) {
        return messageBatch;
      }
      if(streamerBuck instanceof Long) {
        messageBatch.setStartTime((long)streamerBuck);
      }
      // The Integer is unboxed and then widened, so 500 is stored as 500L.
      if(streamerBuck instanceof Integer) {
        messageBatch.setStartTime((long)(int)streamerBuck);
      }
      Object streamerActivityScore = remoteMapExtension.get("streamerActivityScore");
      if(streamerActivityScore != null) {
        // A Long score goes to the end time while an Integer score goes to the activity score;
        // other numeric types are ignored.
        if(streamerActivityScore instanceof Long) {
          messageBatch.setEndTime((Long)streamerActivityScore);
        }
        if(streamerActivityScore instanceof Integer) {
          messageBatch.setActivityScore((Integer)streamerActivityScore);
        }
      }
      Object streamerLevel = remoteMapExtension.get("streamer_level");
      if(streamerLevel!= null && streamerLevel instanceof Integer) {
        messageBatch.setCount((Integer)streamerLevel);
      }
      // A missing or non-Integer "imMessageType" ends the parse here, before the percent block.
      Object imMessageType = remoteMapExtension.get("imMessageType");
      if(imMessageType == null) {
        return messageBatch;
      }
      if(!(imMessageType instanceof Integer)) {
        return messageBatch;
      }
      int msgType = (int)imMessageType;
      // type 4 carries a list of gift messages under "giftMessages"
      if(msgType == 4) {
        try {
          // If "giftMessages" is missing, size() throws, and the catch below returns the batch
          // with an empty list.
          ArrayList<Map<String, Object>> messageList = (ArrayList<Map<String, Object>>)remoteMapExtension.get("giftMessages");
          for(int i = 0; i < messageList.size(); i++) {
            Map<String, Object> giftMap = messageList.get(i);
            msg = new CustomMessageInfo();
            msg.setMsgType(msgType);
            msg.setIconUrl(message.getContent());
            // "time" must be a numeric String. Any other type or format throws, which stops the
            // whole loop and keeps only the messages already added.
            msg.setReservedTime(Long.parseLong((String)giftMap.get("time")));
            msg.setUserLevel((Integer)giftMap.get("lvl"));
            Object userId = giftMap.get("user_id");
            if(userId instanceof String) {
              msg.setSenderId((String)userId);
            } else if(userId instanceof Integer) {
              msg.setSenderId((Integer)userId + "");
            }
            String userName = (String)giftMap.get("user_name");
            msg.setSenderName(userName);
            String userImage = (String)giftMap.get("user_image");
            msg.setDisplayName(userImage);
            String giftId = (String)giftMap.get("gift_id");
            msg.setRoomId(giftId);
            String giftName = (String)giftMap.get("gift_name");
            msg.setGiftName(giftName);
            String combo = (String)giftMap.get("combo");
            msg.setText(combo);
            // A non-String quantity is stringified, so Integer 2 is stored as "2".
            Object quantity = giftMap.get("quantity");
            if(quantity != null) {
              if(quantity instanceof String) {
                msg.setIcon((String)quantity);
              } else {
                msg.setIcon(quantity + "");
              }
            }
            Object comboNum = giftMap.get("combo_num");
            if(comboNum != null) {
              if(comboNum instanceof String) {
                msg.setGiftCount(Integer.parseInt((String)comboNum));
              }
              if(comboNum instanceof Integer) {
                msg.setGiftCount((Integer)comboNum);
              }
            }

            // "buck" must be an Integer: if it is null or has another type, the cast throws and
            // the parse ends at the catch below.
            int buck = (int)giftMap.get("buck");
            msg.setSendTime((long)buck);
            String giftText = (String)giftMap.get("giftText");
            msg.setReservedText(giftText);
            LogUtil.i("GiftMessageParser","user_id = " + userId + ",user_name = " + userName + ",gift_id = " + giftId +
                    ",gift_name = " + giftName + ",combo = " + combo + ",quantity = " + comboNum + ",buck = " + buck
                    + ",giftText = " + giftText + ",user_image = " + userImage);
            //parse userTagInfo
            msg.setStreamerLevel(userTagInfo.getStreamerLevel());
            // The same UserTagInfo values are copied into every gift message in the list.
            msg.setRawText(userTagInfo.getuIcon());
            msg.setRealFlag(userTagInfo.getIsReal());
            //parse Extra
            Object extraStr = giftMap.get("extra");
            if(extraStr != null && extraStr instanceof String) {
              String jsonStr = (String)extraStr;
              // The raw extra string is always stored. Only a non-empty value that does not start
              // with "[" is also parsed as an Extra, and a failed parse is only logged.
              msg.setChatId(jsonStr);
              if(!TextUtils.isEmpty(jsonStr)) {
                if(!jsonStr.startsWith("[")) {
                  try {
                    Extra extra = new Gson().fromJson(jsonStr, Extra.class);
                    msg.setExtraData(extra);
                  } catch(Exception e) {
                    LogUtil.d("debug_log", "GiftMessageParser,parse: ", e);
                  }
                }
              }
            }
            msg.setTargetName((String)giftMap.get("randomPicUrl"));
            ArrayList<String> userIds = (ArrayList<String>)giftMap.get("dynamicImages");
            msg.setUserIds(userIds);
            messages.add(msg);
          }
        } catch(Exception e) {
          e.printStackTrace();
          return messageBatch;
        }
      }
      // This block runs for every message type that reaches it, not only type 4.
      try {
        Object percent = remoteMapExtension.get("percent");
        if(percent == null) {
          return messageBatch;
        }
        // Float, Double and Integer percents all become a float ratio, e.g. Integer 75 becomes
        // 75.0f; other types leave the ratio unset.
        if(percent instanceof Float) {
          messageBatch.setRatio((Float)percent);
        } else if(percent instanceof Double) {
          messageBatch.setRatio(((Double)percent).floatValue());
        } else if(percent instanceof Integer) {
          messageBatch.setRatio(((Integer)percent).floatValue());
        }
        // appVersion is read only when percent is present, because a missing percent returns
        // above.
        Object appVersion = remoteMapExtension.get("appVersion");
        if(appVersion != null && appVersion instanceof String) {
          messageBatch.setUnused((String)appVersion);
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    return messageBatch;
  }
}
