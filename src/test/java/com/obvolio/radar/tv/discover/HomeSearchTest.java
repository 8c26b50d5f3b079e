package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.contacts.ContactActivity;
import com.obvolio.radar.tv.ui.view.FrameWork.Toolbar;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home search from MainActivity's search icon; a live result opens the watch screen, an offline one the profile. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest extends SignedIn {

    private HomeSearchActivity search(String keyword) throws Exception {
        MainActivity main = main();
        ((Toolbar) main.findViewById(R.id.toolbar)).searchIcon.performClick();
        HomeSearchActivity search = next(main);
        ((EditText) search.findViewById(R.id.search_edittext)).setText(keyword);
        RecyclerView list = search.findViewById(R.id.home_search_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0 || search.findViewById(R.id.home_search_no_result).isShown());
        return search;
    }

    private Intent tapFirstResult(HomeSearchActivity search) {
        RecyclerView list = search.findViewById(R.id.home_search_recyclerview);
        row(list, 0).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void anOfflineStreamerFoundByNameOpensTheProfile() throws Exception {
        Store.User sunny = user("Sunny");
        sunny.profile.put("userimg", StartScreens.picture(server, 640, 640));
        HomeSearchActivity search = search("sun");
        StartScreens.tap(search.findViewById(R.id.search_edittext));
        RecyclerView list = search.findViewById(R.id.home_search_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        android.widget.ImageView avatar = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_home_search_head_portrait);
        waitFor(() -> avatar.getDrawable() != null);
        assertNotNull(avatar.getDrawable());
        StartScreens.tap(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_home_search_user_name));
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(sunny.uid, profile.getStringExtra("ARG_UID"));
        StartScreens.tap(search.findViewById(R.id.search_clear));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aLiveStreamerOpensTheWatchScreen() throws Exception {
        Store.User sunny = user("Sunny");
        goLive(sunny, "hello");
        Intent watch = tapFirstResult(search("sunny"));
        assertEquals(PullAgoraStreamActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(sunny.uid, ((FeaturedItemInfo) watch.getSerializableExtra("featured_item")).getUid());
    }

    @Test
    public void anUnknownNameShowsNoResult() throws Exception {
        user("Sunny");
        assertTrue(search("zzz").findViewById(R.id.home_search_no_result).isShown());
    }

    @Test
    public void scrollingDownLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 25; i++) {
            user("Sun" + i);
        }
        HomeSearchActivity search = search("sun");
        RecyclerView list = search.findViewById(R.id.home_search_recyclerview);
        assertEquals(20, list.getAdapter().getItemCount());
        for (int position : new int[] {0, 19}) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 600);
        }
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void myContactsAreSearchedFromTheContactsPageAndOpenTheChat() throws Exception {
        Store.User bo = user("Bo");
        user("Boris");
        as(bo, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, "")));
        MainActivity main = main();
        ContactActivity.start(main);
        ContactActivity contacts = next(main);
        tap(contacts.findViewById(R.id.search));
        HomeSearchActivity search = next(contacts);
        ((EditText) search.findViewById(R.id.search_edittext)).setText("Bo");
        RecyclerView list = search.findViewById(R.id.home_search_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        Intent chat = tapFirstResult(search);
        assertEquals(bo.uid, chat.getStringExtra("session_id"));
    }
}
