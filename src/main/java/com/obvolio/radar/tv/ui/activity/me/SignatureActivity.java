/*
 * Edits the user's signature, capped at 32 characters with a live remaining-count label, and sends
 * it to the server through RoomManager. saveClick checks the text against a sensitive-word filter
 * and against the original value, then shows progress and submits. canSave then blocks further
 * saves until handler receives a message. A 505 message returns the new text to the caller as
 * RESULT_OK and finishes; any other message only hides the progress bar. The starting value
 * arrives as the "ProfileSetActivity" intent extra.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureActivity extends BaseActivity {
    private static final String TAG = SignatureActivity.class.getSimpleName();
    private TextView allowedCharsText;
    private EditText signatureEdit;
    private NavigationView navigationView;
    private ProgressBar progressBar;
    public RoomManager signatureService;
    private TextView signatureSaveText;
    private boolean canUpdateBackground = true;
    /**
     * Cleared when a save is submitted, and set again by every message handler receives.
     */
    private boolean canSave = true;
    private String originalSignature;
    private boolean restored = true;

    private Handler handler = new BaseHandler(SignatureActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            canSave = true;
            switch (msg.what) {
                // signature accepted by the server
                case 505:
                    restored = true;
                    Intent resultIntent = new Intent();
                    // The result extra key is "persion_info" exactly as written, and callers must
                    // read that same key.
                    resultIntent.putExtra("persion_info", signatureEdit.getText().toString());
                    setResult(Activity.RESULT_OK, resultIntent);
                    SignatureActivity.this.finish();
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Builds {"signature": value} and passes it to updateUserInfo. A JSONException is only
     * printed.
     */
    private void submitSignature(String signature) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("signature", signature);
            signatureService.updateUserInfo(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        signatureEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d("me", SignatureActivity.TAG + "-->beforeTextChanged" + "  count=" + count + "  s=" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (canUpdateBackground) {
                    Drawable drawable = ContextCompat.getDrawable(SignatureActivity.this, R.drawable.feedback_send);
                    signatureSaveText.setBackgroundDrawable(drawable);
                }
                LogUtil.d("me", SignatureActivity.TAG + "-->onTextChanged" + "  count=" + count + "  s=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 10 characters gives "22/32 characters left".
                int r = 32 - s.length();
                String str = (r) + "/32 characters left";
                allowedCharsText.setText(str);
            }
        });
    }

    private void initViews(String originalSignature) {
        findView();
        allowedCharsText = (TextView) findViewById(R.id.signature_allowed_char);
        signatureEdit = (EditText) findViewById(R.id.et_signature);
        signatureEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // With no extra, the field starts empty and the counter keeps its layout text until the
        // first edit.
        if (originalSignature != null) {
            signatureEdit.setText(originalSignature);
            int l = originalSignature.length();
            signatureEdit.setSelection(l);
            String str = (32 - l) + "/32 characters left";
            allowedCharsText.setText(str);
        }
        signatureEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.signature));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);


        signatureSaveText = (TextView) findViewById(R.id.signature_save);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        originalSignature = getIntent().getStringExtra("ProfileSetActivity");
        initViews(originalSignature);

        setListener();
        // handler is shared with RoomManager here; onDestroy calls destroy on this instance.
        signatureService = new RoomManager(SignatureActivity.this, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        signatureService.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When restored is false, the value stored under "signature_save" is submitted again if
        // one exists.
        if (!restored) {
            String signature = PrefsUtil.getString(SignatureActivity.this, "signature_save");
            if (signature != null) {
                submitSignature(signature);
            }
        }
    }

    public void saveClick(View v) {
        // Taps while a save is pending are ignored.
        if (canSave) {
            String signature = signatureEdit.getText().toString();

            // An empty signature skips the word filter. Any match from the filter blocks the save
            // with a tip.
            if (!TextUtils.isEmpty(signature)) {
                String result = SensitiveWordFilter.detectDefaultMatch(getApplicationContext(), signature);
                if (!TextUtils.isEmpty(result)) {
                    showTips(getString(R.string.signature_contains_inappropriate_content), handler);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
            }

            // Unchanged text is refused with a tip and no request is sent. When the extra was
            // absent, originalSignature is null and any text counts as changed.
            if (signature.equals(originalSignature)) {
                showTips(getString(R.string.signature_cant_same), handler);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                submitSignature(signature);
                canSave = false;
            }
        }
    }
}
