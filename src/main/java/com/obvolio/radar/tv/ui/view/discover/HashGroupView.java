/*
 * Displays a hash-group tile and decides where a tap leads. The group id is looked up in the team
 * manager. If the team is found and the user belongs to it, a team chat opens with the hash route.
 * Otherwise the group's detail page opens so the user can view or join it.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverHashGroup;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class HashGroupView extends FrameLayout implements DiscoverItemBinder<DiscoverItem> {
    /**
     * The group behind this tile. While it is null, taps are ignored.
     */
    private DiscoverHashGroup group;
    private Context context;

    public HashGroupView(Context context) {
        this(context, null);
    }

    public HashGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HashGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        FrameLayout.inflate(context, R.layout.hash_group_item_layout, this);
        ImageView icon = findViewById(R.id.hash_group_icon);
        DistanceView distance = findViewById(R.id.hash_group_distance);
        TextView name = findViewById(R.id.hash_group_name_text);
        TextView discription = findViewById(R.id.hash_group_discription);
        FrameLayout foreground = findViewById(R.id.local_group_foregroud);

        // Equal padding from the divider-width dimension spaces this tile from its neighbors.
        int padding = (int) getResources().getDimension(R.dimen.discover_devide_line_wide);
        setPadding(padding,padding,padding,padding);

        View bg = findViewById(R.id.triangle_bg_view);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(group == null){
                    return;
                }

                // getTeam may return null for a group the user has no local record of. That case,
                // like a known team the user is not in, falls through to the detail page.
                Team team = TeamManager.getInstance().getTeam(group.getGroup_id());
                if(team != null && team.isMyTeam()){
                    // The Team session type and the hash marker tell the chat screen which kind of
                    // group conversation it is opening.
                    ImUtil.startChat(context,group.getGroup_id(), SessionTypeEnum.Team.getValue(), ImUtil.routeChat,ImUtil.teamHash);
                }else{
                    context.startActivity(HashGroupDetailActivity.createIntent(context,group.getGroup_id()));
                }
            }
        });
    }
}
