package com.obvolio.radar.tv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.LabelItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.friend.view.IMSearchView;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** IM search: friends by name, the account's groups by name, each block under its label. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearcherTest {

    private List<IMSearchItem> results;

    private List<IMSearchItem> search(ContactSearcher searcher, String key) throws InterruptedException {
        results = null;
        searcher.search(key);
        for (int i = 0; i < 200 && results == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void findsFriendsAndGroupsByName() throws InterruptedException {
        UserService.putUser(new NimUserInfoImpl("sy", "Sylvia", "", null));
        UserService.putUser(new NimUserInfoImpl("sz", "Sam", "", null));
        AccountManager.setAccount("sx");
        NIMClient.getService(AuthService.class).login(new LoginInfo("sx", "token"));
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("sy", VerifyType.DIRECT_ADD, ""));
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "Sailing club");
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", Collections.singletonList("sz"));

        ContactSearcher searcher = new ContactSearcher(new IMSearchView() {
            @Override
            public void showSearchResults(List<IMSearchItem> items) {
                results = items;
            }

            @Override
            public void onAuthError() {
            }
        });
        List<IMSearchItem> friends = search(searcher, "Syl");
        assertEquals(2, friends.size());
        assertTrue(friends.get(0) instanceof LabelItem);
        assertEquals("sy", ((ContactItem) friends.get(1)).getNimUserInfo().getAccount());

        List<IMSearchItem> groups = search(searcher, "Sail");
        assertEquals(2, groups.size());
        assertEquals("Sailing club", ((TeamItem) groups.get(1)).getTeam().getName());

        assertTrue(search(searcher, "Sam").isEmpty());
    }
}
