/*
 * An input field built on LoginRegisterEditText whose right icon acts as a button. Depending on
 * the icon currently shown, a tap clears the text or flips between hidden and visible password.
 * The current icon resource is the only state used to choose the action, so setEditTextRightIcon
 * swaps the icon each time to keep the next tap consistent.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.livestreaming.R;

public class PasswordEditText extends LoginRegisterEditText implements View.OnClickListener {
    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated() {
        // The parent's setup runs first, then taps on the right icon are routed to onClick.
        super.onViewInflated();

        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_register_right_icon) {
            // An icon not listed here makes the tap do nothing.
            switch (rightIconResId) {
                case R.drawable.icon_clear_gray:
                    editText.setText("");
                    setRightIconVisibility(GONE);
                    break;
                case R.drawable.icon_password_hide:
                    // show password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    setEditTextRightIcon(R.drawable.icon_password_show);
                    break;
                case R.drawable.icon_password_show:
                    // hide password
                    editText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setEditTextRightIcon(R.drawable.icon_password_hide);
                    break;
            }
        }
    }
}
