/*
 * Connects WatcherGuestFragment's view fields to the inflated layout and routes taps on btn_ok to
 * its onClick. ButterKnife.bind in onCreateView builds one binding per view: the constructor looks
 * up each required id, and unbind undoes that work.
 */
package com.obvolio.radar.tv.guest.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.SoundWaveView;

public class WatcherGuestFragment_ViewBinding implements Unbinder {
    private WatcherGuestFragment target;

    private View okButtonView;

    public WatcherGuestFragment_ViewBinding(final WatcherGuestFragment fragment, View source) {
        this.target = fragment;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so a mismatched layout fails at bind time.
        fragment.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        fragment.tvStartName = Utils.findRequiredViewAsType(source, R.id.tv_start_name, "field 'tvStartName'", TextView.class);
        fragment.tvEndName = Utils.findRequiredViewAsType(source, R.id.tv_end_name, "field 'tvEndName'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
        fragment.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", TextView.class);
        // Stored so unbind can later remove the click listener.
        this.okButtonView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap runs onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
        fragment.rlConnect = Utils.findRequiredViewAsType(source, R.id.rl_connect, "field 'rlConnect'", RelativeLayout.class);
        fragment.tvStreamerName = Utils.findRequiredViewAsType(source, R.id.tv_streamer_name, "field 'tvStreamerName'", TextView.class);
        fragment.llStreamerInfo = Utils.findRequiredViewAsType(source, R.id.ll_streamer_info, "field 'llStreamerInfo'", RelativeLayout.class);
        fragment.ivAvatar2 = Utils.findRequiredViewAsType(source, R.id.iv_avatar2, "field 'ivAvatar2'", ImageView.class);
        fragment.ivAvatar3 = Utils.findRequiredViewAsType(source, R.id.iv_avatar3, "field 'ivAvatar3'", ImageView.class);
        fragment.ivAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'ivAvatar1'", ImageView.class);
        fragment.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", SoundWaveView.class);
    }

    @Override
    public void unbind() {
        WatcherGuestFragment target = this.target;
        // Calling unbind a second time throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvStartName = null;
        target.tvEndName = null;
        target.btnOk = null;
        target.rlConnect = null;
        target.tvStreamerName = null;
        target.llStreamerInfo = null;
        target.ivAvatar2 = null;
        target.ivAvatar3 = null;
        target.ivAvatar1 = null;
        target.waveView = null;

        // Removing the listener keeps the button from holding a reference to the fragment after
        // unbinding.
        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
