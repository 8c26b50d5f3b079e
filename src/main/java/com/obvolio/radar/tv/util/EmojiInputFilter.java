package com.obvolio.radar.tv.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * An input filter that refuses emoji: typed or pasted text that holds one is dropped.
 */
public class EmojiInputFilter implements InputFilter {

    public static final Pattern EMOJI_PATTERN = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (EMOJI_PATTERN.matcher(source.subSequence(start, end)).find()) {
            return "";
        }
        return null;
    }
}
