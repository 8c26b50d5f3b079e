package com.obvolio.radar.tv.ui.activity.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.ui.activity.contacts.RecentContactSelectActivity;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.RepostContactSelectActivity;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.ui.adapter.MessageAdapter;
import com.obvolio.radar.tv.ui.view.RatioRelativeLayout;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.activity.EndStreamActivityParentActivity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One-to-one chat, opened from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ImSignedIn {

    private Store.User bo;

    /** The IM service, where a test runs it: it stops with the test, also with one that fails. */
    private ServiceController<IMService> im;

    @Before
    public void bo() {
        bo = user("Bo");
    }

    @After
    public void stopIm() {
        if (im != null) {
            im.destroy();
        }
    }

    /**
     * A friend's chat, opened by tapping its row on the messages tab. Bo and I follow each other on the server
     * too, as friends do: the chat asks the server and otherwise ends the IM friendship with an unfriend tip.
     */
    private ChatActivity openChatWithFriend(String lastMessage) throws Exception {
        server.store().follow(bo.uid, me.uid);
        server.store().follow(me.uid, bo.uid);
        as(bo, () -> {
            NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, ""));
            sendText(me.uid, lastMessage);
        });
        MainActivity main = open(MainActivity.class, null);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        waitFor(() -> texts(tab).contains(lastMessage));
        tap(tab, lastMessage);
        return next(main);
    }

    /** The chat's list of messages (the emotion panel has a list of its own). */
    private static RecyclerView messageList(View screen) {
        List<RecyclerView> lists = new ArrayList<>();
        StartScreens.collect(screen, RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            if (list.getAdapter() instanceof HeaderFooterAdapter) {
                return list;
            }
        }
        throw new AssertionError("no message list");
    }

    /** The messages the chat lists of this type, top to bottom. */
    private static List<IMMessage> listed(View screen, MsgTypeEnum type) {
        texts(screen);
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) messageList(screen).getAdapter();
        List<IMMessage> found = new ArrayList<>();
        for (IMMessageWrap wrap : ((MessageAdapter) adapter.getWrappedAdapter()).getItems()) {
            if (wrap.imMessage != null && wrap.imMessage.getMsgType() == type) {
                found.add(wrap.imMessage);
            }
        }
        return found;
    }

    /** The row of the listed message, scrolled into view. */
    private static View rowOf(View screen, IMMessage message) {
        RecyclerView list = messageList(screen);
        HeaderFooterAdapter rows = (HeaderFooterAdapter) list.getAdapter();
        int position = rows.getHeaderCount();
        while (((MessageAdapter) rows.getWrappedAdapter()).getItem(position - rows.getHeaderCount()).imMessage != message) {
            position++;
        }
        list.scrollToPosition(position);
        texts(screen);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<IMMessage> receivedOf(Store.User who, MsgTypeEnum type) {
        List<IMMessage> found = new ArrayList<>();
        as(who, () -> {
            for (IMMessage message : NimCloud.mine().messages) {
                if (message.getMsgType() == type) {
                    found.add(message);
                }
            }
        });
        return found;
    }

    private List<String> received(Store.User who) {
        List<String> texts = new ArrayList<>();
        as(who, () -> {
            for (IMMessage message : NimCloud.mine().messages) {
                texts.add(message.getContent());
            }
        });
        return texts;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theChatShowsTheFriendsMessagesSendsTextToTheOtherSideRecallsAndDeletes() throws Exception {
        // Bo adds me while the IM service (the app starts it in the foreground) runs: it puts the friends tip in the chat.
        im = Robolectric.buildService(IMService.class).create().startCommand(0, 1);
        as(bo, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, "")));
        ChatActivity chat = openChatWithFriend("hi there");
        View screen = chat.getWindow().getDecorView();
        int bosMessages = received(bo).size(); // Send with nothing typed in the chat just opened sends nothing
        StartScreens.tap(screen.findViewById(R.id.tv_send));
        assertEquals(received(bo).toString(), bosMessages, received(bo).size());
        StartScreens.tap(ReflectionHelpers.getField(chat.getSupportFragmentManager().findFragmentById(R.id.fl_chat_content), "emotionButton"));
        waitFor(() -> screen.findViewById(R.id.fl_ext).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_ext).getVisibility());
        List<RatioRelativeLayout> cells = new ArrayList<>();
        StartScreens.collect(screen.findViewById(R.id.fl_ext), RatioRelativeLayout.class, cells);
        assertEquals(cells.get(0).getWidth(), cells.get(0).getHeight()); // a square cell of the 7-column grid
        RecyclerView grid = (RecyclerView) cells.get(0).getParent(); // a page: three whole rows of seven, the delete key last
        View delete = grid.getChildAt(grid.getChildCount() - 1);
        assertTrue(grid.getChildCount() + " cells, the last ending at " + delete.getBottom() + " of " + grid.getHeight(),
                grid.getChildCount() == 21 && delete.getBottom() <= grid.getHeight());
        StartScreens.tap(cells.get(0));
        assertTrue(((EditText) screen.findViewById(R.id.et_content)).getText().length() > 0);
        StartScreens.tap(textView(screen, chat.getString(R.string.camera)));
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        ((EditText) screen.findViewById(R.id.et_content)).setText("hello Bo");
        StartScreens.tap(textView(screen, chat.getString(R.string.send)));
        waitFor(() -> texts(screen).contains("hi there"));
        assertTrue(texts(screen).contains("hi there"));
        waitFor(() -> texts(screen).contains("hello Bo"));
        assertTrue(texts(screen).contains("hello Bo"));
        assertTrue(received(bo).contains("hello Bo"));
        IMMessage own = listed(screen, MsgTypeEnum.text).get(1);
        assertFalse(rowOf(screen, own).findViewById(R.id.pb_loading).isShown()); // sent: its spinner is gone

        // No spinner in Bo's rows or the tip, and on the phone his two texts and the tip show in the list at once.
        as(bo, () -> sendText(me.uid, "nice to meet you"));
        waitFor(() -> texts(screen).contains("nice to meet you"));
        RecyclerView list = messageList(screen);
        String[] his = {"hi there", "nice to meet you", chat.getString(R.string.accept_friend_request_hint)};
        java.util.function.Function<String, View> rowWithText = text -> {
            View row = textView(screen, text);
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            return row;
        };
        for (String text : his) {
            List<ProgressBar> spinners = new ArrayList<>();
            StartScreens.collect(rowWithText.apply(text), ProgressBar.class, spinners);
            assertTrue(text + ": a spinner", spinners.stream().noneMatch(View::isShown));
        }
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        screen.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String text : his) {
            View row = rowWithText.apply(text);
            assertTrue(text + " at " + row.getTop() + " to " + row.getBottom() + " of " + list.getHeight(),
                    row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        }

        longTap(screen, "hello Bo");
        confirm("Recall");
        waitFor(() -> !received(bo).contains("hello Bo"));
        assertFalse(received(bo).contains("hello Bo"));
        longTap(screen, "hi there");
        confirm(chat.getString(R.string.delete));
        waitFor(() -> !texts(screen).contains("hi there"));
        assertFalse(texts(screen).contains("hi there"));
        StartScreens.tap(chat.findViewById(R.id.iv_photo)); // the photo button opens its panel
        waitFor(() -> chat.findViewById(R.id.ll_ext).isShown());
        assertTrue(chat.findViewById(R.id.ll_ext).isShown());
        screen.requestLayout();
        StartScreens.tap(chat.findViewById(R.id.ll_back));
        assertTrue(chat.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theChatSettingsMuteClearBlockAndReport() throws Exception {
        ChatActivity chat = openChatWithFriend("hey");
        StartScreens.tap(chat.findViewById(R.id.navigation).findViewById(R.id.navigation_right_iv));
        P2PChatSettingActivity settings = next(chat);
        FriendService friends = NIMClient.getService(FriendService.class);
        assertTrue(friends.isNeedMessageNotify(bo.uid));
        tap(settings.findViewById(R.id.ll_notification).findViewById(R.id.sb));
        assertFalse(friends.isNeedMessageNotify(bo.uid));
        tap(settings.findViewById(R.id.ll_notification).findViewById(R.id.sb));
        assertTrue(friends.isNeedMessageNotify(bo.uid));

        StartScreens.tap(settings.findViewById(R.id.ll_add_people));
        assertEquals(ContactSelectActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        StartScreens.tap(settings.findViewById(R.id.ll_clear_chat));
        confirm(settings.getString(R.string.ok));
        assertTrue(NimCloud.mine().messages.isEmpty());

        tap(settings.findViewById(R.id.vg_block).findViewById(R.id.sb));
        waitFor(() -> server.store().table("specialUsers").get(me.uid + ":black:" + bo.uid) != null);
        assertNotNull(server.store().table("specialUsers").get(me.uid + ":black:" + bo.uid));

        tap(settings.findViewById(R.id.vg_report));
        confirm("Abuse");
        waitFor(() -> !server.store().table("reports").list().isEmpty());
        assertEquals(bo.uid, String.valueOf(server.store().table("reports").list().get(0).get("ruid")));

        // Back from the settings, one system back leaves the chat (no panel is open).
        settings.onBackPressed();
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void imagesGoBothWaysOpenInTheViewerAndOlderMessagesLoadAtTheTop() throws Exception {
        giveAvatar(bo);
        for (int i = 1; i <= 30; i++) {
            sendText(bo.uid, "old " + i);
        }
        ChatActivity chat = openChatWithFriend("hi there");
        View screen = chat.getWindow().getDecorView();
        // Opened on the phone, the chat holds the newest page (texts() lays the list out 6000 px high: all rows show).
        MessageAdapter messages = (MessageAdapter) ((HeaderFooterAdapter) messageList(screen).getAdapter()).getWrappedAdapter();
        assertEquals("old 11", messages.getItem(0).imMessage.getContent());
        File photo = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StartScreens.tap(textView(screen, chat.getString(R.string.album)));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        waitFor(() -> listed(screen, MsgTypeEnum.image).size() == 1);
        assertEquals(1, receivedOf(bo, MsgTypeEnum.image).size());

        as(bo, () -> NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createImageMessage(me.uid, SessionTypeEnum.P2P, photo), false));
        waitFor(() -> listed(screen, MsgTypeEnum.image).size() == 2);
        List<IMMessage> images = listed(screen, MsgTypeEnum.image);
        assertEquals(2, images.size());
        // The picture shows in the sender's bubble and in the receiver's, and Bo's avatar beside his, at an avatar's size.
        ImageView sent = rowOf(screen, images.get(0)).findViewById(R.id.iv_image);
        ImageView got = rowOf(screen, images.get(1)).findViewById(R.id.iv_image);
        ImageView avatar = rowOf(screen, images.get(1)).findViewById(R.id.iv_avatar);
        waitFor(() -> showsPicture(sent) && showsPicture(got) && showsPicture(avatar));
        assertTrue(showsPicture(sent));
        assertTrue(showsPicture(got));
        assertTrue(showsPicture(avatar));
        texts(screen);
        float dp = chat.getResources().getDisplayMetrics().density;
        assertTrue(avatar.getHeight() + " px", avatar.getHeight() >= 40 * dp && avatar.getHeight() <= 56 * dp);
        tap(rowOf(screen, images.get(1)).findViewById(R.id.iv_image));
        IMImagePreActivity viewer = next(chat);
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.vp);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());

        messageList(screen).scrollToPosition(0);
        waitFor(() -> listed(screen, MsgTypeEnum.text).size() == 31);
        assertEquals("old 1", listed(screen, MsgTypeEnum.text).get(0).getContent());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aMessageIsCopiedForwardedToAPickedContactAndAFailedOneResent() throws Exception {
        Store.User cy = user("Cy");
        cy.profile.put("userimg", StartScreens.picture(server, 640, 640));
        as(cy, () -> {
            NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, ""));
            sendText(me.uid, "yo");
        });
        ChatActivity chat = openChatWithFriend("hi there");
        View screen = chat.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("hi there"));
        longTap(screen, "hi there");
        confirm("Copy");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longTap(screen, "hi there");
        confirm("Forward");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        RecentContactSelectActivity select = open(RecentContactSelectActivity.class, pick);
        View picker = select.getWindow().getDecorView();
        waitFor(() -> texts(picker).contains("Cy"));
        picker.requestLayout();
        StartScreens.tap(textView(picker, select.getString(R.string.group_chat)));
        assertEquals(SelectTeamActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        StartScreens.tap(textView(picker, select.getString(R.string.contact_select_connections)));
        assertEquals(RepostContactSelectActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        StartScreens.tap(textView(picker, select.getString(R.string.common_button_search)));
        IMContactSelectSearchActivity search = next(select);
        StartScreens.tap(textView(search.getWindow().getDecorView(), search.getString(R.string.common_button_cancel)));
        assertTrue(search.isFinishing());
        // Cy's row shows her real avatar, at an avatar's size, and a tap on it picks her.
        View cysRow = rowWith(picker, "Cy", R.id.iv_avatar);
        ImageView avatar = cysRow.findViewById(R.id.iv_avatar);
        waitFor(() -> showsPicture(avatar));
        picker.requestLayout();
        StartScreens.tap(avatar);
        float dp = select.getResources().getDisplayMetrics().density;
        assertTrue(avatar.getHeight() + " px", avatar.getHeight() >= 40 * dp && avatar.getHeight() <= 56 * dp);
        confirm("Send");
        assertTrue(select.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(received(cy).contains("hi there"));

        // Offline (the local cache open, no connection) the message fails; online again, it is resent.
        AuthService auth = NIMClient.getService(AuthService.class);
        auth.logout();
        auth.openLocalCache(me.uid);
        ((EditText) screen.findViewById(R.id.et_content)).setText("still there?");
        tap(screen.findViewById(R.id.tv_send));
        waitFor(() -> texts(screen).contains("still there?"));
        IMMessage failed = listed(screen, MsgTypeEnum.text).get(1);
        assertEquals(View.VISIBLE, rowOf(screen, failed).findViewById(R.id.iv_fail).getVisibility());
        assertFalse(received(bo).contains("still there?"));
        auth.login(new LoginInfo(me.uid, "t"));
        tap(rowOf(screen, failed).findViewById(R.id.iv_fail));
        confirm(chat.getString(R.string.ok));
        waitFor(() -> received(bo).contains("still there?"));
        assertTrue(received(bo).contains("still there?"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aSharedLiveShowsItsStreamerAndAGroupInvitationJoinsTheGroupAndOpensItsChat() throws Exception {
        bo.token = "bo-token";
        StartScreens.post(base, "method=createHashGroup&token=bo-token&groupName=Jazz&desc=tunes");
        String tid = NimCloud.TEAMS.keySet().iterator().next();
        as(bo, () -> {
            ImUtil.sendLiveShare(me.uid, SessionTypeEnum.P2P, bo.uid, "Bo live", "", "#jazz tonight", false);
            NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createCustomMessage(me.uid,
                    SessionTypeEnum.P2P, new InvitationJoinGroupAttachment(tid, "Jazz")), false);
        });
        ChatActivity chat = openChatWithFriend("join us");
        View screen = chat.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Bo live"));
        assertTrue(texts(screen).contains("#jazz tonight"));

        List<IMMessage> cards = listed(screen, MsgTypeEnum.custom);
        IMMessage invitation = cards.get(cards.size() - 1);
        // Scrolled up to Bo's shared live, his invitation below it shows too, neither with a spinner.
        RecyclerView list = messageList(screen);
        HeaderFooterAdapter rows = (HeaderFooterAdapter) list.getAdapter();
        List<IMMessageWrap> items = ((MessageAdapter) rows.getWrappedAdapter()).getItems();
        int share = 0;
        while (items.get(share).imMessage != cards.get(cards.size() - 2)) {
            share++;
        }
        ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(rows.getHeaderCount() + share, 0);
        screen.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = null;
        for (int at = share; at <= share + 1; at++) {
            RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(rows.getHeaderCount() + at);
            assertTrue(items.get(at).imMessage.getAttachment().getClass().getSimpleName() + " off the " + list.getHeight() + " px list",
                    shown != null && shown.itemView.getTop() >= 0 && shown.itemView.getBottom() <= list.getHeight());
            row = shown.itemView;
            List<android.widget.ProgressBar> spinners = new ArrayList<>();
            StartScreens.collect(row, android.widget.ProgressBar.class, spinners);
            assertFalse("a spinner in row " + at, spinners.stream().anyMatch(View::isShown));
        }
        assertEquals(invitation, items.get(share + 1).imMessage);
        StartScreens.tap(row.findViewById(R.id.tv_accept));
        waitFor(() -> invitation.getLocalExtension() != null && invitation.getLocalExtension().get(ImUtil.ACCEPT_KEY) != null);
        assertTrue(NimCloud.TEAMS.get(tid).members.containsKey(me.uid));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Intent team;
        do {
            team = shadowOf(chat).getNextStartedActivity();
        } while (!ChatActivity.class.getName().equals(team.getComponent().getClassName()));
        assertEquals(tid, team.getStringExtra("session_id"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aLiveShareCardOpensTheHostsStreamWhileLiveAndItsLastStreamOnceEnded() throws Exception {
        String token = server.store().issueToken(bo);
        StartScreens.post(base, "method=goLive&token=" + token + "&topic=jazz");
        String avatar = StartScreens.picture(server, 640, 640);
        as(bo, () -> ImUtil.sendLiveShare(me.uid, SessionTypeEnum.P2P, bo.uid, "Bo live", avatar, "#jazz tonight", false));
        ChatActivity chat = openChatWithFriend("come watch");
        View screen = chat.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Bo live"));
        IMMessage card = listed(screen, MsgTypeEnum.custom).stream()
                .filter(message -> message.getAttachment() instanceof LiveShareAttachment).findFirst().get();
        // At the end of the chat, where it opens (texts() laid the list out 6000 px high, where every row fit).
        RecyclerView list = messageList(screen);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        screen.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = rowWith(screen, "Bo live", R.id.fl_image);
        View image = row.findViewById(R.id.fl_image);
        // The card shows Bo's real avatar and fits in the chat with it.
        ImageView picture = row.findViewById(R.id.iv_image);
        waitFor(() -> showsPicture(picture));
        assertTrue(showsPicture(picture));
        assertTrue(row.getHeight() + " px", row.getHeight() < list.getHeight());
        image.requestRectangleOnScreen(new android.graphics.Rect(0, 0, image.getWidth(), image.getHeight()), true); // scrolled fully into the list
        StartScreens.tap(image);
        Intent watch = started(chat, PullAgoraStreamActivity.class);
        FeaturedItemInfo host = (FeaturedItemInfo) watch.getSerializableExtra("featured_item");
        assertEquals(bo.uid, host.getUid());
        assertEquals(String.valueOf(server.store().table(Store.ROOMS).list().get(0).get("imRoomid")), host.getImRoomid());

        server.store().table(Store.GIFT_SENDS).add("id", com.obvolio.stub.server.Reply.map("uid", me.uid, "to", bo.uid,
                "rid", server.store().table(Store.ROOMS).list().get(0).get("id"), "coins", 30));
        StartScreens.post(base, "method=endPushStream&token=" + token);
        tap(rowOf(screen, card).findViewById(R.id.fl_image));
        EndStreamActivityParentActivity end = open(EndStreamActivityParentActivity.class, started(chat, EndStreamActivityParentActivity.class));
        assertEquals("Bo", ((android.widget.TextView) end.findViewById(R.id.anchor_name)).getText().toString());
        assertEquals("30", ((android.widget.TextView) end.findViewById(R.id.bucks)).getText().toString());
        StartScreens.tap(end.findViewById(R.id.follow_layout));
        waitFor(() -> server.store().isFollowing(me.uid, bo.uid));
        assertTrue(server.store().isFollowing(me.uid, bo.uid));
    }

    /**
     * A friend request's chat, left with the home button while Bo's profile is still on its way (the device has not seen
     * him yet, as with the real IM cloud): the profile comes while I am away, and back on the screen his chat is there.
     */
    @Test
    public void aFriendRequestChatLeftBeforeTheProfileComesShowsTheChatOnReturn() throws Exception {
        List<Runnable> answers = new ArrayList<>();
        boolean[] known = {false};
        java.util.Map<Class<?>, Object> services = ReflectionHelpers.getStaticField(NIMClient.class, "SERVICES");
        services.put(com.netease.nimlib.sdk.uinfo.UserService.class, new com.netease.nimlib.sdk.uinfo.UserService() {
            @Override
            public com.netease.nimlib.sdk.uinfo.model.NimUserInfo getUserInfo(String account) {
                return known[0] ? super.getUserInfo(account) : null;
            }

            @Override
            public com.netease.nimlib.sdk.InvocationFuture<List<com.netease.nimlib.sdk.uinfo.model.NimUserInfo>> fetchUserInfo(List<String> accounts) {
                return callback -> answers.add(() -> {
                    known[0] = true;
                    super.fetchUserInfo(accounts).setCallback(callback);
                });
            }
        });
        try {
            org.robolectric.android.controller.ActivityController<FriendRequestChatActivity> chat = Robolectric.buildActivity(FriendRequestChatActivity.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FriendRequestChatActivity.class).putExtra("session_id", bo.uid)).setup();
            chat.pause().stop().saveInstanceState(new android.os.Bundle()); // home
            answers.get(0).run();
            chat.restart().start().resume();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNotNull(chat.get().getSupportFragmentManager().findFragmentById(R.id.fl_content));
            chat.pause().stop().destroy();
        } finally {
            services.remove(com.netease.nimlib.sdk.uinfo.UserService.class);
        }
    }

    /** A friend request's chat recreated from its saved state (the screen turned) holds one chat, not two stacked. */
    @Test
    public void aFriendRequestChatRecreatedFromItsSavedStateHoldsOneChat() throws Exception {
        org.robolectric.android.controller.ActivityController<FriendRequestChatActivity> chat = Robolectric.buildActivity(FriendRequestChatActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FriendRequestChatActivity.class).putExtra("session_id", bo.uid)).setup();
        chat.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1L, chat.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_content).count());
        chat.pause().stop().destroy();
    }
}
