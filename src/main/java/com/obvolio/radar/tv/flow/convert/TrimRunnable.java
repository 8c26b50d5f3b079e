/*
 * Cuts the watched EditText back to maxLength when run, keeping the cursor inside the new text.
 */
package com.obvolio.radar.tv.flow.convert;

import android.text.Editable;

/**
 * 文本框长度限制一次性事件
 *
 */
class TrimRunnable implements Runnable {

    final LengthLimitWatcher watcher;

    TrimRunnable(LengthLimitWatcher lengthLimitWatcher) {
        watcher = lengthLimitWatcher;
    }

    @Override
    public void run() {
        Editable editable = watcher.editText.getText();
        int len = editable.length();
        if(len > watcher.maxLength)
        {
            // The cursor is read before setText resets it, then clamped: with max 10 and the
            // cursor at 12, it lands at 10.
            int selEndIndex = watcher.editText.getSelectionStart();
            watcher.editText.setText(editable.subSequence(0,watcher.maxLength));
            //旧光标位置超过字符串长度
            if(selEndIndex > watcher.maxLength)
            {
                selEndIndex = watcher.maxLength;
            }
            //设置新光标所在的位置
            watcher.editText.setSelection(selEndIndex);
        }
    }
}
