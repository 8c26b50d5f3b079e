/*
 * Edits one free-text profile field, chosen by the type extra 1, 2 or 3 (work, school or about me
 * titles), and sends it through EditUserInfoPresenter with this activity as the ActionView that
 * gets the outcome. onCreate reads the type, current text and user info, then builds an editor
 * limited to 140 characters for type 3, or to 40 characters plus EmojiInputFilter otherwise.
 * Saving sends the trimmed text and blocks further sends until onRequestDone or onRequestFailed;
 * on success the text is written into the user info, which is returned with RESULT_OK.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.region.EditUserInfoPresenter;
import com.obvolio.radar.tv.upload.callback.ActionView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.InputValidator;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.ToastUtil;

public class ProfileInputTextActivity extends BaseNavActivity implements ActionView {

    private int type = 0;
    /**
     * Starts as the value from the intent and is replaced by the trimmed text on each send, so
     * onRequestDone stores exactly what was sent.
     */
    private String text;
    private UserInfoBean userInfo;
    private FrameLayout editTextRoot;
    private EditText editText;
    private TextView wordCount;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_profile_sltext;
    }

    private void initViews() {
        editTextRoot = findViewById(R.id.edit_text_root);
        editText = findViewById(R.id.et_text);
        wordCount = findViewById(R.id.tv_word_number);
        // Type 3 gets a 190dp box and a 140 limit; every other type, unknown ones included, gets
        // 95dp and 40. The counter starts at limit minus current length, e.g. 140 - 25 = 115.
        if (type == 3) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editTextRoot.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtil.dpToPx(this, 190.0F);
            wordCount.setText(String.valueOf(140 - (TextUtils.isEmpty(text) ? 0 : text.length())));
        }else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), new EmojiInputFilter()});
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editTextRoot.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtil.dpToPx(this, 95.0F);
            wordCount.setText(String.valueOf(40 - (TextUtils.isEmpty(text) ? 0 : text.length())));
        }
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Multi-line input, top gravity and no horizontal scrolling let the text wrap over several
        // lines inside the fixed-height box.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            // Puts the cursor after the prefilled text; the filters are already set, so setText
            // passes the prefilled text through them too.
            editText.setSelection(text.length());
        }
    }


    private void setListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same per-type limit as initViews, so the counter reads 0 just when the
                // length filter stops input.
                if (type == 3) {
                    wordCount.setText(String.valueOf(140 - s.length()));
                }else {
                    wordCount.setText(String.valueOf(40 - s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Cleared when a request is sent and set again by either callback, so taps while a request is
     * pending send nothing.
     */
    private boolean canSubmit = true;
    private EditUserInfoPresenter presenter;
    @Override
    public void onRightClick() {
        String s = editText.getText().toString().trim();
        if (InputValidator.showInvalidAlertIfNeeded(this, s)) {
            return;
        }
        // With canSubmit false the tap is dropped without any message.
        if (canSubmit) {
            if (type == 3) {
                // an empty "about me" sends no request, so the form stays usable
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                presenter.updateAboutMe(s);
            }else if(type == 2) {
                // Types 1 and 2 send the trimmed text even when it is empty.
                presenter.updateSchool(s);
            }else if(type == 1) {
                presenter.updateWork(s);
            }
            // Kept so onRequestDone can copy the sent value into userInfo.
            text = s;
            canSubmit = false;
        }

    }

    @Override
    public void onRequestFailed() {
        canSubmit = true;
        // Re-enables saving so the user can retry; the typed text stays in the editor.
        ToastUtil.show(this, "modify fail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        text = getIntent().getStringExtra("text");
        userInfo = (UserInfoBean)getIntent().getSerializableExtra("user_info");
        if (type == 1) {
            setTitle2(getString(R.string.profile_edit_work));
        }else if (type == 2){
            setTitle2(getString(R.string.profile_edit_school));
        }else if (type == 3){
            setTitle2(getString(R.string.profile_edit_aboutme));
        }
        setRightText2(getString(R.string.common_button_save));
        initViews();
        setListener();
        presenter = new EditUserInfoPresenter(this);
    }

    /**
     * Always uses request code 100; the caller reads the updated bean from "user_info" on a
     * RESULT_OK result.
     */
    public static void start(Activity activity, int type, String text, UserInfoBean userInfoBean) {
        Intent intent = new Intent(activity, ProfileInputTextActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        intent.putExtra("user_info", userInfoBean);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onRequestDone() {
        canSubmit = true;
        ToastUtil.show(this, "modify success");

        // The stored value is the trimmed text that was sent with the request.
            if (type == 3) {
                userInfo.setSignature(text);
            }else if(type == 2) {
                userInfo.getMeDetail().setEducation(text);
            }else if(type == 1) {
                userInfo.getMeDetail().setWork(text);
            }
        Intent intent = new Intent();
        intent.putExtra("user_info",userInfo);
        setResult(RESULT_OK, intent);
        // The screen closes only here, after a successful update.
        finish();
    }
}
