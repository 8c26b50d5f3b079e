package com.obvolio.radar.tv.ui.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.flow.LocationActivity;
import com.obvolio.radar.tv.flow.convert.LocationHelper;
import com.obvolio.radar.tv.ui.activity.im.group.CreateGroupActivity;
import com.obvolio.radar.tv.ui.activity.im.group.CreateHashGroupActivity;
import com.obvolio.radar.tv.ui.activity.im.group.CreateLocalGroupActivity;
import com.obvolio.radar.tv.ui.activity.im.group.GroupMentionSelectActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupCoverAndLocationActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupSettingActivity;
import com.obvolio.radar.tv.ui.activity.im.group.SelectAdminActivity;
import com.obvolio.radar.tv.ui.activity.im.group.SelectOwnerActivity;
import com.obvolio.radar.tv.ui.activity.im.group.SetAdminActivity;
import com.obvolio.radar.tv.ui.activity.im.group.StrangerGroupMemberActivity;
import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.obvolio.radar.tv.ui.activity.im.group.StrangerUpdateGroupNameActivity;
import com.obvolio.radar.tv.ui.activity.im.group.TeamChatSettingActivity;
import com.obvolio.radar.tv.ui.activity.im.group.UpdateGroupDescActivity;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Groups, from the messages tab's create button. The screen is as high as the one texts lays out on: on
 * Robolectric's 470 the messages tab's list has room for its headers only, so each frame drops the group
 * rows and each read binds one again, showing its id until its name comes.
 * The methods tapped by finger (StartScreens.tap) run at a phone's size instead (w411dp-h891dp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1920dp")
public class GroupsTest extends ImSignedIn {

    /** The device's fix: Berlin. */
    private static void placeDevice() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** A local group of mine, made on the server (its making through the screens is tested below); its id. */
    private String localGroup(String name) throws Exception {
        StartScreens.post(base, "method=createLocalGroup&token=" + me.token + "&groupName=" + name
                + "&desc=Bread&lat=52.52&lng=13.40&category=Food");
        return NimCloud.TEAMS.keySet().iterator().next();
    }

