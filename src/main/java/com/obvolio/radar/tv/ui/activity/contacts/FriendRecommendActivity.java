/*
 * Shows a list of recommended friends and opens a one-to-one chat with a chosen one.
 * FriendRecommendPresenter is created and subscribed after the views are built, and delivers its
 * response to showFriendRecommend. That response clears and refills recommendList in place, the
 * list handed to FriendRecommendAdapter. A long press on a row opens a P2P chat with that row's
 * uid, while a plain click and item changes do nothing.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.chat.FriendRecommendPresenter;
import com.obvolio.radar.tv.friend.view.FriendRecommendView;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.FriendRecommendAdapter;
import com.obvolio.radar.tv.ui.adapter.ItemViewListener;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class FriendRecommendActivity extends BaseNavActivity implements FriendRecommendView {

    private NavigationView navigationView;
    private RecyclerView recommendRecyclerView;
    private FriendRecommendPresenter recommendPresenter;
    /**
     * Handed to FriendRecommendAdapter in initViews and afterwards only cleared and refilled,
     * never reassigned.
     */
    private List<FriendRecommendResponse.FriendRecommendInfo> recommendList = new ArrayList<>();
    private ItemViewListener itemListener = new ItemViewListener() {
        @Override
        public void onItemClick(View itemView, int pos) {

        }

        @Override
        public void onItemLongClick(View itemView, int pos) {
            // Positions outside the list are ignored. For example, with 2 recommendations, pos 2
            // returns and pos 1 opens a chat with the second user.
            if (recommendList.size() > 0 && recommendList.size() > pos) {
                String uid = recommendList.get(pos).getUid();
                openChat(uid);
            }
        }

        @Override
        public void onItemChanged(int pos) {

        }
    };

    private void openChat(String uid) {
        // Opens the default chat screen for the uid as a P2P session.
        com.obvolio.radar.tv.util.im.ImUtil.openChatDefault(this, uid, SessionTypeEnum.P2P.getValue());
    }

    @Override
    public void showFriendRecommend(FriendRecommendResponse response) {
        List<FriendRecommendResponse.FriendRecommendInfo> rooms = response.getData();
        LogUtil.debug("debug_log", "FriendRecommendActivity--> size = " + rooms.size());
        showRecommendations(rooms);
    }

    private void showRecommendations(List<FriendRecommendResponse.FriendRecommendInfo> infoList) {
        // The list is replaced, not appended, so each response shows only its own recommendations.
        recommendList.clear();
        recommendList.addAll(infoList);
        recommendRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.contact_recommend_title));

        recommendRecyclerView = findViewById(R.id.contact_recommend_recyclerview);
        recommendRecyclerView.setHasFixedSize(true);

        // Initialize LayoutManager and Adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).color(
                ContextCompat.getColor(this, R.color.me_home_divider_color)).build());
        FriendRecommendAdapter adapter = new FriendRecommendAdapter(this, recommendList, itemListener);
        recommendRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getContentLayoutId() {
        // Supplies the content layout to BaseNavActivity, which must hold the navigation view and
        // recycler view that initViews looks up.
        return R.layout.activity_contact_recommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, and with them the adapter, are set up before the presenter subscribes, so the
        // adapter is in place when showFriendRecommend calls notifyDataSetChanged.
        initViews();
        recommendPresenter = new FriendRecommendPresenter(this);
        recommendPresenter.initSubscriptions();
    }
}
