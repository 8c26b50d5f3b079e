/*
 * Fills a grid of audio seats from SeatState models, choosing the cell by the seat's role: 1 host,
 * 2 guest, anything else an empty slot. Each role holder is wrapped in ExpandableViewHolder when
 * guestMode is 1, otherwise in ClickableViewHolder, and the wrapper is what RecyclerView binds.
 * Its bind first runs the shared ViewHolder.bind, which resets the option panels and wires their
 * buttons, then the role holder's bind on the same item view. Reported clicks end in onItemClick,
 * which turns the clicked view's id into a call on OnGuestActionListener, and Bundle payloads
 * update mute, status, pause and volume without a full rebind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.battle.model.SeatState;
import com.obvolio.radar.tv.battle.model.UserInfo2;
import com.obvolio.radar.tv.ui.view.CDTimerWaveView;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ScreenUtil;

import java.util.List;

public class AudioUserAdapter extends BaseListAdapter<SeatState, AudioUserAdapter.ViewHolder> implements OnItemClickListener {

    /**
     * Indexed by adapter position in ViewHolder.bind, so it covers positions 0 to 8; the 0 at
     * position 4 makes setBackgroundResource clear the portrait background.
     */
    public static final int[] GUEST_BACKGROUNDS = new int[]{
            R.drawable.live_audio_bg1, R.drawable.live_audio_bg2,
            R.drawable.live_audio_bg3, R.drawable.live_audio_bg4,
            0, R.drawable.live_audio_bg5,
            R.drawable.live_audio_bg6, R.drawable.live_audio_bg7, R.drawable.live_audio_bg8
    };
    /**
     * May be null; onItemClick then drops every action.
     */
    private OnGuestActionListener actionListener;

    @Override
    public int getItemViewType(int position) {
        // The role doubles as view type, which onCreateViewHolder turns into the matching holder.
        return getItem(position).getRole();
    }

    /**
     * This listener receives every seat action dispatched from onItemClick.
     */
    public void setOnGuestActionListener(OnGuestActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * A value of 1 selects the expandable wrappers and the EmptySlotViewHolder default icon; any
     * other value selects the clickable wrappers.
     */
    private int guestMode;

    public AudioUserAdapter(Context context, List<SeatState> models, int guestMode) {
        super(context, models);
        this.guestMode = guestMode;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(context, getItem(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_user, parent, false);
        final ViewHolder holder;
        if (viewType == 1) {
            holder = new HostViewHolder(content);
        } else if (viewType == 2) {
            holder = new GuestViewHolder(content);
        } else {
            holder = new EmptySlotViewHolder(content, guestMode);
        }
        // This sets the role holder's listener, while each wrapper sets its own field in its
        // constructor.
        holder.setOnItemClickListener(this);


        if (guestMode == 1) {
            // Both wrappers call super(holder.itemView), so the ViewHolder constructor binds the
            // same views a second time and the wrapper's fields point at the same widgets as the
            // delegate's.
            return new ExpandableViewHolder(holder, this);
        }

        return new ClickableViewHolder(holder, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this binds fully, the same as the two-argument overload.
        if (payloads.isEmpty()) {
            holder.bind(context, getItem(position), position);
        } else {
            // Only the first payload Bundle is read, and an absent key reads as false; a Bundle
            // holding just MUTE true shows the mute icon and hides the small status and pause
            // views.
            Bundle bundle = (Bundle) payloads.get(0);
            boolean isMute = bundle.getBoolean("MUTE");
            holder.setMuteState(isMute);
            holder.setSmallStatusVisible(bundle.getBoolean("END_STATE_VISIBLE_KEY"));
            holder.setPauseVisible(bundle.getBoolean("PAUSE_STATE_KEY"));
            // setMuteState always makes the voice icon visible, so only an unmuted seat lets the
            // volume flag hide it.
            if (!isMute) {
                holder.setVolumeVisible(bundle.getBoolean("VOLUME_VISIBLE_KEY"));
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        SeatState model = getItem(position);
        if (actionListener != null) {
            // Ids without a case here are ignored.
            switch (view.getId()) {
                case R.id.request_audio:
                    actionListener.onRequestAudio();
                    break;
                case R.id.guest_user_name:
                    actionListener.onGuestNameClick(model, position);
                    break;
                case R.id.end_guest_mute:
                    actionListener.onMuteClick(model, position);
                    break;
                case R.id.wave_view:
                    actionListener.onWaveClick(model, position);
                    break;
                case R.id.twice_end_guest_end:
                    actionListener.onEndGuestConfirm(model, position);
                    break;
                default:
                    break;
            }

        }
    }

    abstract static class ViewHolder extends BaseViewHolder {
        ImageView ivGuestPortrait;
        TextView tvGuestIndex;
        CDTimerWaveView waveView;
        TextView guestUserName;
        TextView endGuestEnd;
        TextView secondEndGuestEnd;
        TextView endGuestMuteEnable;
        TextView endGuestCancel;
        TextView secondEndGuestCancel;
        View endGuestDivider;
        LinearLayout endGuestRoot;
        LinearLayout twiceEndGuestRoot;
        TextView smallAudioStatus;
        ImageView ivGuestVoice;
        ImageView ivHost;
        TextView tvPauseStatus;

        /**
         * ButterKnife.bind fills the fields from the item layout before the view is sized or any
         * field is used.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Square cells, three per row
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Worked example: a 1080 px screen with 6 dp at density 3 as 18 px gives (1080 - 18) /
            // 3 = 354 px per square cell, with integer division.
            layoutParams.width = layoutParams.height = (ScreenUtil.getScreenWidth(view.getContext())
                    - ScreenUtil.dp2px(view.getContext(), 6.0F)) / 3;
            view.setLayoutParams(layoutParams);

        }

        protected void setPauseVisible(boolean pause) {
            tvPauseStatus.setVisibility(pause ? View.VISIBLE : View.GONE);
        }

        /**
         * Recycled cells start with both option panels and the small status hidden, then the
         * buttons are rewired: End swaps to a confirm panel, confirm closes both and shows the
         * small status before reporting, Mute closes the panel before reporting, and the cancels
         * only hide.
         */
        public void bind(Context context, SeatState model, int position) {
            smallAudioStatus.setVisibility(View.GONE);
            endGuestRoot.setVisibility(View.GONE);
            twiceEndGuestRoot.setVisibility(View.GONE);

            endGuestCancel.setOnClickListener(v -> endGuestRoot.setVisibility(View.GONE));
            secondEndGuestCancel.setOnClickListener(v -> {
                twiceEndGuestRoot.setVisibility(View.GONE);
                endGuestRoot.setVisibility(View.GONE);
            });
            endGuestMuteEnable.setOnClickListener(v -> {
                endGuestRoot.setVisibility(View.GONE);
                onClick(v);
            });
            endGuestEnd.setOnClickListener(v -> {
                endGuestRoot.setVisibility(View.GONE);
                twiceEndGuestRoot.setVisibility(View.VISIBLE);
            });

            secondEndGuestEnd.setOnClickListener(v -> {
                endGuestRoot.setVisibility(View.GONE);
                twiceEndGuestRoot.setVisibility(View.GONE);
                smallAudioStatus.setVisibility(View.VISIBLE);

                onClick(v);
            });

            // The wave end and a tap on the name are both reported through onClick.
            waveView.setOnWaveAnimationEndListener(this::onClick);
            guestUserName.setOnClickListener(this);
            ivGuestPortrait.setBackgroundResource(GUEST_BACKGROUNDS[position]);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // getLayoutPosition gives the position as currently laid out, which onItemClick
                // uses to fetch the SeatState.
                onItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        protected void setSmallStatusVisible(boolean isVisible) {
            int visible = isVisible ? View.VISIBLE : View.GONE;
            smallAudioStatus.setVisibility(visible);

        }

        protected void setMuteState(boolean isMute) {
            // The voice icon is forced visible, and the option button shows the opposite action
            // with its matching background.
            ivGuestVoice.setVisibility(View.VISIBLE);
            ivGuestVoice.setImageResource(isMute ? R.drawable.live_audio_mute : R.drawable.live_audio_voice);
            endGuestMuteEnable.setText(isMute ? R.string.audio_view_unmute : R.string.audio_view_mute);
            endGuestMuteEnable.setBackgroundResource(isMute ? R.color.live_audio_unmute_bg : R.color.live_audio_mute_bg);
        }

        protected void setVolumeVisible(boolean isVisible) {
            int visible = isVisible ? View.VISIBLE : View.GONE;
            ivGuestVoice.setVisibility(visible);
        }


        protected void setGuestIndex(String index) {
            tvGuestIndex.setVisibility(View.VISIBLE);
            tvGuestIndex.setText(index);
        }

        /**
         * A null user leaves the portrait and name untouched.
         */
        protected void bindPortrait(Context context, UserInfo2 userInfo2) {
            if (userInfo2 != null) {
                com.bumptech.glide.DrawableRequestBuilder builder = Glide.with(context).load(userInfo2.getUserimg());
                // DiskCacheStrategy.ALL keeps both the source image and the resized result on
                // disk.
                builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                builder.into(ivGuestPortrait);
                guestUserName.setText(userInfo2.getUname());
            }
        }

        protected void startWave() {
            // The guard keeps an already running wave from being restarted.
            if (!waveView.isAnimating()) {
                waveView.start();
            }
        }
    }

    public interface OnGuestActionListener {

        void onRequestAudio();

        void onEndGuestConfirm(SeatState model, int position);

        void onGuestNameClick(SeatState model, int position);

        void onWaveClick(SeatState model, int position);

        void onMuteClick(SeatState model, int position);
    }

    static class HostViewHolder extends ViewHolder {

        public HostViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Context context, SeatState model, int position) {
            // Host cell: shows ivHost and the voice icon, and hides the index and the wave.
            ivHost.setVisibility(View.VISIBLE);
            tvGuestIndex.setVisibility(View.GONE);
            ivGuestVoice.setVisibility(View.VISIBLE);
            guestUserName.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.GONE);
            setMuteState(model.getMute());
            bindPortrait(context, model.getUserInfo());
            setSmallStatusVisible(model.getEndStateVisible());
            setPauseVisible(model.getSpeaking());
        }
    }

    static class EmptySlotViewHolder extends ViewHolder {

        private int slotMode;

        public EmptySlotViewHolder(View itemView, int mode) {
            super(itemView);
            slotMode = mode;
        }

        @Override
        public void bind(Context context, SeatState model, int position) {
            ivHost.setVisibility(View.GONE);
            ivGuestVoice.setVisibility(View.GONE);
            guestUserName.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);
            smallAudioStatus.setVisibility(View.GONE);
            // CENTER scaling keeps the placeholder icon at its own size instead of filling the
            // cell.
            ivGuestPortrait.setImageResource(getDefaultIcon());
            ivGuestPortrait.setScaleType(ImageView.ScaleType.CENTER);
            setGuestIndex(model.getGuestIndex());
        }

        /**
         * Mode 1 gives live_audio_user_default; any other value gives live_audio_audience_add.
         */
        protected int getDefaultIcon() {
            return slotMode == 1 ? R.drawable.live_audio_user_default : R.drawable.live_audio_audience_add;
        }
    }

    static class GuestViewHolder extends ViewHolder {

        public GuestViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Context context, SeatState model, int position) {
            ivHost.setVisibility(View.GONE);
            ivGuestVoice.setVisibility(View.VISIBLE);
            guestUserName.setVisibility(View.VISIBLE);
            setGuestIndex(model.getGuestIndex());
            setMuteState(model.getMute());
            bindPortrait(context, model.getUserInfo());
            waveView.setVisibility(View.VISIBLE);
            setSmallStatusVisible(model.getEndStateVisible());
            setPauseVisible(model.getSpeaking());
            // The wave starts only on the current user's own seat; a guest seat must carry user
            // info, since getUid is called on it.
            if (TextUtils.equals(model.getUserInfo().getUid(), App.getUid())) {
                startWave();
            }
        }
    }

    // Wraps a role-specific holder and adds the item click handling
    static class ClickableViewHolder extends ViewHolder {

        /**
         * Role-specific holder bound over the same item view.
         */
        private ViewHolder delegate;


        public ClickableViewHolder(ViewHolder holder, OnItemClickListener listener) {
            super(holder.itemView);
            this.delegate = holder;
            this.onItemClickListener = listener;
        }

        @Override
        public void bind(Context context, SeatState model, int position) {
            super.bind(context, model, position);
            delegate.bind(context, model, position);

            // The tap is ignored while the wave runs or the end status shows. An empty seat (role
            // 0) sends a view made on the spot with id request_audio, so onItemClick calls
            // onRequestAudio; the user's own seat opens the options panel; any other seat acts as
            // a name tap and reaches onGuestNameClick.
            itemView.setOnClickListener(v -> {
                if (waveView.isAnimating()) {
                    return;
                }
                if (model.getEndStateVisible()) {
                    return;
                }
                int current = model.getRole();
                if (current == 0) {
                    View request = new View(context);
                    request.setId(R.id.request_audio);
                    onClick(request);
                    return;
                }
                if (TextUtils.equals(model.getUserInfo().getUid(), App.getUid())) {
                    endGuestRoot.setVisibility(View.VISIBLE);
                    endGuestEnd.setVisibility(View.VISIBLE);
                    endGuestMuteEnable.setVisibility(View.VISIBLE);
                } else {
                    onClick(guestUserName);
                }
            });
        }
    }

    // Wraps a role-specific holder and opens the guest options on click
    static class ExpandableViewHolder extends ViewHolder {
        /**
         * Role-specific holder bound over the same item view.
         */
        private ViewHolder delegate;

        public ExpandableViewHolder(ViewHolder holder, OnItemClickListener listener) {
            super(holder.itemView);
            this.delegate = holder;
            this.onItemClickListener = listener;
        }

        @Override
        public void bind(Context context, SeatState model, int position) {
            super.bind(context, model, position);
            delegate.bind(context, model, position);
            // Reset on each bind, because a host tap hides it and the view may be recycled.
            endGuestDivider.setVisibility(View.VISIBLE);
            // Empty seats, a running wave or a visible end status ignore the tap. Any other seat
            // opens the panel with Mute; the host seat (role 1) hides End and its divider so only
            // Mute remains, while other seats show both.
            itemView.setOnClickListener(v -> {
                if (model.getUserInfo() == null) {
                    return;
                }
                if (waveView.isAnimating()) {
                    return;
                }
                if (model.getEndStateVisible()) {
                    return;
                }

                endGuestRoot.setVisibility(View.VISIBLE);
                endGuestMuteEnable.setVisibility(View.VISIBLE);
                int current = model.getRole();
                if (current == 1) {
                    endGuestEnd.setVisibility(View.GONE);
                    endGuestDivider.setVisibility(View.GONE);
                } else {
                    endGuestEnd.setVisibility(View.VISIBLE);
                    endGuestDivider.setVisibility(View.VISIBLE);
                }


            });

            // Unlike ClickableViewHolder, this runs the wave on every guest seat, not only the
            // user's own.
            if (model.getRole() == 2) {
                startWave();
            }
        }
    }
}
