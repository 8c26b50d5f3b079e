/*
 * Puts plain text on the system clipboard, using the clipboard service fetched once when the
 * helper is built.
 */
package com.obvolio.radar.tv.mvp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板工具
 */
public class ClipboardHelper {
    private ClipboardManager clipboard;

    public ClipboardHelper(Context context) {
        clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

    }

    public void copyText(String text) {
        // Every clip gets the same fixed label, so copies differ only in their text.
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }
}
