/*
 * Generated-style ButterKnife binding for HashGroupImagePreFragment. The constructor looks up each
 * view by id and stores it in the fragment's fields, and wires the close button to onViewClicked.
 * unbind clears the same fields and the close listener, so it must be called at most once per
 * binding.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.piasy.biv.view.BigImageView;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.im.group.HashImagePreIndView;

public class HashGroupImagePreFragment_ViewBinding implements Unbinder {
    private HashGroupImagePreFragment target;

    /**
     * The close button is kept only so unbind can detach its listener.
     */
    private View ivCloseView;

    public HashGroupImagePreFragment_ViewBinding(final HashGroupImagePreFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup throws when the id is missing or has the wrong type; the message names
        // the field, for example "field 'ivAvatar'".
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivFollow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'ivFollow'", ImageView.class);
        target.pidn = Utils.findRequiredViewAsType(source, R.id.pidn, "field 'pidn'", HashImagePreIndView.class);
        target.biv = Utils.findRequiredViewAsType(source, R.id.big_image_view, "field 'biv'", BigImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'ivVerify'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivToFlow = Utils.findRequiredViewAsType(source, R.id.iv_to_flow, "field 'ivToFlow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivCloseView = view;
        // The debouncing listener ignores a second click that arrives while one is still being
        // handled, so finish is not triggered twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HashGroupImagePreFragment target = this.target;
        // target is cleared first, so a second unbind throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.ivFollow = null;
        target.pidn = null;
        target.biv = null;
        target.progressBar = null;
        target.tvName = null;
        target.ivVerify = null;
        target.tvTime = null;
        target.ivToFlow = null;

        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
