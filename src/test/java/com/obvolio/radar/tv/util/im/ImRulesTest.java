package com.obvolio.radar.tv.util.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.TeamMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The IM rules the app's caches rest on: unread counts, the black list and team roles. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {

    private static void login(String account) {
        NIMClient.getService(AuthService.class).logout();
        AccountManager.setAccount(account);
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, "token-" + account));
    }

    private static int send(String to, String text) {
        DoneFuture<Void> future = (DoneFuture<Void>) NIMClient.getService(MsgService.class)
                .sendMessage(MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false);
        return future.getCode();
    }

    @Test
    public void unreadCountsComeFromReceivedMessagesAndClearWhenTheChatIsOpen() {
        login("ua");
        send("ub", "hello");
        send("ub", "are you there?");

        final List<Integer> heard = new ArrayList<>();
        ActivityStateManager.getInstance().addListener(new ActivityStateManager.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int unreadCount) {
                heard.add(unreadCount);
            }
        });
        login("ub");
        assertEquals(2, ActivityStateManager.getInstance().getUnreadCount());
        assertEquals(2, ActivityStateManager.getInstance().getUnreadCount("ua", SessionTypeEnum.P2P));
        assertEquals(Integer.valueOf(2), heard.get(heard.size() - 1));

        NIMClient.getService(MsgService.class).setChattingAccount("ua", SessionTypeEnum.P2P);
        assertEquals(0, ActivityStateManager.getInstance().getUnreadCount());
        assertEquals(Integer.valueOf(0), heard.get(heard.size() - 1));
    }

    @Test
    public void aBlockedAccountsMessagesAreRefusedAndNeverCounted() {
        login("bb");
        final List<String> blocked = new ArrayList<>();
        ContactManager.getInstance().registerContactListener(new ContactManager.ContactListener() {
            @Override
            public void onBlacklistAdded(List<String> accounts) {
                blocked.addAll(accounts);
            }
        }, true);
        NIMClient.getService(FriendService.class).addToBlackList("ba");
        assertEquals(Collections.singletonList("ba"), blocked);

        login("ba");
        assertEquals(7101, send("bb", "let me in"));

        login("bb");
        assertEquals(0, ActivityStateManager.getInstance().getUnreadCount());
    }

    @Test
    public void onlyTheOwnerOrAManagerRemovesMembersAndTheCacheFollows() {
        login("to");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "crew");
        final String[] tid = new String[1];
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", Arrays.asList("t1", "t2"))
                .setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<CreateTeamResult>() {
                    @Override
                    public void onResult(int code, CreateTeamResult result, Throwable exception) {
                        tid[0] = result.getTeam().getId();
                    }
                });
        assertEquals("crew", TeamManager.getInstance().getTeamName(tid[0]));
        assertEquals(TeamMemberType.Owner, TeamManager.getInstance().getTeamMember(tid[0], "to").getType());

        login("t1");
        DoneFuture<Void> refused = (DoneFuture<Void>) NIMClient.getService(TeamService.class).removeMember(tid[0], "t2");
        assertEquals(803, refused.getCode());
        assertNotNull(TeamManager.getInstance().getTeamMember(tid[0], "t2"));

        login("to");
        final List<String> removed = new ArrayList<>();
        TeamManager.getInstance().registerTeamMemberListener(new TeamManager.TeamMemberListener() {
            @Override
            public void onMemberRemoved(TeamMember member) {
                removed.add(member.getAccount());
            }
        });
        TeamManager.getInstance().fetchTeamMemberList(tid[0], null);
        NIMClient.getService(TeamService.class).removeMember(tid[0], "t2");
        assertEquals(Collections.singletonList("t2"), removed);
        assertNull(TeamManager.getInstance().getTeamMember(tid[0], "t2"));
        assertTrue(TeamManager.getInstance().getTeams().get(0).isMyTeam());

        login("t2");
        assertFalse(TeamManager.getInstance().getTeam(tid[0]) != null && TeamManager.getInstance().getTeam(tid[0]).isMyTeam());
    }
}
