/*
 * A TextWatcher that, once the text exceeds maxLength, posts a TrimRunnable to the handler so the
 * text is cut back 20 ms later rather than inside the callback.
 */
package com.obvolio.radar.tv.flow.convert;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class LengthLimitWatcher implements TextWatcher {

    final int maxLength;

    final Handler handler;

    final EditText editText;

    LengthLimitWatcher(int max, Handler handler, EditText editText) {
        this.maxLength= max;
        this.handler = handler;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each over-length change posts another runnable; later runs find the text already short
        // and do nothing.
        if(s.length()  > maxLength) {
            // 延迟截断超出长度的文本
            handler.postDelayed(new TrimRunnable(this),20);
        }
    }
}
