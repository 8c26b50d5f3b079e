/*
 * An EditText whose right compound drawable acts as a clear button, and a tap released over it
 * empties the field. A focus change shows the button only when the field is focused and non-empty,
 * while a text change shows it whenever the field is non-empty. Both paths go through
 * setClearDrawableVisible, which swaps the right drawable in or out.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CleanableEditText extends EditText {
	private boolean hasFocus;
	
    private Drawable clearDrawable;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right drawable as set in layout; if none is set this is null and the
        // button never appears.
        clearDrawable = getCompoundDrawables()[2];
        // This takes the view's single focus-change listener slot; a later
        // setOnFocusChangeListener call replaces it.
        setOnFocusChangeListener(new FocusListener());
        addTextChangedListener(new ClearTextWatcher());
        // Runs after the super constructor has applied any initial text, and before the watcher
        // sees a change, so the button starts hidden whatever the text is.
        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit band runs from the start of the right drawable area to the right padding.
            // With width 300, paddingRight 10 and a 40 px drawable with no drawable padding,
            // releases at x between 250 and 290 clear the text; while the drawable is hidden the
            // band is empty.
            boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                    (event.getX() < (getWidth() - getPaddingRight()));
            if (isInnerWidth) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean visible) {
        Drawable rightDrawable;
        if (visible) {
            rightDrawable = clearDrawable;
        } else {
            rightDrawable = null;
        }
        setCompoundDrawables(null, null, rightDrawable, null);
    }

    private class FocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        	CleanableEditText.this.hasFocus = hasFocus;
            boolean visible;
            if (CleanableEditText.this.hasFocus)
                visible = getText().toString().length() >= 1;
            else visible = false;
            setClearDrawableVisible(visible);
        }
    }

    private class ClearTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            boolean visible = getText().toString().length() >= 1;
            setClearDrawableVisible(visible);
        }
    }
}
