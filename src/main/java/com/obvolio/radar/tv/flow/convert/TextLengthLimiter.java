/*
 * Attaches a length-limiting watcher to an EditText, with trimming run later on the given handler;
 * the returned watcher can be detached with removeTextChangedListener.
 */
package com.obvolio.radar.tv.flow.convert;

import android.os.Handler;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框字符长度限制监听
 *
 */
public class TextLengthLimiter {


    /**
     * 为输入框添加最大长度限制
     * @param editText
     * @param handler
     * @param maxLength
     */
    public static TextWatcher addLengthLimit(EditText editText, Handler handler, int maxLength) {
        LengthLimitWatcher watcher = new LengthLimitWatcher(maxLength, handler, editText);
        editText.addTextChangedListener(watcher);
        return watcher;
    }
}
