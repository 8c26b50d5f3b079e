/*
 * Renders one local-group tile with a background color taken from a styled attribute, and routes a
 * tap either into the group chat or to the group's detail page. The color is read once in the
 * constructor and applied while the layout is built. At tap time the group id is checked against
 * the team manager: a team the user belongs to opens a local-group chat, and anything else opens
 * LocalGroupDetailActivity.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverLocalGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class LocalGroupView extends FrameLayout implements DiscoverItemBinder<DiscoverType> {

    /**
     * The group behind this tile. A null value makes taps do nothing.
     */
    private DiscoverLocalGroup group;
    private Context context;

    /**
     * Final and assigned before initView, which paints it onto the background view.
     */
    private final int bgColor;
    private View bgView;

    public LocalGroupView(Context context) {
        this(context, null);
    }

    public LocalGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The color falls back to transparent 0x00000000 when the attribute is unset. The
        // TypedArray is recycled right after the single read.
        TypedArray a = context.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.LocalGroupView);
        bgColor = a.getColor(R.styleable.LocalGroupView_localGroupBgColor,0x00000000);
        a.recycle();

        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        FrameLayout.inflate(context, R.layout.local_group_item_layout, this);
        ImageView icon = findViewById(R.id.local_gropu_icon);
        DistanceView distance = findViewById(R.id.local_gropu_distance);
        TextView name = findViewById(R.id.local_gropu_name);
        ImageView logo = findViewById(R.id.local_group_logo);
        ImageView typeIcon = findViewById(R.id.local_gropu_type_icon);
        FrameLayout foreground = findViewById(R.id.local_group_foregroud);
        View bg = findViewById(R.id.triangle_bg_view);
        this.bgView = findViewById(R.id.bg_view);
        bgView.setBackgroundColor(bgColor);
        findViewById(R.id.content_view);

        // The same divider-width padding is used on every side so that neighboring tiles keep an
        // even gap.
        int padding = (int) getResources().getDimension(R.dimen.discover_devide_line_wide);
        setPadding(padding, padding, padding, padding);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group == null) {
                    return;
                }

                // A null team, or a team the user is not a member of, leads to the detail page
                // instead of the chat.
                Team team = TeamManager.getInstance().getTeam(group.getGroup_id());
                if(team != null && team.isMyTeam()){
                    // The teamLocal marker distinguishes this chat entry from the hash-group
                    // entry, which passes teamHash.
                    ImUtil.startChat(context,group.getGroup_id(), SessionTypeEnum.Team.getValue(), ImUtil.routeChat,ImUtil.teamLocal);
                }else{
                    context.startActivity(LocalGroupDetailActivity.createIntent(context,group.getGroup_id()));
                }
            }
        });
    }
}
