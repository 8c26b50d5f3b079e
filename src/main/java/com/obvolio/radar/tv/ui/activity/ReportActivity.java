/*
 * Lets the user type a reason and report a user, with the reported uid and a type read from the
 * launching intent. The report button is enabled only while the reason field has text, and is
 * disabled during submission. ReportPresenter calls back onReportSuccess, which toasts and closes,
 * or onReportError, which re-enables the button and shows the message. ButterKnife.bind in
 * onCreate fills both view fields, so they are null before that call.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.activate.ReportPresenter;
import com.obvolio.radar.tv.report.view.ReportView;
import com.obvolio.radar.tv.util.ToastUtil;

/**
 * 举报页面
 */
public class ReportActivity extends BaseNavActivity implements TextWatcher, ReportView {

    EditText etReason;
    Button btnReport;

    private ReportPresenter reporter;

    /**
     * The session_id extra read in onCreate is not set here, so it falls back to an empty string.
     */
    public static Intent createIntent(Context context, String reportedUid, int type) {
        return new Intent(context, ReportActivity.class)
                .putExtra(KeyNames.uidKey, reportedUid)
                .putExtra("type", type);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void onReportSuccess() {
        ToastUtil.show(this, "Report success.");
        finish();
    }

    @Override
    public void onReportError(String msg) {
        btnReport.setEnabled(true);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wired to the report button by the view binding; disabling first blocks a second submit until
     * onReportError re-enables it.
     */
    public void onClick() {
        btnReport.setEnabled(false);
        reporter.submitReport(etReason.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle2("Report");
        etReason.addTextChangedListener(this);
        // -1 marks a missing type; a missing uid or session id becomes an empty string, so the
        // presenter never receives null.
        int type = getIntent().getIntExtra("type", -1);
        String uid = getIntent().getStringExtra(KeyNames.uidKey);
        String sessionId = getIntent().getStringExtra("session_id");
        if (uid == null) uid = "";
        if (sessionId == null) sessionId = "";
        reporter = new ReportPresenter(this, type, uid, sessionId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty checks only length, so a reason of spaces alone still enables the
        // button.
        btnReport.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
