package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.fragment.im.HashGroupChatFragment;
import com.obvolio.radar.tv.ui.fragment.im.RelationshipChatFragment;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.im.ActivityStateManager;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.List;

/**
 * A one-to-one or group chat. The title is the peer's or the group's name, the back area shows
 * the unread count of the other chats, and the right icon does what the NavAction says.
 */
public class ChatActivity extends BaseActivity implements NavigationView.NavigationClickListener,
        View.OnClickListener, ActivityStateManager.StateListener {

    /** The right icon of the chat's bar and what a tap on it opens. */
    public interface NavAction extends Serializable {
        int getRightIconResId();

        void onNavRightIconClick(Context context);
    }

    /** A chat fragment that may take the back key first (to close a panel); true when it did. */
    public interface BackPressHandler {
        boolean handleBackPressed();
    }

    protected NavigationView navigationView;
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    private NavAction navAction;
    private int route;
    private TextView unreadText;
    private Fragment chatFragment;

    /** An update of this chat's own group redraws the title with its name. */
    private final TeamManager.TeamListener teamListener = new TeamManager.TeamListener() {
        @Override
        public void onTeamsUpdated(List<Team> teams) {
            for (Team team : teams) {
                if (team.getId().equals(sessionId)) {
                    navigationView.setTitle(TeamManager.getInstance().getTeamName(sessionId));
                }
            }
        }
    };

    public static Intent newIntent(Context context, String account, int sessionType, NavAction action, int route, int teamType) {
        return new Intent(context, ChatActivity.class)
                .putExtra("session_id", account)
                .putExtra("type", sessionType)
                .putExtra("obj", action)
                .putExtra("route", route)
                .putExtra("team_type", teamType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        sessionId = getIntent().getStringExtra("session_id");
        sessionType = SessionTypeEnum.typeOfValue(getIntent().getIntExtra("type", 0));
        navAction = (NavAction) getIntent().getSerializableExtra("obj");
        route = getIntent().getIntExtra("route", ImUtil.routeChat);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setClickCallback(this);
        navigationView.setTitle(sessionType == SessionTypeEnum.Team
                ? TeamManager.getInstance().getTeamName(sessionId)
                : UserInfoCache.getInstance().getUserDisplayName(sessionId));
        if (navAction != null) {
            navigationView.setRightImage(navAction.getRightIconResId());
        }
        findViewById(R.id.ll_back).setOnClickListener(this);
        unreadText = (TextView) findViewById(R.id.tv_unread);

        if (savedInstanceState == null) {
            chatFragment = createChatFragment(getIntent().getIntExtra("team_type", ImUtil.teamNormal));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_content, chatFragment).commitNow();
        } else {
            chatFragment = getSupportFragmentManager().findFragmentById(R.id.fl_chat_content);
        }
        ActivityStateManager.getInstance().register(this);
        if (sessionType == SessionTypeEnum.Team) {
            TeamManager.getInstance().registerTeamListener(teamListener);
        }
    }

    /** Hash groups get their post strip; every other chat the one with the follow header. */
    protected Fragment createChatFragment(int teamType) {
        if (sessionType == SessionTypeEnum.Team && teamType == ImUtil.teamHash) {
            return HashGroupChatFragment.newInstance(sessionId, sessionType.getValue());
        }
        return RelationshipChatFragment.newInstance(sessionId, sessionType.getValue());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadCount(ActivityStateManager.getInstance().getUnreadCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStateManager.getInstance().unregister(this);
        TeamManager.getInstance().unregisterTeamListener(teamListener);
    }

    /** Shows the unread count of the other chats on the back area; none hides it. */
    protected void updateUnreadCount(int totalUnreadCount) {
        if (totalUnreadCount > 0) {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(String.format("Chat(%s)", ImUtil.formatUnreadCount(totalUnreadCount)));
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
        updateUnreadCount(unreadCount);
    }

    /** A chat opened on its own (from a notification) goes back to the main screen. */
    protected void backToMainTab() {
        if (isTaskRoot() && route != ImUtil.routeLive) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        if (chatFragment instanceof BackPressHandler && ((BackPressHandler) chatFragment).handleBackPressed()) {
            return;
        }
        backToMainTab();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            onLeftClick();
        }
    }

    @Override
    public void onLeftClick() {
        backToMainTab();
        finish();
    }

    @Override
    public void onRightClick() {
        if (navAction != null) {
            navAction.onNavRightIconClick(this);
        }
    }

    @Override
    public void onRightIconTwoClick() {
    }
}
