package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text that tells a listener each time its caret or selection moves. */
public class SelectionEditText extends AppCompatEditText {

    public interface SelectionListener {
        void onSelectionChanged2(int selStart, int selEnd);
    }

    private SelectionListener selectionListener;

    public SelectionEditText(Context context) {
        super(context);
    }

    public SelectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged2(selStart, selEnd);
        }
    }
}
