/*
 * Lets the user rename a team. newIntent packs the team id and current name, and onCreate puts the
 * name in the edit box. The OK button is enabled only while the text is non-empty and differs from
 * the original. Pressing it sends the name to the NIM team service. Success returns the new name
 * under "obj" with RESULT_OK and closes the screen; failure shows a toast.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

public class UpdateGroupNameActivity extends BaseNavActivity implements TextWatcher {

    /**
     * The extra keys "session_id" and "obj" must match the ones read in onCreate.
     */
    public static Intent newIntent(Context context, String sessionId, String name) {
        return new Intent(context, UpdateGroupNameActivity.class).putExtra("session_id", sessionId).putExtra("obj", name);
    }

    /**
     * Assigned by UpdateGroupNameActivity_ViewBinding during ButterKnife.bind in onCreate.
     */
    EditText etGroupName;
    protected String originalName;
    protected String sessionId;

    public EditText getEtGroupName() {
        return etGroupName;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The button's enabled state, kept up to date by onTextChanged, is the only check before
        // sending.
        if (navigationView.getRightTv().isEnabled()) {
            final String name = etGroupName.getText().toString();
            NIMClient.getService(TeamService.class).updateTeam(sessionId, TeamFieldEnum.Name, name).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    Intent data = new Intent();
                    data.putExtra("obj", name);
                    // The caller reads the new name under "obj" in its result.
                    setResult(RESULT_OK, data);
                    finish();
                }

                @Override
                public void onFailed(int code) {
                    // The toast is skipped if the screen is already finishing.
                    if (!isFinishing()) {
                        ToastUtil.show(App.getAppContext(), "Update fail");
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (!isFinishing()) {
                        ToastUtil.show(App.getAppContext(), "Update fail");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        originalName = getIntent().getStringExtra("obj");
        sessionId = getIntent().getStringExtra("session_id");

        setTitle2("Group Name");
        setRightText2("OK");
        // A colour-state selector, so the OK text looks different when disabled.
        navigationView.getRightTv().setTextColor(getResources().getColorStateList(R.color.comn_text_color_selector));
        navigationView.getRightTv().setEnabled(!TextUtils.isEmpty(originalName));
        // Registered before the insert below, so that insert fires onTextChanged. With original
        // name "Team" the text then equals it, and OK ends disabled.
        etGroupName.addTextChangedListener(this);
        etGroupName.getText().insert(0, originalName);
        etGroupName.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: with original "Team", typing "Teams" enables OK, while deleting back to "Team"
        // or to empty disables it.
        navigationView.getRightTv().setEnabled(!TextUtils.isEmpty(s) && !originalName.equals(s.toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected int getContentLayoutId() {
        // Layout that must contain et_group_name for the ViewBinding.
        return R.layout.activity_update_group_name;
    }
}
