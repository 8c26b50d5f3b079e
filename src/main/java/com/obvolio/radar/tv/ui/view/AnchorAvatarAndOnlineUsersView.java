/*
 * A live-room header that inflates one layout holding the anchor avatar, live title, online count,
 * follow and authorized badges, a level-progress view and a list of online viewers. Callers take
 * the avatar, level view, recycler and viewer root through getters and bind or wire them
 * themselves. The setters handle simple state: badge visibility from a level code, the title with
 * a locale-formatted count, and the avatar. The avatar is loaded by Glide from a small-icon URL,
 * with a placeholder and a circle crop.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.util.StringUtility;

import java.text.NumberFormat;

/**
 * 主播头像和观众在线状态View
 */

public class AnchorAvatarAndOnlineUsersView  extends LinearLayout {

    private ImageView headImage;
    private ImageView followImage;
    private TextView liveTitle;
    private TextView onlineCount;
    private ImageView authorizedImage;
    private AnchorLevelPercentView levelPercentView;
    private RecyclerView onlineRecyclerView;
    private View viewerAndGiftRoot;

    /**
     * Every constructor chains to the three-argument one, so each construction path inflates the
     * layout exactly once.
     */
    public AnchorAvatarAndOnlineUsersView(Context context) {
        this(context,null);
    }

    public AnchorAvatarAndOnlineUsersView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnchorAvatarAndOnlineUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the parent attaches the children here, so every findViewById
        // below searches this view.
        View root = inflate(getContext(), R.layout.anchor_avatar_and_online_users_layout, this);
        headImage = (ImageView) root.findViewById(R.id.head_image);
        liveTitle = (TextView) root.findViewById(R.id.live_title);
        onlineCount = (TextView) root.findViewById(R.id.live_onLine_count);
        followImage= (ImageView) root.findViewById(R.id.follow);
        authorizedImage= (ImageView) root.findViewById(R.id.authorized_image);
        levelPercentView = (AnchorLevelPercentView) root.findViewById(R.id.anchor_level_percent_view);
        onlineRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView_online);
        viewerAndGiftRoot = root.findViewById(R.id.viewer_and_gift_root);
    }

    public ImageView getAnchorAvatar() {
        return headImage;
    }

    public AnchorLevelPercentView getAnchorLevelPercentView() {
        return levelPercentView;
    }

    public RecyclerView getOnlineRecyclerView() {
        return onlineRecyclerView;
    }

    public View getViewerAndGiftRoot() {
        return viewerAndGiftRoot;
    }

    /**
     * Only a level of exactly 1 shows the badge. Any other value, such as 0 or 2, hides it with
     * GONE so it takes no layout space.
     */
    public void setAuthorizedViewVisibility(int level){
        int visibile = level==1?VISIBLE:GONE;
        authorizedImage.setVisibility(visibile);
    }

    public void setFollowIvVisibility(int visibile){
        followImage.setVisibility(visibile);
    }

    /**
     * The count text is the onlineNumber argument, formatted with the default locale's grouping,
     * for example 12345 shows as "12,345" in an English locale.
     */
    public void setLiveInfo(String title, String onLine, int onlineNumber){
        liveTitle.setText(title);
        // A new formatter is made on each call, so it uses the device's default locale as it is at
        // that moment.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        onlineCount.setText(numberFormat.format(onlineNumber));
    }

    /**
     * The URL is first rewritten by StringUtility.toSmallIcon before it is handed to Glide.
     */
    public void loadAvatar(String avatarUrl){
        String url = StringUtility.toSmallIcon(avatarUrl);
        DrawableRequestBuilder request = Glide.with(getContext()).load(url);
        // Each builder call adjusts the same request object, so all options must be set before
        // into, which starts the load. The placeholder shows while the image is loading.
        request.placeholder(R.drawable.anchor_defualt);
        request.transform(new CircleCropTransform(getContext()));
        request.into(headImage);
    }
}
