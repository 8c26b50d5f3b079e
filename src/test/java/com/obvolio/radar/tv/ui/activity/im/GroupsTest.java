package com.obvolio.radar.tv.ui.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.im.group.CreateGroupActivity;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Groups, from the messages tab's create button. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends ImSignedIn {

    private void friend(Store.User user) {
        as(user, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, "")));
    }

    @Test
    public void aPrivateGroupIsMadeOfThePickedFriendsAndItsChatOpens() throws Exception {
        Store.User bo = user("Bo");
        Store.User cy = user("Cy");
        friend(bo);
        friend(cy);
        MainActivity main = open(MainActivity.class, null);
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent(main, CreateGroupActivity.class));
        tap(create.findViewById(R.id.rl_private_group));
        Intent pick = shadowOf(create).getNextStartedActivity();
        ContactSelectActivity select = open(ContactSelectActivity.class, pick);
        ListView list = select.findViewById(R.id.lv_contacts);
        assertEquals(2, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        tap(select.getWindow().getDecorView(), select.getString(R.string.contact_select_confirm));
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        waitFor(() -> !TeamManager.getInstance().getTeams().isEmpty());
        Team team = TeamManager.getInstance().getTeams().get(0);
        assertEquals(3, team.getMemberCount());
        assertTrue(TeamManager.getInstance().getTeamMember(team.getId(), bo.uid) != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent chat;
        do {
            chat = shadowOf(create).getNextStartedActivity();
        } while (!ChatActivity.class.getName().equals(chat.getComponent().getClassName()));
        assertEquals(team.getId(), chat.getStringExtra("session_id"));
    }
}
