/*
 * Renders one discover tile for a stream, a post or a profile, and routes a tap to the matching
 * screen. The tile's background color comes from a styled attribute read once at construction. A
 * tap reads the item's discover type, casts the item to the matching bean and builds the data that
 * the target screen needs. After any tap on a non-null item, the main screen's online-status
 * observation is switched on.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostUser;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverFlow;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverProfile;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverStream;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.discover.DiscoverFlowImagePreviewActivity;

public class FlowView extends FrameLayout implements DiscoverItemBinder<DiscoverType> {
    /**
     * The tile's content. Its getDiscoverType() value must match its concrete class, because the
     * click handler casts on that value.
     */
    private DiscoverType item;
    private Context context;

    /**
     * Final and assigned before initView runs, because initView applies it to the background view.
     */
    private final int bgColor;
    private View bgView;


    public FlowView(Context context) {
        this(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The color defaults to fully transparent when the attribute is absent. The TypedArray is
        // recycled immediately after the single read.
        TypedArray a = context.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.FlowView);
        bgColor = a.getColor(R.styleable.FlowView_flowBgColor,0x00000000);
        a.recycle();
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        FrameLayout.inflate(context, R.layout.flow_item_layout, this);
        ImageView big_flow_icon = findViewById(R.id.flow_icon);
        DistanceView distance = findViewById(R.id.flow_distance);

        AnchorLevelNameIsrealView anchor = findViewById(R.id.anchor_level_name_isreal);
        TextView recommend = findViewById(R.id.feaured_recycler_item_live_text);
        SixView today = findViewById(R.id.sid_age);

        this.bgView = findViewById(R.id.bg_view);
        findViewById(R.id.content_view);
        bgView.setBackgroundColor(bgColor);
        int padding = (int) getResources().getDimension(R.dimen.discover_devide_line_wide);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an empty tile does nothing, and the online-status call below is skipped
                // too.
                if (item == null) {
                    return;
                }
                int type = item.getDiscoverType();
                // Case 1 copies the stream's room, channel, sdk, user and pull URL fields into a
                // FeaturedItemInfo for StreamLauncher. Case 2 rebuilds a FlowPost and its PostUser
                // from the flat discover fields for the image preview. Case 3 opens the profile
                // screen by uid.
                switch (type){
                    case 1:
                        DiscoverStream stream = (DiscoverStream) item;
                        FeaturedItemInfo itemInfo = new FeaturedItemInfo();
                        itemInfo.setImRoomid(stream.getImRoomid());
                        itemInfo.setId(stream.getId());
                        itemInfo.setChannelName(stream.getChannelName());
                        itemInfo.setSdk(stream.getSdk());
                        itemInfo.setUid(stream.getUid());
                        itemInfo.setUname(stream.getUname());
                        itemInfo.setUserimg(stream.getUserimg());
                        itemInfo.setPull_url(stream.getPull_url());
                        itemInfo.setIs_real(stream.getIs_real());
                        itemInfo.setBroadcast(stream.getBroadcast());
                        StreamLauncher.pullStream(context,itemInfo);
                        break;
                    case 2:
                        DiscoverFlow discoverFlow=(DiscoverFlow) item;
                        FlowPost flowPost =new FlowPost();
                        flowPost.setId(discoverFlow.getFlow_id());
                        flowPost.setUid(discoverFlow.getUid());
                        flowPost.setIsfollow(discoverFlow.getIs_follow());
                        flowPost.setTime(discoverFlow.getFlow_time());
                        flowPost.setIsReal(discoverFlow.getIs_real());
                        PostUser postUser=new PostUser();
                        postUser.setUid(discoverFlow.getUid());
                        postUser.setImage(discoverFlow.getUserimg());
                        postUser.setName(discoverFlow.getUname());
                        flowPost.setUser(postUser);
                        flowPost.setUrl(discoverFlow.getFlowPostUrl());
                        DiscoverFlowImagePreviewActivity.start(context,flowPost);
                        break;
                    case 3:
                        DiscoverProfile profile = (DiscoverProfile) item;
                        // The uid is turned into a String by concatenating it with an empty
                        // string, which is the form buildUidIntent receives.
                        Intent profileIntent= ViewProfileActivity.buildUidIntent(context,""+profile.getUid());
                        context.startActivity(profileIntent);
                        break;
                }
                // Runs after every non-null tap, including a type that matches no case.
                MainActivity.observeOnlineStatus2(true);
            }
        });
    }

    public void setBigImage(boolean isShowBigImage){

    }
}
