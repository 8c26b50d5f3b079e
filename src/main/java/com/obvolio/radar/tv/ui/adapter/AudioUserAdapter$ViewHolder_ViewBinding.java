/*
 * Connects each view field of AudioUserAdapter.ViewHolder to its view in the item layout and
 * clears them again on unbind. ButterKnife.bind(this, view) in the holder's constructor creates an
 * instance, so that constructor must run before any holder method touches these fields.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.CDTimerWaveView;

public class AudioUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the binding as released.
   */
  private AudioUserAdapter.ViewHolder target;

  public AudioUserAdapter$ViewHolder_ViewBinding(AudioUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the field's type; the quoted
    // text names the field in the exception thrown when the view is missing or of another type.
    target.ivGuestPortrait = Utils.findRequiredViewAsType(source, R.id.iv_guest_portrait, "field 'ivGuestPortrait'", ImageView.class);
    target.tvGuestIndex = Utils.findRequiredViewAsType(source, R.id.tv_guest_index, "field 'tvGuestIndex'", TextView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", CDTimerWaveView.class);
    target.guestUserName = Utils.findRequiredViewAsType(source, R.id.guest_user_name, "field 'guestUserName'", TextView.class);
    target.endGuestEnd = Utils.findRequiredViewAsType(source, R.id.end_guest_end, "field 'endGuestEnd'", TextView.class);
    target.secondEndGuestEnd = Utils.findRequiredViewAsType(source, R.id.twice_end_guest_end, "field 'secondEndGuestEnd'", TextView.class);
    target.endGuestMuteEnable = Utils.findRequiredViewAsType(source, R.id.end_guest_mute, "field 'endGuestMuteEnable'", TextView.class);
    target.endGuestCancel = Utils.findRequiredViewAsType(source, R.id.end_guest_cancel, "field 'endGuestCancel'", TextView.class);
    target.secondEndGuestCancel = Utils.findRequiredViewAsType(source, R.id.second_end_guest_cancel, "field 'secondEndGuestCancel'", TextView.class);
    // This field is a plain View, so the lookup skips the cast.
    target.endGuestDivider = Utils.findRequiredView(source, R.id.end_guest_divider, "field 'endGuestDivider'");
    target.endGuestRoot = Utils.findRequiredViewAsType(source, R.id.end_guest_root, "field 'endGuestRoot'", LinearLayout.class);
    target.twiceEndGuestRoot = Utils.findRequiredViewAsType(source, R.id.twice_end_guest_root, "field 'twiceEndGuestRoot'", LinearLayout.class);
    target.smallAudioStatus = Utils.findRequiredViewAsType(source, R.id.small_audio_status, "field 'smallAudioStatus'", TextView.class);
    target.ivGuestVoice = Utils.findRequiredViewAsType(source, R.id.iv_guest_voice, "field 'ivGuestVoice'", ImageView.class);
    target.ivHost = Utils.findRequiredViewAsType(source, R.id.iv_host, "field 'ivHost'", ImageView.class);
    target.tvPauseStatus = Utils.findRequiredViewAsType(source, R.id.tv_pause_status, "field 'tvPauseStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    AudioUserAdapter.ViewHolder target = this.target;
    // Unbind works once; a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference lets the holder outlive its views without keeping them reachable.
    target.ivGuestPortrait = null;
    target.tvGuestIndex = null;
    target.waveView = null;
    target.guestUserName = null;
    target.endGuestEnd = null;
    target.secondEndGuestEnd = null;
    target.endGuestMuteEnable = null;
    target.endGuestCancel = null;
    target.secondEndGuestCancel = null;
    target.endGuestDivider = null;
    target.endGuestRoot = null;
    target.twiceEndGuestRoot = null;
    target.smallAudioStatus = null;
    target.ivGuestVoice = null;
    target.ivHost = null;
    target.tvPauseStatus = null;
  }
}
