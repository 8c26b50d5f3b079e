package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.livestreaming.R;

public class UserIdEditText extends LoginRegisterEditText implements View.OnClickListener {
    public UserIdEditText(Context context) {
        this(context, null);
    }

    public UserIdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        // Right-icon clicks are handled in onClick below.
        rightIcon.setOnClickListener(this);

        // The right icon shows only while the field has focus and holds text. Losing focus always
        // hides it.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = editText.getText().toString();
                    if (!"".equals(text) && text != null) {
                        setRightIconVisibility(VISIBLE);
                    } else {
                        setRightIconVisibility(GONE);
                    }
                } else {
                    setRightIconVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_register_right_icon) {
            // The action depends on which icon is showing. Clear icons empty the field and hide
            // the icon. Password icons switch visibility and swap to the opposite icon, so the
            // next click reverses it. Any other icon does nothing.
            switch (rightIconResId) {
                case R.drawable.icon_clear:
                case R.drawable.icon_clear_gray: {
                    editText.setText("");
                    setRightIconVisibility(GONE);
                }
                break;
                case R.drawable.icon_password_hide: { //密码-可见
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    setEditTextRightIcon(R.drawable.icon_password_show);
                }
                break;
                case R.drawable.icon_password_show: { //密码-不可见
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setEditTextRightIcon(R.drawable.icon_password_hide);
                }
                break;
            }
        }
    }
}
