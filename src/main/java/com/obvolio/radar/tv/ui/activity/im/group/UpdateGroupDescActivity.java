/*
 * Edits a group's description and sends it to the server as the "editGroupInfo" action. The old
 * text comes in as the "obj" extra and fills the field. A text watcher enables OK only when the
 * text is non-empty and differs from the old text. Pressing an enabled OK posts the new text, and
 * a response returns it to the caller under "obj" with RESULT_OK and closes the screen.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;

import java.util.HashMap;
import java.util.Map;

public class UpdateGroupDescActivity extends BaseNavActivity implements TextWatcher {
    EditText etGroupDesc;

    private String sessionId;
    private String oldDesc;

    /**
     * Builds the launch intent; onCreate reads both extras back under the same keys.
     */
    public static Intent newIntent(Context context, String sessionId, String desc) {
        return new Intent(context, UpdateGroupDescActivity.class)
                .putExtra("session_id", sessionId)
                .putExtra("obj", desc);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // This runs even when OK is disabled, so the enabled state is the only check that stops
        // empty or unchanged text from being sent.
        if (navigationView.getRightTv().isEnabled()) {
            final String desc = etGroupDesc.getText().toString();
            Map<String, String> params = new HashMap<>(1);
            params.put("desc", desc);
            ObvoLioApi.ApiClient.getService().updateGroup("editGroupInfo", sessionId, params)
                    .compose(SchedulerTransformer.<ObvoLioResponse>create())
                    .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(this) {
                        @Override
                        protected void onFail(Throwable e, String msg) {
                        }

                        @Override
                        public void onNext(ObvoLioResponse obvoLioResponse) {
                            // Hands back the text that was sent, not text read back from the
                            // server.
                            Intent intent = new Intent();
                            intent.putExtra("obj", desc);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds etGroupDesc through UpdateGroupDescActivity_ViewBinding before it is used below.
        ButterKnife.bind(this);
        oldDesc = getIntent().getStringExtra("obj");
        sessionId = getIntent().getStringExtra("session_id");

        setTitle2(getString(R.string.group_createLocal_descTitle));
        setRightText2("OK");
        navigationView.getRightTv().setTextColor(getResources().getColorStateList(R.color.comn_text_color_selector));
        navigationView.getRightTv().setEnabled(!TextUtils.isEmpty(oldDesc));

        // The watcher is added before the old text is inserted. Inserting a non-empty old
        // description therefore runs onTextChanged, which disables OK while the text still equals
        // it.
        etGroupDesc.addTextChangedListener(this);
        etGroupDesc.getText().insert(0, oldDesc);
        etGroupDesc.requestFocus();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_update_group_desc;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: with an old description of "abc", typing "abcd" enables OK, and deleting back
        // to "abc" or to empty disables it again.
        navigationView.getRightTv().setEnabled(!TextUtils.isEmpty(s) && !oldDesc.equals(s.toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
