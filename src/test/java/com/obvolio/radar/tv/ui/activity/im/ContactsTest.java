package com.obvolio.radar.tv.ui.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyPhoneActivity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.contacts.AddFriendActivity;
import com.obvolio.radar.tv.ui.activity.contacts.ContactActivity;
import com.obvolio.radar.tv.ui.activity.contacts.FriendRecommendActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.chat.PhoneContactsPresenter;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contacts page and the friend requests, as MainActivity and the messages tab open them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends ImSignedIn {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theContactsPageListsTheFriendsAndOpensTheirChat() throws Exception {
        Store.User bo = user("Bo");
        user("Cy");
        as(bo, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, "")));
        MainActivity main = open(MainActivity.class, null);
        ContactActivity.start(main);
        ContactActivity contacts = next(main);
        View page = contacts.getWindow().getDecorView();
        // My avatar at the top is an avatar's size, not a strip of its placeholder.
        View avatar = contacts.findViewById(R.id.left_icon);
        assertTrue(avatar.getWidth() + "x" + avatar.getHeight(), avatar.getWidth() == avatar.getHeight()
                && avatar.getHeight() >= 40 * contacts.getResources().getDisplayMetrics().density);
        StartScreens.tap(textView(page, contacts.getString(R.string.common_button_search)));
        assertEquals(HomeSearchActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        StartScreens.tap(textView(page, contacts.getString(R.string.phone_contacts)));
        started(contacts, VerifyPhoneActivity.class);
        waitFor(() -> texts(page).contains("Bo"));
        assertTrue(texts(page).toString(), texts(page).contains("Bo"));
        assertFalse(texts(page).contains("Cy"));
        tap(page, "Bo");
        assertTrue(shadowOf(contacts).getNextStartedActivity().getStringExtra("session_id").equals(bo.uid));
        page.requestLayout();
        StartScreens.tap(textView(page, contacts.getString(R.string.chats)));
        assertTrue(contacts.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void acceptingTheCheckedRequestsMakesFriends() throws Exception {
        Store.User cy = user("Cy");
        Store.User dee = user("Dee");
        cy.profile.put("userimg", StartScreens.picture(server, 640, 640));
        dee.profile.put("userimg", StartScreens.picture(server, 640, 640));
        as(cy, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.VERIFY_REQUEST, "add me")));
        as(dee, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.VERIFY_REQUEST, "me too")));
        MainActivity main = open(MainActivity.class, null);
        FriendRequestActivity requests = open(FriendRequestActivity.class, new Intent(main, FriendRequestActivity.class));
        View screen = requests.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("me too"));
        assertTrue(texts(screen).toString(), texts(screen).contains("add me"));
        ImageView avatar = screen.findViewById(R.id.iv_icon);
        waitFor(() -> showsPicture(avatar));
        assertTrue(showsPicture(avatar)); // their real avatars, at an avatar's size

        assertFalse(screen.findViewById(R.id.tv_accept).isShown()); // Accept and Ignore show in edit mode only
        screen.requestLayout();
        StartScreens.tap(screen.findViewById(R.id.navigation_right_tv));
        View row = rowWith(screen, "add me", R.id.iv_check);
        ImageView check = row.findViewById(R.id.iv_check);
        float dp = check.getResources().getDisplayMetrics().density;
        View icon = row.findViewById(R.id.iv_icon);
        assertTrue(icon.getHeight() + " px", icon.getHeight() >= 40 * dp && icon.getHeight() <= 56 * dp);
        Drawable unchecked = check.getDrawable().getCurrent();
        StartScreens.tap(check);
        assertNotSame(unchecked, check.getDrawable().getCurrent()); // the checked picture
        StartScreens.tap(screen.findViewById(R.id.ll_all)); // select all checks Dee's request too
        assertTrue(rowWith(screen, "me too", R.id.iv_check).findViewById(R.id.iv_check).isSelected());
        StartScreens.tap(textView(screen, requests.getString(R.string.friend_request_accept)));
        FriendService friends = NIMClient.getService(FriendService.class);
        waitFor(() -> friends.isMyFriend(dee.uid));
        assertTrue(friends.isMyFriend(cy.uid));
        assertTrue(friends.isMyFriend(dee.uid));
        View back = screen.findViewById(R.id.navigation_left_iv);
        assertTrue(screen.findViewById(R.id.navigation_middle_tv).getBottom() <= back.getBottom() // one bar row at the top
                && screen.findViewById(R.id.navigation_right_tv).getBottom() <= back.getBottom());
        assertTrue(Math.min(back.getWidth(), back.getHeight()) >= 48 * back.getResources().getDisplayMetrics().density); // a finger's size
        StartScreens.tap(back);
        assertTrue(requests.isFinishing());
    }

    /** Select all, next time in edit mode, checks the request an earlier accept left out. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void selectAllAfterAnAcceptChecksTheRequestLeftOut() throws Exception {
        Store.User cy = user("Cy");
        Store.User dee = user("Dee");
        as(cy, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.VERIFY_REQUEST, "add me")));
        as(dee, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.VERIFY_REQUEST, "me too")));
        MainActivity main = open(MainActivity.class, null);
        FriendRequestActivity requests = open(FriendRequestActivity.class, new Intent(main, FriendRequestActivity.class));
        View screen = requests.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("me too"));
        screen.requestLayout();
        StartScreens.tap(screen.findViewById(R.id.navigation_right_tv));
        StartScreens.tap(screen.findViewById(R.id.ll_all));
        StartScreens.tap(rowWith(screen, "me too", R.id.iv_check).findViewById(R.id.iv_check)); // Dee's is left out
        StartScreens.tap(textView(screen, requests.getString(R.string.friend_request_accept)));
        FriendService friends = NIMClient.getService(FriendService.class);
        waitFor(() -> friends.isMyFriend(cy.uid));
        assertFalse(friends.isMyFriend(dee.uid));
        screen.requestLayout();
        StartScreens.tap(screen.findViewById(R.id.navigation_right_tv));
        screen.requestLayout();
        StartScreens.tap(screen.findViewById(R.id.ll_all));
        assertTrue(rowWith(screen, "me too", R.id.iv_check).findViewById(R.id.iv_check).isSelected());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void ignoringACheckedRequestBlocksItsSenderAndLeavesTheOthers() throws Exception {
        Store.User cy = user("Cy");
        Store.User dee = user("Dee");
        as(cy, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.VERIFY_REQUEST, "add me")));
        as(dee, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.VERIFY_REQUEST, "me too")));
        MainActivity main = open(MainActivity.class, null);
        FriendRequestActivity requests = open(FriendRequestActivity.class, new Intent(main, FriendRequestActivity.class));
        View screen = requests.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("add me"));
        tap(screen.findViewById(R.id.navigation_right_tv));
        View row = rowWith(screen, "add me", R.id.iv_check);
        tap(row.findViewById(R.id.iv_check));
        screen.requestLayout();
        StartScreens.tap(textView(screen, requests.getString(R.string.friend_request_ignore)));

        FriendService friends = NIMClient.getService(FriendService.class);
        waitFor(() -> friends.isInBlackList(cy.uid));
        assertTrue(friends.isInBlackList(cy.uid));
        assertFalse(friends.isInBlackList(dee.uid));
        assertFalse(friends.isMyFriend(cy.uid));
        as(cy, () -> sendText(me.uid, "please?"));
        assertTrue(NimCloud.mine().messages.isEmpty());
    }

    @Test
    public void unfollowingAFriendFromTheFollowersListEndsTheFriendship() throws Exception {
        Store.User bo = user("Bo");
        server.store().follow(bo.uid, me.uid);
        server.store().follow(me.uid, bo.uid);
        as(bo, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, "")));
        FriendService friends = NIMClient.getService(FriendService.class);
        assertTrue(friends.isMyFriend(bo.uid));
        MainActivity main = open(MainActivity.class, null);
        tap(((com.obvolio.radar.tv.ui.view.FrameWork.Toolbar) main.findViewById(R.id.toolbar)).avatarView);
        tap(main.findViewById(R.id.me_follower));
        com.obvolio.radar.tv.ui.activity.me.FollowersActivity followers = next(main);
        androidx.recyclerview.widget.RecyclerView list = followers.findViewById(R.id.follows);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        texts(followers.getWindow().getDecorView());
        tap(list.getChildAt(0).findViewById(R.id.follow));
        waitFor(() -> !friends.isMyFriend(bo.uid));
        assertFalse(server.store().isFollowing(me.uid, bo.uid));
        assertFalse(friends.isMyFriend(bo.uid));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void addFriendFindsUsersByNameAndOpensTheRecommendations() throws Exception {
        Store.User bo = user("Bo");
        MainActivity main = open(MainActivity.class, null);
        AddFriendActivity add = open(AddFriendActivity.class, new Intent(main, AddFriendActivity.class));
        StartScreens.tap(add.findViewById(R.id.add_friend_recommend));
        FriendRecommendActivity recommended = next(add);
        RecyclerView list = recommended.findViewById(R.id.contact_recommend_recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        assertNull(recommended.findViewById(R.id.fl_content).findViewById(R.id.navigation)); // one bar: the base's, with the title
        StartScreens.tap(list.getChildAt(0).findViewById(R.id.contact_add_friend));
        assertEquals(bo.uid, shadowOf(recommended).getNextStartedActivity().getStringExtra("session_id"));
        EditText search = add.findViewById(R.id.search_edittext);
        android.widget.TextView none = add.findViewById(R.id.add_friend_no_result);
        assertFalse(none.isShown()); // nothing searched yet
        search.setText("Quaxworth");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(none::isShown);
        assertEquals(add.getString(R.string.contact_search_no_result), none.getText().toString());
        search.setText("Bo");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = add.findViewById(R.id.search_recycler_view);
        waitFor(() -> results.getChildCount() > 0);
        StartScreens.tap(textView(results, "Bo")); // the result row opens Bo's profile
        assertEquals(bo.uid, shadowOf(add).getNextStartedActivity().getStringExtra("ARG_UID"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void followingBackAStrangerFromTheirChatMakesFriends() throws Exception {
        Store.User cy = user("Cy");
        Store.User dee = user("Dee"); // a stranger who doesn't follow me
        as(cy, () -> sendText(me.uid, "psst"));
        as(dee, () -> sendText(me.uid, "hey"));
        server.store().follow(cy.uid, me.uid);
        MainActivity main = open(MainActivity.class, null);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        tap(tab, main.getString(R.string.blind_messages));
        BlindRecentContactActivity blind = next(main);
        View list = blind.getWindow().getDecorView();
        waitFor(() -> texts(list).contains("psst") && texts(list).contains("hey"));
        // Dee's header offers Follow, and a finger on it follows him.
        tap(list, "hey");
        View deesChat = next(blind).getWindow().getDecorView();
        waitFor(() -> !texts(deesChat).isEmpty() && deesChat.findViewById(R.id.tv_follow) != null
                && deesChat.findViewById(R.id.tv_follow).getTag() != null);
        android.widget.TextView follow = deesChat.findViewById(R.id.tv_follow);
        assertEquals("Follow", follow.getText().toString());
        deesChat.requestLayout();
        StartScreens.tap(follow);
        waitFor(() -> server.store().isFollowing(me.uid, dee.uid));
        assertTrue(server.store().isFollowing(me.uid, dee.uid));
        tap(list, "psst");
        ChatActivity chat = next(blind);
        View screen = chat.getWindow().getDecorView();
        waitFor(() -> !texts(screen).isEmpty() && screen.findViewById(R.id.tv_follow) != null
                && screen.findViewById(R.id.tv_follow).getTag() != null);
        // On the phone, Cy's header row (avatar, name, follow) sits in the message list and takes its content's height, not the whole list's.
        screen.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View head = (View) screen.findViewById(R.id.tv_follow).getParent();
        assertTrue(head.getParent() instanceof RecyclerView);
        int listHeight = ((View) head.getParent()).getHeight();
        assertTrue(head.getHeight() + " px of " + listHeight, head.getHeight() < listHeight / 2);
        tap(screen.findViewById(R.id.tv_follow));
        FriendService friends = NIMClient.getService(FriendService.class);
        waitFor(() -> friends.isMyFriend(cy.uid));
        assertTrue(server.store().isFollowing(me.uid, cy.uid));
        assertTrue(friends.isMyFriend(cy.uid));
    }

    /** The phone's address book, as Android's contacts provider gives it. */
    public static class PhoneBook extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[] {"Bobby Mobile", "555-0100"});
            cursor.addRow(new Object[] {"Ann", "555-0177"});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void mobileContactsShowsThePhonesContactThatIsAUserAndFollowsThem() throws Exception {
        Store.User bo = user("Bo");
        bo.profile.put("userimg", StartScreens.picture(server, 640, 640));
        bo.profile.put("phone", "5550100");
        me.profile.put("phone", "5550199");
        org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        MainActivity main = open(MainActivity.class, null);
        ContactActivity.start(main);
        ContactActivity contacts = next(main);
        tap(contacts.getWindow().getDecorView(), "Mobile Contacts");
        FindMobileFriendActivity find = open(FindMobileFriendActivity.class, started(contacts, FindMobileFriendActivity.class));
        // Verified on the server but not yet on this phone: the screen asks to check the account first.
        confirm(find.getString(R.string.ok));
        Intent settings = started(find, AccountSettingActivity.class);
        open(AccountSettingActivity.class, settings);
        waitFor(() -> PhoneContactsPresenter.getVerifyStatus(me.uid) == 1);
        shadowOf(find).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        View screen = find.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Bobby Mobile"));
        assertTrue(texts(screen).toString(), texts(screen).contains("Bo"));
        assertTrue(texts(screen).contains("Ann"));
        View row = rowWith(screen, "Bobby Mobile", R.id.iv_follow);
        // Bo's real avatar at an avatar's size, and a follow button a finger can tap.
        ImageView avatar = row.findViewById(R.id.iv_avatar);
        waitFor(() -> showsPicture(avatar));
        screen.requestLayout();
        View follow = row.findViewById(R.id.iv_follow);
        StartScreens.tap(follow);
        float dp = find.getResources().getDisplayMetrics().density;
        assertTrue(avatar.getHeight() + " px", avatar.getHeight() >= 40 * dp && avatar.getHeight() <= 56 * dp);
        assertTrue(follow.getHeight() + " px", Math.min(follow.getWidth(), follow.getHeight()) >= 48 * dp);
        waitFor(() -> server.store().isFollowing(me.uid, bo.uid));
        assertTrue(server.store().isFollowing(me.uid, bo.uid));
    }
}