    /** The screen the activity started last, given back the result it set, as the system does. */
    private static void answer(Activity from, Intent started, Activity screen) {
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private ServiceController<IMService> imService;

    /**
     * Bo asks to join my group: the IM service the app starts on coming to the foreground turns the request into a row
     * of the messages tab, which opens the group notifications; their list, once the request shows there.
     */
    private View joinRequestListed(MainActivity main, String tid, String name, Store.User bo) throws Exception {
        imService = Robolectric.buildService(IMService.class).create().startCommand(0, 1);
        as(bo, () -> NIMClient.getService(TeamService.class).applyJoinTeam(tid, ""));
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        String request = main.getString(R.string.group_groupNotice_joinRequest01, name);
        waitFor(() -> texts(tab).contains(request));
        tap(tab, request);
        GroupNotificationActivity notices = next(main);
        View list = notices.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list).contains(bo.name()));
        return list;
    }

    private void friend(Store.User user) {
        as(user, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, "")));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aPrivateGroupIsMadeOfThePickedFriendsAndItsChatOpens() throws Exception {
        Store.User bo = user("Bo");
        Store.User cy = user("Cy");
        friend(bo);
        friend(cy);
        for (int i = 0; i < 18; i++) {
            friend(user("Friend" + i));
        }
        MainActivity main = open(MainActivity.class, null);
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent(main, CreateGroupActivity.class));
        StartScreens.tap(create.findViewById(R.id.rl_private_group));
        Intent pick = shadowOf(create).getNextStartedActivity();
        ContactSelectActivity select = open(ContactSelectActivity.class, pick);
        ListView list = select.findViewById(R.id.lv_contacts);
        assertEquals(20, list.getCount());
        StartScreens.tap(list.getChildAt(0));
        waitFor(() -> list.getCheckedItemCount() == 1);
        StartScreens.tap(list.getChildAt(1));
        waitFor(() -> list.getCheckedItemCount() == 2);
        View ok = select.findViewById(R.id.navigation_right_tv); // on the bar above the list, as BaseNavActivity puts it
        int[] okAt = new int[2];
        int[] listAt = new int[2];
        ok.getLocationInWindow(okAt);
        list.getLocationInWindow(listAt);
        assertTrue(okAt[1] + " / " + listAt[1], okAt[1] + ok.getHeight() <= listAt[1]);
        assertTrue(Math.min(ok.getWidth(), ok.getHeight()) >= 48 * ok.getResources().getDisplayMetrics().density); // a finger's size
        StartScreens.tap(ok);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        waitFor(() -> !NimCloud.TEAMS.isEmpty());
        Team team = NimCloud.TEAMS.values().iterator().next();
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

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aHashGroupIsMadeWithinTheQuotaAndItsChatOpens() throws Exception {
        placeDevice();
        StartScreens.post(base, "method=createHashGroup&token=" + server.store().issueToken(user("Bo")) + "&groupName=Cliffs");
        me.profile.put("verifiedEmail", me.email);
        MainActivity main = open(MainActivity.class, null);
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent(main, CreateGroupActivity.class));
        waitFor(() -> texts(create.findViewById(R.id.tv_desc)).stream().anyMatch(text -> text.contains("3")));
        assertEquals(create.getString(R.string.group_create_hashDesc, 3, 200), texts(create.findViewById(R.id.tv_desc)).get(0));
        StartScreens.tap(create.findViewById(R.id.rl_hash_group));
        CreateHashGroupActivity form = open(CreateHashGroupActivity.class, started(create, CreateHashGroupActivity.class));
        ((EditText) form.findViewById(R.id.et_group_name)).setText("#cliffside");
        ((EditText) form.findViewById(R.id.et_desc)).setText("Sandwiches at noon");
        tap(form.findViewById(R.id.rb_12h));
        waitFor(() -> (double) org.robolectric.util.ReflectionHelpers.getField(form, "latitude") != 0); // the screen's first fix
        StartScreens.tap(form.findViewById(R.id.tv_next));
        assertEquals("This name is not allowed.", StartScreens.toastText());
        ((EditText) form.findViewById(R.id.et_group_name)).setText("Cliffs"); // Bo's
        StartScreens.tap(form.findViewById(R.id.tv_next));
        waitFor(() -> "This name is taken.".equals(StartScreens.toastText()));
        assertEquals("This name is taken.", StartScreens.toastText());
        ((EditText) form.findViewById(R.id.et_group_name)).setText("Picnic");
        tap(form.findViewById(R.id.tv_next));
        Intent chat = started(form, ChatActivity.class);
        Team team = NimCloud.TEAMS.get(chat.getStringExtra("session_id"));
        assertEquals("Picnic", team.getName());
        assertTrue(team.getExtServer().contains("\"validTime\":12"));
        assertTrue(form.isFinishing());
        View screen = open(ChatActivity.class, chat).getWindow().getDecorView();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        waitFor(() -> texts(tab).contains("Picnic")); // the row comes from the tip the form saved, before anything is sent
        assertTrue(texts(tab).toString(), texts(tab).contains("Picnic"));
        ((EditText) screen.findViewById(R.id.et_content)).setText("see you there");
        tap(screen.findViewById(R.id.tv_send));
        waitFor(() -> texts(screen).contains("see you there"));
        assertTrue(texts(screen).contains("see you there"));
        assertTrue(NimCloud.mine().messages.stream().anyMatch(m -> "see you there".equals(m.getContent()) && team.getId().equals(m.getSessionId())));
    }

    /** On a phone, the create screen pulled down its whole way (a quarter of the screen) and let go there closes. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theCreateScreenPulledAllTheWayDownCloses() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent(main, CreateGroupActivity.class));
        View window = create.getWindow().getDecorView();
        float x = window.getWidth() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        int[] steps = {100, 150, 200, 250, 300, 350, 400, 450, 500, 500};
        for (int i = 0; i < steps.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == steps.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 100L * i, action, x, steps[i], 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen stays pulled away", create.isFinishing());
    }

    @Test
    public void aNeighboursHashGroupIsJoinedFromItsDetail() throws Exception {
        placeDevice();
        Store.User bo = user("Bo");
        StartScreens.post(base, "method=createHashGroup&token=" + server.store().issueToken(bo)
                + "&groupName=Picnic&locationLimit=3&lat=52.521&lng=13.401");
        String tid = NimCloud.TEAMS.keySet().iterator().next();
        MainActivity main = open(MainActivity.class, null);
        HashGroupDetailActivity detail = open(HashGroupDetailActivity.class, HashGroupDetailActivity.createIntent(main, tid));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("1 people"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Picnic"));
        waitFor(() -> texts(detail.getWindow().getDecorView()).stream().anyMatch(text -> text.endsWith("mi away")));
        tap(detail.findViewById(R.id.discover_group_join_the_group));
        assertEquals(tid, started(detail, ChatActivity.class).getStringExtra("session_id"));
        assertTrue(NimCloud.TEAMS.get(tid).isMyTeam());
    }

    /** A group's detail, opened and closed: nothing keeps the closed screen. */
    @Test
    public void aClosedGroupDetailIsLetGo() throws Exception {
        java.lang.ref.WeakReference<Activity> closed = openedAndClosed(localGroup("Bakers"));
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            System.gc();
            Thread.sleep(50);
        }
        assertTrue("the closed detail is still held", closed.get() == null);
    }

    private java.lang.ref.WeakReference<Activity> openedAndClosed(String tid) throws Exception {
        org.robolectric.android.controller.ActivityController<LocalGroupDetailActivity> detail = Robolectric.buildActivity(
                LocalGroupDetailActivity.class, LocalGroupDetailActivity.createIntent(open(MainActivity.class, null), tid)).setup();
        View screen = detail.get().getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Bakers"));
        detail.get().finish();
        detail.pause().stop().destroy();
        return new java.lang.ref.WeakReference<>(detail.get());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aLocalGroupIsMadeAndAJoinRequestIsAcceptedFromTheGroupNotifications() throws Exception {
        placeDevice();
        me.profile.put("verifiedEmail", me.email);
        MainActivity main = open(MainActivity.class, null);
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent(main, CreateGroupActivity.class));
        waitFor(() -> texts(create.findViewById(R.id.tv_desc2)).stream().anyMatch(text -> text.contains("3")));
        StartScreens.tap(create.findViewById(R.id.rl_local_group));
        CreateLocalGroupActivity form = open(CreateLocalGroupActivity.class, started(create, CreateLocalGroupActivity.class));
        ((EditText) form.findViewById(R.id.et_group_name)).setText("Bakers");
        ((EditText) form.findViewById(R.id.et_desc)).setText("Bread on Sundays");
        tap(form.findViewById(R.id.recycler_view), form.getString(R.string.group_createLocal_cat01));
        tap(form.findViewById(R.id.tv_next));
        LocalGroupCoverAndLocationActivity cover = open(LocalGroupCoverAndLocationActivity.class,
                started(form, LocalGroupCoverAndLocationActivity.class));
        tap(cover.findViewById(R.id.tv_address));
        Intent place = started(cover, LocationActivity.class);
        LocationActivity picker = open(LocationActivity.class, place);
        picker.setPickedLocation(1, 52.52, 13.40, "Mitte");
        shadowOf(cover).receiveResult(place, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        tap(cover.findViewById(R.id.tv_create));
        String tid = started(cover, ChatActivity.class).getStringExtra("session_id");
        TeamImpl team = NimCloud.TEAMS.get(tid);
        assertEquals("Bakers", team.getName());
        assertTrue(team.getExtServer().contains("\"category\":\"" + form.getString(R.string.group_createLocal_cat01) + "\""));

        Store.User bo = user("Bo");
        View list = joinRequestListed(main, tid, "Bakers", bo);
        tap(list, main.getString(R.string.group_groupNotice_accept));
        waitFor(() -> team.members.containsKey(bo.uid));
        assertTrue(team.members.containsKey(bo.uid));
        waitFor(() -> texts(list).contains(main.getString(R.string.group_groupNotice_joinRequest02)));
        imService.destroy();
    }

    @Test
    public void aJoinRequestDeclinedFromTheGroupNotificationsLeavesTheRequesterOut() throws Exception {
        String tid = localGroup("Bakers");
        Store.User bo = user("Bo");
        MainActivity main = open(MainActivity.class, null);
        View list = joinRequestListed(main, tid, "Bakers", bo);
        tap(list, main.getString(R.string.group_groupNotice_decline));
        String declined = main.getString(R.string.group_groupNotice_joinRequest03);
        waitFor(() -> texts(list).contains(declined));
        assertTrue(texts(list).contains(declined));
        assertTrue(!NimCloud.TEAMS.get(tid).members.containsKey(bo.uid));
        // the answered request leaves my system messages
        waitFor(() -> NimCloud.store(me.uid).systemMessages.isEmpty());
        assertTrue(NimCloud.store(me.uid).systemMessages.isEmpty());
        imService.destroy();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theOwnerMutesRenamesDescribesCoversReportsAndDeletesALocalGroupFromItsSettings() throws Exception {
        String tid = localGroup("Bakers");
        TeamImpl team = NimCloud.TEAMS.get(tid);
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "fresh rolls"), false);
        MainActivity main = open(MainActivity.class, null);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        waitFor(() -> texts(tab).contains("Bakers"));
        StartScreens.tap(textView(tab, "Bakers"));
        ChatActivity chat = open(ChatActivity.class, started(main, ChatActivity.class));
        StartScreens.tap(chat.findViewById(R.id.navigation).findViewById(R.id.navigation_right_iv));
        LocalGroupDetailActivity detail = next(chat);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Bakers"));
        tap(detail.findViewById(R.id.discover_group_setting));
        LocalGroupSettingActivity settings = next(detail);

        tap(settings.findViewById(R.id.ll_notification).findViewById(R.id.sb));
        waitFor(() -> team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute);
        assertEquals(TeamMessageNotifyTypeEnum.Mute, team.getMessageNotifyType());

        StartScreens.tap(settings.findViewById(R.id.ll_group_name));
        Intent renaming = shadowOf(settings).peekNextStartedActivity();
        StrangerUpdateGroupNameActivity rename = next(settings);
        StartScreens.post(base, "method=createLocalGroup&token=" + server.store().issueToken(user("Bo")) + "&groupName=Tidewatch");
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("Tidewatch"); // Bo's
        StartScreens.tap(rename.findViewById(R.id.navigation_right_tv));
        waitFor(() -> "This name is taken.".equals(StartScreens.toastText()));
        assertEquals("This name is taken.", StartScreens.toastText());
        assertFalse(rename.isFinishing());
        assertTrue(texts(settings.getWindow().getDecorView()).toString(), texts(settings.getWindow().getDecorView()).contains("Bakers"));
        assertEquals("Bakers", team.getName());
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("Bread Club");
        StartScreens.tap(rename.findViewById(R.id.navigation_right_tv));
        waitFor(rename::isFinishing);
        answer(settings, renaming, rename);
        assertEquals("Bread Club", team.getName());
        waitFor(() -> texts(settings.getWindow().getDecorView()).contains("Bread Club"));
        assertTrue(texts(settings.getWindow().getDecorView()).toString(), texts(settings.getWindow().getDecorView()).contains("Bread Club"));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Bread Club"));
        assertTrue(texts(detail.getWindow().getDecorView()).toString(), texts(detail.getWindow().getDecorView()).contains("Bread Club"));
        waitFor(() -> texts(tab).contains("Bread Club"));
        assertTrue(texts(tab).toString(), texts(tab).contains("Bread Club"));
        NavigationView bar = chat.findViewById(R.id.navigation);
        waitFor(() -> "Bread Club".equals(bar.getTitle()));
        assertEquals("Bread Club", bar.getTitle());

        tap(settings.findViewById(R.id.ll_desc));
        Intent describing = shadowOf(settings).peekNextStartedActivity();
        UpdateGroupDescActivity describe = next(settings);
        ((EditText) describe.findViewById(R.id.et_group_desc)).setText("Rye and spelt");
        tap(describe.findViewById(R.id.navigation_right_tv));
        waitFor(describe::isFinishing);
        answer(settings, describing, describe);
        assertEquals("Rye and spelt", team.getIntroduce());

        java.io.File picture = new java.io.File(settings.getCacheDir(), "bread.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(settings.findViewById(R.id.iv_avatar));
        confirm(settings.getString(R.string.common_button_choosePhoto));
        Intent gallery = shadowOf(settings).getNextStartedActivity();
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(Arrays.asList(picture.getPath()))));
        Intent cropping = shadowOf(settings).getNextStartedActivity();
        com.yalantis.ucrop.UCropActivity crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, cropping).setup().get();
        shadowOf(settings).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> team.getIcon() != null && team.getIcon().startsWith(base));
        assertTrue(team.getIcon().startsWith(base));

        tap(settings.findViewById(R.id.vg_report));
        String reason = settings.getResources().getStringArray(R.array.report_resons)[0];
        confirm(reason);
        waitFor(() -> server.store().table(Store.REPORTS).size() > 0);
        assertEquals(1, server.store().table(Store.REPORTS).size());

        tap(settings.findViewById(R.id.btn_leave));
        confirm(settings.getString(R.string.group_settingLocal_leaveOption02));
        confirm(settings.getString(R.string.common_button_delete));
        waitFor(settings::isFinishing);
        assertTrue(!NimCloud.TEAMS.containsKey(tid));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theOwnerInvitesKicksMakesAnAdminAndHandsTheGroupOver() throws Exception {
        Store.User bo = user("Bo");
        Store.User cy = user("Cy");
        cy.profile.put("userimg", StartScreens.picture(server, 640, 640));
        Store.User dan = user("Dan");
        friend(dan);
        String tid = localGroup("Bakers");
        TeamImpl team = NimCloud.TEAMS.get(tid);
        NIMClient.getService(TeamService.class).addMembers(tid, Arrays.asList(bo.uid, cy.uid));
        MainActivity main = open(MainActivity.class, null);
        LocalGroupDetailActivity detail = open(LocalGroupDetailActivity.class, LocalGroupDetailActivity.createIntent(main, tid));
        GridView grid = detail.findViewById(R.id.team_member_grid_view);
        waitFor(() -> grid.getCount() == 4);
        // Cy's cell shows her real avatar (not the placeholder's BitmapDrawable), at an avatar's size.
        java.util.function.Supplier<android.widget.ImageView> pictured = () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                android.widget.ImageView cell = grid.getChildAt(i).findViewById(R.id.iv_avatar);
                if (cell.getTag(R.id.glide_view_tag_id) != null && !(cell.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) {
                    return cell;
                }
            }
            return null;
        };
        waitFor(() -> pictured.get() != null);
        android.widget.ImageView cys = pictured.get();
        texts(grid);
        int cell = cys.getHeight();
        assertTrue(cell + " px", cell >= 40 * detail.getResources().getDisplayMetrics().density
                && cell <= 56 * detail.getResources().getDisplayMetrics().density);

        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Intent picking = shadowOf(detail).peekNextStartedActivity();
        ContactSelectActivity select = next(detail);
        ListView contacts = select.findViewById(R.id.lv_contacts);
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        tap(select.getWindow().getDecorView(), select.getString(R.string.contact_select_confirm));
        answer(detail, picking, select);
        waitFor(() -> NimCloud.store(dan.uid).messages.stream().anyMatch(m -> m.getAttachment() instanceof InvitationJoinGroupAttachment));
        assertTrue(NimCloud.store(dan.uid).messages.stream().anyMatch(m -> m.getAttachment() instanceof InvitationJoinGroupAttachment
                && tid.equals(((InvitationJoinGroupAttachment) m.getAttachment()).getTid())));

        tap(detail.findViewById(R.id.fl_members));
        StrangerGroupMemberActivity members = next(detail);
        View rows = members.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows).contains("Cy"));
        // Cy's row shows her real avatar, at an avatar's size.
        View cysRow = rowWith(rows, "Cy", R.id.iv_avatar);
        android.widget.ImageView avatar = cysRow.findViewById(R.id.iv_avatar);
        waitFor(() -> showsPicture(avatar));
        texts(rows);
        float dp = members.getResources().getDisplayMetrics().density;
        assertTrue(avatar.getHeight() + " px", avatar.getHeight() >= 40 * dp && avatar.getHeight() <= 56 * dp);
        // The search row, given part of a name, lists only that member.
        List<String> listed = texts(rows);
        EditText search = members.findViewById(R.id.search_edittext);
        rows.requestLayout();
        StartScreens.tap(search);
        search.setText("C");
        waitFor(() -> !texts(rows).contains("Bo"));
        assertTrue(texts(rows).toString(), texts(rows).contains("Cy") && !texts(rows).contains("Bo") && !texts(rows).contains("Mia"));
        // Its clear button, tapped by finger, empties the field and lists all the members again.
        rows.requestLayout();
        StartScreens.tap(members.findViewById(R.id.search_clear));
        waitFor(() -> texts(rows).contains("Bo"));
        assertEquals("", search.getText().toString());
        assertEquals(listed, texts(rows));
        longTap(rows, "Cy");
        confirm(members.getString(R.string.common_button_remove));
        waitFor(() -> !team.members.containsKey(cy.uid));
        assertTrue(!team.members.containsKey(cy.uid));

        tap(detail.findViewById(R.id.discover_group_setting));
        LocalGroupSettingActivity settings = next(detail);
        tap(settings.findViewById(R.id.ll_set_admin));
        SetAdminActivity admins = next(settings);
        tap(admins.findViewById(R.id.navigation_right_iv));
        Intent choosing = shadowOf(admins).peekNextStartedActivity();
        SelectAdminActivity choose = next(admins);
        View candidates = choose.findViewById(R.id.recycler_view);
        waitFor(() -> texts(candidates).contains("Bo"));
        View bosRow = rowWith(candidates, "Bo", R.id.iv_avatar);
        candidates.requestLayout();
        StartScreens.tap(bosRow);
        answer(admins, choosing, choose);
        waitFor(() -> team.members.get(bo.uid).getType() == TeamMemberType.Manager);
        assertEquals(TeamMemberType.Manager, team.members.get(bo.uid).getType());

        tap(settings.findViewById(R.id.ll_ownership));
        SelectOwnerActivity owners = next(settings);
        View heirs = owners.findViewById(R.id.recycler_view);
        waitFor(() -> texts(heirs).contains("Bo"));
        View heir = rowWith(heirs, "Bo", R.id.iv_avatar);
        heirs.requestLayout();
        StartScreens.tap(heir);
        confirm(owners.getString(R.string.common_button_ok));
        waitFor(() -> team.members.get(bo.uid).getType() == TeamMemberType.Owner);
        assertEquals(TeamMemberType.Owner, team.members.get(bo.uid).getType());
        assertEquals(TeamMemberType.Normal, team.members.get(me.uid).getType());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void anAtInAGroupChatMentionsTheMemberPickedByFinger() throws Exception {
        Store.User bo = user("Bo");
        String tid = localGroup("Bakers");
        NIMClient.getService(TeamService.class).addMembers(tid, Arrays.asList(bo.uid, user("Cy").uid));
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "fresh rolls"), false);
        MainActivity main = open(MainActivity.class, null);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        waitFor(() -> texts(tab).contains("Bakers"));
        StartScreens.tap(textView(tab, "Bakers"));
        ChatActivity chat = open(ChatActivity.class, started(main, ChatActivity.class));
        EditText input = chat.findViewById(R.id.et_content);
        input.getText().insert(input.getSelectionStart(), "@"); // typed: the cursor after it
        Intent picking = shadowOf(chat).peekNextStartedActivity();
        GroupMentionSelectActivity picker = next(chat);
        View rows = picker.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows).contains("Cy"));
        assertTrue(texts(rows).toString(), texts(rows).contains(picker.getString(R.string.mention_all_member)) && !texts(rows).contains("Mia"));
        View bosRow = rowWith(rows, "Bo", R.id.iv_avatar);
        rows.requestLayout();
        StartScreens.tap(bosRow);
        answer(chat, picking, picker);
        assertEquals("@Bo ", input.getText().toString());
    }

    @Test
    public void aMemberLeavesALocalGroupFromItsSettings() throws Exception {
        Store.User bo = user("Bo");
        StartScreens.post(base, "method=createLocalGroup&token=" + server.store().issueToken(bo) + "&groupName=Bakers&lat=52.52&lng=13.40");
        String tid = NimCloud.TEAMS.keySet().iterator().next();
        as(bo, () -> NIMClient.getService(TeamService.class).addMembers(tid, Arrays.asList(me.uid)));
        MainActivity main = open(MainActivity.class, null);
        LocalGroupDetailActivity detail = open(LocalGroupDetailActivity.class, LocalGroupDetailActivity.createIntent(main, tid));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("2 people"));
        tap(detail.findViewById(R.id.discover_group_setting));
        LocalGroupSettingActivity settings = next(detail);
        tap(settings.findViewById(R.id.btn_leave));
        confirm(settings.getString(R.string.common_button_leave));
        waitFor(settings::isFinishing);
        assertTrue(!NimCloud.TEAMS.get(tid).members.containsKey(me.uid));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aPrivateGroupIsRenamedAndDeletedByItsOwnerFromItsSettings() throws Exception {
        Store.User bo = user("Bo");
        Store.User cy = user("Cy");
        MainActivity main = open(MainActivity.class, null);
        com.obvolio.radar.tv.util.im.ImUtil.createTeam(main, new java.util.ArrayList<>(Arrays.asList(bo.uid, cy.uid)));
        waitFor(() -> !NimCloud.TEAMS.isEmpty());
        TeamImpl team = NimCloud.TEAMS.values().iterator().next();
        ChatActivity chat = open(ChatActivity.class, started(main, ChatActivity.class));
        StartScreens.tap(chat.findViewById(R.id.navigation).findViewById(R.id.navigation_right_iv));
        TeamChatSettingActivity settings = next(chat);
        waitFor(() -> texts(settings.getWindow().getDecorView()).contains("3"));

        tap(settings.findViewById(R.id.ll_group_name));
        Intent renaming = shadowOf(settings).peekNextStartedActivity();
        UpdateGroupNameActivity rename = next(settings);
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("Lunch");
        StartScreens.tap(rename.findViewById(R.id.navigation_right_tv));
        waitFor(rename::isFinishing);
        answer(settings, renaming, rename);
        assertEquals("Lunch", team.getName());
        waitFor(() -> texts(settings.getWindow().getDecorView()).contains("Lunch"));

        settings.getWindow().getDecorView().requestLayout();
        StartScreens.tap(settings.findViewById(R.id.btn_leave));
        confirm(settings.getString(R.string.common_button_ok));
        waitFor(settings::isFinishing);
        assertTrue(!NimCloud.TEAMS.containsKey(team.getId()));
    }

    @Test
    public void aHashGroupTurnsAwayAUserItBlockedOrOneTooFarAway() throws Exception {
        placeDevice();
        Store.User bo = user("Bo");
        String token = server.store().issueToken(bo);
        StartScreens.post(base, "method=createHashGroup&token=" + token + "&groupName=Picnic&locationLimit=3&lat=52.521&lng=13.401");
        String near = NimCloud.TEAMS.keySet().iterator().next();
        NIMClient.getService(TeamService.class).applyJoinTeam(near, "");
        StartScreens.post(base, "method=kickMember&token=" + token + "&tid=" + near + "&kickUser=" + me.uid + "&forbid=1");
        StartScreens.post(base, "method=createHashGroup&token=" + token + "&groupName=Beach&locationLimit=3&lat=41.39&lng=2.17");
        MainActivity main = open(MainActivity.class, null);
        for (String tid : NimCloud.TEAMS.keySet()) {
            HashGroupDetailActivity detail = open(HashGroupDetailActivity.class, HashGroupDetailActivity.createIntent(main, tid));
            waitFor(() -> texts(detail.getWindow().getDecorView()).stream().anyMatch(text -> text.endsWith("mi away")));
            tap(detail.findViewById(R.id.discover_group_join_the_group));
            String refusal = detail.getString(tid.equals(near) ? R.string.group_infoHash_blockToast : R.string.group_infoHash_distanceToast);
            waitFor(() -> refusal.equals(StartScreens.toastText()));
            assertEquals(refusal, StartScreens.toastText());
            assertTrue(!NimCloud.TEAMS.get(tid).isMyTeam());
        }
    }

    @Test
    public void noHashGroupIsMadeOnceTheQuotaIsUsedUp() throws Exception {
        placeDevice();
        me.profile.put("verifiedEmail", me.email);
        for (String name : new String[] {"One", "Two", "Three"}) {
            StartScreens.post(base, "method=createHashGroup&token=" + me.token + "&groupName=" + name);
        }
        MainActivity main = open(MainActivity.class, null);
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent(main, CreateGroupActivity.class));
        waitFor(() -> texts(create.findViewById(R.id.tv_desc)).stream().anyMatch(text -> text.contains("3")));
        tap(create.findViewById(R.id.rl_hash_group));
        String refusal = create.getString(R.string.group_create_amountlimitToast);
        waitFor(() -> refusal.equals(StartScreens.toastText()));
        assertEquals(refusal, StartScreens.toastText());
        for (Intent next; (next = shadowOf(create).getNextStartedActivity()) != null; ) {
            assertTrue(!CreateHashGroupActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        assertEquals(3, NimCloud.TEAMS.size());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aSecondTapOnAUsedUpHashQuotaIsRefusedToo() throws Exception {
        placeDevice();
        me.profile.put("verifiedEmail", me.email);
        for (String name : new String[] {"One", "Two", "Three"}) {
            StartScreens.post(base, "method=createHashGroup&token=" + me.token + "&groupName=" + name);
        }
        MainActivity main = open(MainActivity.class, null);
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent(main, CreateGroupActivity.class));
        waitFor(() -> texts(create.findViewById(R.id.tv_desc)).stream().anyMatch(text -> text.contains("3")));
        String refusal = create.getString(R.string.group_create_amountlimitToast);
        for (int tap = 1; tap <= 2; tap++) {
            int toasts = ShadowToast.shownToastCount();
            StartScreens.tap(create.findViewById(R.id.rl_hash_group));
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            for (Intent next; (next = shadowOf(create).getNextStartedActivity()) != null; ) {
                assertFalse("tap " + tap + " opened the form", CreateHashGroupActivity.class.getName().equals(next.getComponent().getClassName()));
            }
            assertEquals(refusal, StartScreens.toastText());
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aLocalGroupIsMadeAtThePickedPlaceThoughTheDevicesFixComesLater() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        LocalGroupCoverAndLocationActivity cover = open(LocalGroupCoverAndLocationActivity.class,
                LocalGroupCoverAndLocationActivity.newIntent(main, "Bakers", "Bread on Sundays", "Food"));
        StartScreens.tap(cover.findViewById(R.id.tv_address));
        Intent place = started(cover, LocationActivity.class);
        LocationActivity picker = open(LocationActivity.class, place);
        picker.setPickedLocation(1, 48.86, 2.35, "Louvre");
        shadowOf(cover).receiveResult(place, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Back on the screen, the device's own fix (Berlin) comes in.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        LocationHelper helper = org.robolectric.util.ReflectionHelpers.getField(cover, "locationHelper");
        ((LocationHelper.LocationLoadedListener) org.robolectric.util.ReflectionHelpers.getField(helper, "locationLoadedListener")).onLocationLoaded(1, fix);
        StartScreens.tap(cover.findViewById(R.id.tv_create));
        String tid = started(cover, ChatActivity.class).getStringExtra("session_id");
        String ext = NimCloud.TEAMS.get(tid).getExtServer();
        assertTrue(ext, ext.contains("\"lat\":48.86") && ext.contains("\"lng\":2.35"));
    }

    @Test
    public void eachGroupsRowInTheMessagesTabShowsItsName() throws Exception {
        String tid = localGroup("Bakers");
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "fresh rolls"), false);
        waitFor(() -> TeamManager.getInstance().getTeam(tid) != null);
        MainActivity main = open(MainActivity.class, null);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        StartScreens.post(base, "method=createHashGroup&token=" + me.token + "&groupName=Picnic");
        StartScreens.post(base, "method=createLocalGroup&token=" + me.token + "&groupName=Bread");
        waitFor(() -> TeamManager.getInstance().getTeams().size() == 3);
        for (Team team : TeamManager.getInstance().getTeams()) {
            if ("Picnic".equals(team.getName())) {
                NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(team.getId(), SessionTypeEnum.Team, "at noon"), false);
            } else if ("Bread".equals(team.getName())) {
                NIMClient.getService(TeamService.class).updateTeam(team.getId(), TeamFieldEnum.Name, "Rye");
            }
        }
        waitFor(() -> texts(tab).containsAll(Arrays.asList("Bakers", "Picnic", "Rye")));
        assertTrue(texts(tab).toString(), texts(tab).containsAll(Arrays.asList("Bakers", "Picnic", "Rye")));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void beingMadeAnAdminIsListedInTheGroupNotifications() throws Exception {
        Store.User bo = user("Bo");
        String token = server.store().issueToken(bo);
        StartScreens.post(base, "method=createLocalGroup&token=" + token + "&groupName=Bakers&lat=52.52&lng=13.40");
        String tid = NimCloud.TEAMS.keySet().iterator().next();
        as(bo, () -> NIMClient.getService(TeamService.class).addMembers(tid, Arrays.asList(me.uid)));
        MainActivity main = open(MainActivity.class, null);
        StartScreens.post(base, "method=appointAdm&token=" + token + "&tid=" + tid + "&target=" + me.uid + "&opt=1");
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        String row = main.getString(R.string.group_notification);
        waitFor(() -> texts(tab).contains(row));
        tap(tab, row);
        GroupNotificationActivity notices = next(main);
        View list = notices.findViewById(R.id.recycler_view);
        String admin = notices.getString(R.string.group_groupNotice_setAdmin);
        waitFor(() -> texts(list).stream().anyMatch(text -> text.endsWith(admin)));
        assertTrue(texts(list).contains("Bakers"));
        assertTrue(texts(list).stream().anyMatch(text -> text.endsWith(admin)));

        // I leave Bakers from its settings; the notice still names the group I was in.
        waitFor(() -> texts(tab).contains("Bakers"));
        StartScreens.tap(textView(tab, "Bakers"));
        ChatActivity chat = open(ChatActivity.class, started(main, ChatActivity.class));
        StartScreens.tap(chat.findViewById(R.id.navigation).findViewById(R.id.navigation_right_iv));
        LocalGroupDetailActivity detail = next(chat);
        StartScreens.tap(detail.findViewById(R.id.discover_group_setting));
        LocalGroupSettingActivity settings = next(detail);
        StartScreens.tap(settings.findViewById(R.id.btn_leave));
        confirm(settings.getString(R.string.common_button_leave));
        waitFor(settings::isFinishing);
        assertTrue(!NimCloud.TEAMS.get(tid).isMyTeam());
        StartScreens.tap(textView(tab, row));
        View again = ((GroupNotificationActivity) next(main)).findViewById(R.id.recycler_view);
        waitFor(() -> texts(again).stream().anyMatch(text -> text.endsWith(admin)));
        assertTrue(texts(again).contains("Bakers"));
        assertTrue(texts(again).stream().anyMatch(text -> text.endsWith(admin)));
    }
}
