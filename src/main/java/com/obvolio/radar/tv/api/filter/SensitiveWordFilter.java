/*
 * Checks chat text against the word sets that FilterWordLoader stores in preferences under
 * sensitive_word_chat and sensitive_word_default. findChatMatches splits the message into tokens
 * and collects every token that contains a stored word. detectDefaultMatch tests the whole
 * lowercased message and returns the original message on the first hit, or an empty string. Both
 * read the set from preferences on every call, so newly loaded words apply on the next call.
 */
package com.obvolio.radar.tv.api.filter;

import android.content.Context;

import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 敏感词过滤
 */
public class SensitiveWordFilter {
    /**
     * 在弹幕中进行匹配
     *
     * @param msg 弹幕聊天消息
     * @return 返回包含敏感词的词语
     */
    public static List<String> findChatMatches(Context context, String msg) {
        return findMatches(context, msg, "sensitive_word_chat");
    }

    /**
     * @param msg     弹幕聊天消息
     * @return 是否包含敏感词, 空是没有, 返回原消息是有
     */
    public static String detectDefaultMatch(Context context, String msg) {
        return detectMatch(context, msg, "sensitive_word_default");
    }

    /**
     * @param msg     弹幕聊天消息
     * @return 包含敏感词的词语列表, 没有敏感词库或出错时返回 null
     */
    private static List<String> findMatches(Context context, String msg, String sensitiveKey) {
        try {
            List<String> matched = new ArrayList<>();

            // Splits on commas, periods, slashes, question marks, square brackets, braces, !, @,
            // #, $, %, spaces, backslashes and newlines; for example "hi,bad word" gives the
            // tokens hi, bad and word.
            String regex = "[,\\./?\\[\\{\\]\\}!@#\\$% \\\\\\n]";
            Pattern REGEX = Pattern.compile(regex);
            String[] words = REGEX.split(msg);
            Set<String> hashSet = PrefsUtil.getStringSet(context.getApplicationContext(),
                sensitiveKey);
            // A null set returns null, which callers can tell apart from an empty list meaning
            // that no word matched.
            if (hashSet == null)
                return null;
            // Stored words form the outer loop, so a token that contains two different stored
            // words is added twice. Tokens are lowercased before the contains test, while stored
            // words are used as stored.
            for (String key : hashSet) {
                for (int i = 0; i < words.length; i++) {
                    if (words[i].toLowerCase().contains(key)) {
                        matched.add(words[i]);
                    }
                }
            }
            return matched;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param msg     聊天消息
     * @return 是否包含敏感词, 空是没有, 返回原消息是有
     */
    private static String detectMatch(Context context, String msg, String sensitiveKey) {
        try {
            // The message is lowercased once and every stored word is tested against that
            // lowercased text.
            String lowCaseMsg = msg.toLowerCase();
            Set<String> hashSet = PrefsUtil.getStringSet(context.getApplicationContext(),
                sensitiveKey);
            if (hashSet == null)
                return "";
            for (String key : hashSet) {
                // An empty message never matches, even against an empty stored word.
                if (!lowCaseMsg.isEmpty() && lowCaseMsg.contains(key)) {
                    return msg;
                }
            }
        } catch (Exception e) {
            // A null message or context throws inside the try, so the caller gets an empty string,
            // the same result as no match.
            e.printStackTrace();
        }
        return "";
    }
}
