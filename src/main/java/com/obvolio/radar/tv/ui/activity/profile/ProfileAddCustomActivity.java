/*
 * Lets the user type one custom tag and hands it back to the screen that started it for a result.
 * onCreate reads the type to pick a title, builds a single-line editor and adds a watcher that
 * shows how many of 40 characters remain. Saving trims the text, stops if InputValidator returns
 * true, and returns a non-empty tag under "tag" with result code 1002, the code
 * ProfileInterestActivity checks in onActivityResult.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.InputValidator;

public class ProfileAddCustomActivity extends BaseNavActivity {

    private TextView wordCount;
    private EditText editText;
    /**
     * Category code from the "type" extra; 11 to 17 each pick a title, and any other value leaves
     * the title unset while the save text is still shown.
     */
    private int type = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_profile_add_custom;
    }

    private void initViews() {
        editText = findViewById(R.id.et_text);
        // LengthFilter(40) caps input at 40 characters, the same 40 the counter subtracts from in
        // onTextChanged.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), new EmojiInputFilter()});
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        wordCount = findViewById(R.id.tv_word_number);
    }

    private void initTitle() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 11) {
            setTitle2(getString(R.string.profile_edit_sports));
        } else if (type == 12) {
            setTitle2(getString(R.string.profile_edit_music));
        } else if (type == 13) {
            setTitle2(getString(R.string.profile_edit_food));
        } else if (type == 14) {
            setTitle2(getString(R.string.profile_edit_movies));
        } else if (type == 15) {
            setTitle2(getString(R.string.profile_edit_books));
        } else if (type == 16) {
            setTitle2(getString(R.string.profile_edit_travel));
        } else if (type == 17) {
            setTitle2(getString(R.string.profile_edit_personality));
        }
        setRightText2(getString(R.string.common_button_save));
    }

    private void setListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows characters left, e.g. 12 typed gives 28; with the length filter the value
                // stays between 0 and 40.
                wordCount.setText(String.valueOf(40 - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRightClick() {
        String s = editText.getText().toString().trim();
        if (InputValidator.showInvalidAlertIfNeeded(this, s)) {
            return;
        }
        // Whitespace-only input trims to empty, so the screen stays open and nothing is returned.
        if (!TextUtils.isEmpty(s)) {
            Intent data = new Intent();
            data.putExtra("tag", s);
            // The caller matches on 1002, not RESULT_OK; the requestCode passed to start plays no
            // part in that match.
            setResult(1002, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle reads type first; setListener must follow initViews because it uses editText
        // and wordCount.
        initTitle();
        initViews();
        setListener();
    }

    public static void start(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, ProfileAddCustomActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

}
