/*
 * Holds the views of one small video cell, looked up once by id when the holder is built, so
 * binding code can reach them as fields. Its one behavior, setPausedRootVisible, shows or hides
 * the paused overlay. When the overlay is shown and an icon URL is given, it also loads that image
 * through Glide, blurred, into the avatar icon.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.image.BlurTransformation;
import com.obvolio.radar.tv.ui.view.CountDownWaveView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder {
    public FrameLayout mSmallVideoView;
    public CircleImageView guestUserImage;
    public TextView guestCountDown;
    public TextView guestClose;
    public TextView guestUserName;
    public LinearLayout endGuestRoot;
    public LinearLayout twiceEndGuestRoot;
    public TextView endGuestTv;
    public TextView muteGuestTv;
    public TextView cancelGuestTvI;
    public TextView cancelGuestTvII;
    public TextView statusTv;
    public ImageView cameraBtn;
    public ImageView volumeImage;
    public FrameLayout viewRoot;
    public FrameLayout countDownBg;
    public CountDownWaveView mWaveView;
    public FrameLayout pausedRoot;
    public ImageView anchorPausedIcon;

    /**
     * Each cast assumes the item layout holds a view of that type under that id: an id the layout
     * lacks leaves the field null, and a view of another type throws ClassCastException.
     */
    public VideoUserStatusHolder(View itemView) {
        super(itemView);
        mSmallVideoView = (FrameLayout) itemView.findViewById(R.id.small_video_view);
        guestUserImage = (CircleImageView) itemView.findViewById(R.id.guest_user_image);
        guestCountDown = (TextView) itemView.findViewById(R.id.guest_count_down);// count down
        guestClose = (TextView) itemView.findViewById(R.id.twice_end_guest_end);
        guestUserName = (TextView) itemView.findViewById(R.id.guest_user_name);
        endGuestRoot = (LinearLayout) itemView.findViewById(R.id.end_guest_root);
        twiceEndGuestRoot = (LinearLayout) itemView.findViewById(R.id.twice_end_guest_root);
        endGuestTv = (TextView) itemView.findViewById(R.id.end_guest_end);
        muteGuestTv = (TextView) itemView.findViewById(R.id.end_guest_mute);
        cancelGuestTvI = (TextView) itemView.findViewById(R.id.end_guest_cancel);
        cancelGuestTvII = (TextView) itemView.findViewById(R.id.second_end_guest_cancel);
        muteGuestTv = (TextView) itemView.findViewById(R.id.end_guest_mute);
        statusTv = (TextView) itemView.findViewById(R.id.small_video_status);
        cameraBtn = (ImageView) itemView.findViewById(R.id.small_video_camera);
        volumeImage = (ImageView) itemView.findViewById(R.id.small_video_volume);
        viewRoot = (FrameLayout) itemView.findViewById(R.id.view_root);
        countDownBg = (FrameLayout) itemView.findViewById(R.id.guest_count_down_bg);
        mWaveView = (CountDownWaveView) itemView.findViewById(R.id.wave_view);
        pausedRoot = (FrameLayout) itemView.findViewById(R.id.anchor_paused_layout);
        anchorPausedIcon = (ImageView) itemView.findViewById(R.id.anchor_avatar_icon);
    }

    public void setPausedRootVisible(boolean visible, String userIconUrl, Context context) {
        // If the item layout has no paused layout, the call does nothing, including no image load.
        if (pausedRoot != null) {
            pausedRoot.setVisibility(visible ? View.VISIBLE : View.GONE);

            // Hiding the overlay or passing a null URL starts no load, so anchorPausedIcon keeps
            // whatever image it last showed.
            if (visible && userIconUrl != null) {
                // The options are set one after another on the same builder: the placeholder shows
                // until the load finishes, ALL caches both the source and the transformed image on
                // disk, and the blur is built with 20.0F.
                DrawableRequestBuilder<?> dotFactory = Glide.with(context).load(userIconUrl);
                dotFactory.placeholder(R.drawable.status_bar_small_logo);
                dotFactory.diskCacheStrategy(DiskCacheStrategy.ALL);
                dotFactory.bitmapTransform(new BitmapTransformation[]{
                        new BlurTransformation(context, 20.0F)
                });
                dotFactory.dontAnimate();
                // dontAnimate drops the fade-in, and into is the call that actually starts the
                // request for anchorPausedIcon.
                dotFactory.into(anchorPausedIcon);
            }
        }
    }
}
