package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.livestreaming.R;

/**
 * The input row of the login and sign-up screens: a left icon, the text field and a right icon
 * whose drawable (rightIconResId) tells the subclasses what a tap on it does.
 */
public class LoginRegisterEditText extends LinearLayout {
    protected ImageView leftIcon;
    protected EditText editText;
    protected ImageView rightIcon;
    protected int rightIconResId;

    public LoginRegisterEditText(Context context) {
        this(context, null);
    }

    public LoginRegisterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginRegisterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        rightIcon = new ImageView(context);
        rightIcon.setId(R.id.login_register_right_icon);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onViewInflated();
    }

    protected void onViewInflated() {
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setEditTextHint(int resId) {
        editText.setHint(resId);
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditTextInputType(int type) {
        editText.setInputType(type);
    }

    public void setEditTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setEditTextOnFocusChangeListener(OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }

    public void setEditTextLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setEditTextRightIcon(int resId) {
        rightIconResId = resId;
        rightIcon.setImageResource(resId);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setLeftIconVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
    }

    public void setEditTextHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public EditText getEditText() {
        return editText;
    }
}
