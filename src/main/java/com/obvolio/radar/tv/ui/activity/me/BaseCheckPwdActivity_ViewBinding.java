/*
 * Binds BaseCheckPwdActivity's three view fields from a source view and sends debounced taps on
 * the continue button to onViewClicked. unbind reverses this by nulling the fields and detaching
 * the listener. It may run only once per binding.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class BaseCheckPwdActivity_ViewBinding implements Unbinder {
    private BaseCheckPwdActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View btnContinueView;

    public BaseCheckPwdActivity_ViewBinding(BaseCheckPwdActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw if the id is absent from the layout. The quoted text
        // names the field in that error.
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onViewClicked'");
        target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", TextView.class);
        btnContinueView = view;
        // A debouncing listener drops extra taps that arrive in quick succession, so a burst of
        // taps does not start several password checks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseCheckPwdActivity target = this.target;
        // A second unbind call throws here instead of failing on the null listener view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a later call sees the cleared
        // state and stops at the check above.
        this.target = null;

        target.etPwd = null;
        target.btnContinue = null;
        target.tvLabel = null;

        btnContinueView.setOnClickListener(null);
        btnContinueView = null;

    }
}
