/*
 * Edits the user's nickname and returns it to the caller as an activity result. The current name
 * arrives in the intent extra keyed "ProfileSetActivity" and prefills the field. The Save action
 * in the navigation bar trims the input and shows an alert if SensitiveWordFilter finds a match;
 * otherwise it sends the name through EditUserInfoPresenter. The presenter reports back through
 * the ActionView callbacks. Until one of those callbacks runs, canSave and the disabled save
 * button keep a second request from starting.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.region.EditUserInfoPresenter;
import com.obvolio.radar.tv.upload.callback.ActionView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.DialogUtil;

public class NickNameActivity extends BaseActivity implements ActionView {
    private EditText nickNameInput;
    private NavigationView navigationView;
    private TextView saveButton;
    private ProgressBar progressBar;
    private String nickName;
    private EditUserInfoPresenter presenter;
    /**
     * False while an update request is in flight. Only onRequestFailed and onRequestDone set it
     * back to true.
     */
    private boolean canSave = true;


    private void showNameAlert() {
        DialogUtil.showConfirmDialog(this,
                getString(R.string.profile_alert_nameTitle),
                getString(R.string.profile_alert_nameContent),
                getString(R.string.common_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 初始化View
     */
    private void initViews(String nickName) {
        findView();
        nickNameInput = (EditText) findViewById(R.id.et_nickname);
        nickNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (!TextUtils.isEmpty(nickName)) {
            nickNameInput.setText(nickName);
            // Puts the cursor after the prefilled name so typing continues at the end.
            nickNameInput.setSelection(nickName.length());
        }
        // Limits typed input to 18 characters.
        nickNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.profile_edit_nickname));
        navigationView.setRightText(getResources().getString(R.string.common_button_save));
        saveButton = navigationView.getTextView();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        navigationView.setClickCallback(new NavigationView.NavigationClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (canSave) {
                    // The trimmed text is kept in the field so that onRequestDone can return
                    // exactly what was sent.
                    NickNameActivity.this.nickName = nickNameInput.getText().toString().trim();
                    // A non-empty match from the filter means the name contains a flagged word. In
                    // that case no request is sent, and the user can edit the name and try again.
                    if (!TextUtils.isEmpty(SensitiveWordFilter.detectDefaultMatch(getApplicationContext(),
                            NickNameActivity.this.nickName))) {
                        showNameAlert();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        presenter.updateNickName(NickNameActivity.this.nickName);
                        canSave = false;
                        saveButton.setClickable(false);
                    }
                }
            }

            @Override
            public void onRightIconTwoClick() {

            }
        });
    }

    @Override
    public void onRequestFailed() {
        // Re-enables saving and hides the spinner so the user can retry after a failed update.
        canSave = true;
        saveButton.setClickable(true);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initViews(getIntent().getStringExtra("ProfileSetActivity"));
        // Created after initViews. The save callback only reaches the presenter when Save is
        // clicked, so creating it here is in time.
        presenter = new EditUserInfoPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's subscriptions when the screen is destroyed.
        presenter.unsubscribeAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRequestDone() {
        canSave = true;
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent();
        // The caller reads the new name from the edit_profile_nick_name extra when the result is
        // RESULT_OK.
        intent.putExtra("edit_profile_nick_name", nickName);
        setResult(RESULT_OK, intent);
        finish();
    }
}
