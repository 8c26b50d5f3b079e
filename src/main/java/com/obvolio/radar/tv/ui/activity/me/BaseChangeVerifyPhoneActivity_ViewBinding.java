/*
 * Connects views found under the source view to BaseChangeVerifyPhoneActivity for ButterKnife. The
 * constructor looks up each required view by id, casts it and writes it into the activity's
 * package-private fields. It also routes clicks on the country label, Get Code and submit to
 * onViewClicked through debouncing listeners. unbind reverses this once, clearing both the fields
 * and the listeners.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class BaseChangeVerifyPhoneActivity_ViewBinding implements Unbinder {
    private BaseChangeVerifyPhoneActivity target;
    /**
     * The three clickable views are kept so unbind can detach their listeners.
     */
    private View tvCountryView;
    private View btnGetCodeView;
    private View btnSubmitView;

    public BaseChangeVerifyPhoneActivity_ViewBinding(BaseChangeVerifyPhoneActivity target, View source) {
        this.target = target;
        // findRequiredView throws when the id is missing, and this text names the field and method
        // in that error.
        View view = Utils.findRequiredView(source, R.id.tv_country, "field 'tvCountry' and method 'onViewClicked'");
        target.tvCountry = Utils.castView(view, R.id.tv_country, "field 'tvCountry'",
                TextView.class);
        this.tvCountryView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so one quick double tap yields one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'",
                EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
        target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'",
                Button.class);
        this.btnGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'",
                EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'",
                TextView.class);
        this.btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'",
                ProgressBar.class);
    }

    @Override
    public void unbind() {
        BaseChangeVerifyPhoneActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvCountry = null;
            target.etPhone = null;
            target.btnGetCode = null;
            target.etCode = null;
            target.btnSubmit = null;
            target.pbLoading = null;
            // Listeners are removed as well as references, so the views no longer call back into
            // the activity.
            this.tvCountryView.setOnClickListener(null);
            this.tvCountryView = null;
            this.btnGetCodeView.setOnClickListener(null);
            this.btnGetCodeView = null;
            this.btnSubmitView.setOnClickListener(null);
            this.btnSubmitView = null;
        }
    }
}
