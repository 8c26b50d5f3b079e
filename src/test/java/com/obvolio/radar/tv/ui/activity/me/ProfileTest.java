package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's profile from the me menu: followers with follow per row, the level screen, editing. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MeTab tab;
    private Store.User me;
    private Store.User fan;

    @Before
    public void setUp() throws Exception {
        tab = new MeTab().start("eli@example.com");
        StartScreens.post(tab.base, "method=platformRegister&email=fay@example.com&password=secret2024");
        me = tab.user("eli@example.com");
        fan = tab.user("fay@example.com");
    }

    @After
    public void tearDown() {
        tab.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void followerRowFollowsBack() throws Exception {
        tab.post(fan.token, "method=follow&follow_uid=" + me.uid);
        FollowersActivity followers = tab.open(R.id.me_follower, FollowersActivity.class);
        RecyclerView list = followers.findViewById(R.id.follows);
        MeTab.waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("fay", ((TextView) list.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.follow).performClick();
        MeTab.waitFor(() -> tab.server.store().isFollowing(me.uid, fan.uid));
        assertTrue(tab.server.store().isFollowing(me.uid, fan.uid));
        StartScreens.tap(list.getChildAt(0).findViewById(R.id.headImage));
        tab.next(followers, com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity.class);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aFollowerWhoLeftIsGoneAfterAPullRefresh() throws Exception {
        tab.post(fan.token, "method=follow&follow_uid=" + me.uid);
        FollowersActivity followers = tab.open(R.id.me_follower, FollowersActivity.class);
        RecyclerView list = followers.findViewById(R.id.follows);
        MeTab.waitFor(() -> list.getChildCount() > 0);
        tab.post(fan.token, "method=unfollow&follow_uid=" + me.uid);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = followers.findViewById(R.id.follow_refresh);
        pulled(refresh);
        MeTab.waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** What a pull down the list ends in: the layout shows its spinner and tells its listener. */
    private static void pulled(androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh) {
        refresh.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        MeTab.idle();
    }

    @Test
    public void levelScreenShowsTheViewerAndStreamerLevels() throws Exception {
        tab.server.store().table(Store.GIFT_SENDS).put("1", Reply.map("uid", me.uid, "to", fan.uid, "coins", 250));
        tab.server.store().table(Store.GIFT_SENDS).put("2", Reply.map("uid", fan.uid, "to", me.uid, "coins", 2250));
        ExpActivity level = tab.open(R.id.me_level, ExpActivity.class);
        TextView viewerLevel = level.findViewById(R.id.exp_current_level);
        MeTab.waitFor(() -> "3".equals(viewerLevel.getText().toString()));
        assertEquals("3", viewerLevel.getText().toString());
        assertEquals("Silver 3", ((TextView) level.findViewById(R.id.anchor_level_value)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void editedWorkIsSavedAndShownOnTheEditScreen() throws Exception {
        StartScreens.tap(tab.main.findViewById(R.id.me_home_edit_profile));
        com.obvolio.radar.tv.ui.activity.ViewProfileActivity profile =
                tab.next(tab.main, com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class);
        assertFalse(profile.findViewById(R.id.friend_layout_2).isShown());
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit =
                tab.next(profile, com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity.class);
        assertFalse(edit.findViewById(R.id.edit_profile_progress_bar).isShown()); // nothing is being saved
        StartScreens.tap(edit.findViewById(R.id.edit_profile_work_root));
        com.obvolio.radar.tv.ui.activity.profile.ProfileInputTextActivity work =
                tab.next(edit, com.obvolio.radar.tv.ui.activity.profile.ProfileInputTextActivity.class);
        ((android.widget.EditText) work.findViewById(R.id.et_text)).setText("Pilot");
        work.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(work::isFinishing);
        assertEquals("Pilot", ((java.util.Map<?, ?>) me.profile.get("otherDetail")).get("work"));
        MeTab.giveResult(edit, work);
        assertEquals("Pilot", ((TextView) edit.findViewById(R.id.profile_work)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void anotherUsersProfileCountsFollowsUnfollowsAndOpensTheFollowingListAndTheChat() throws Exception {
        tab.post(fan.token, "method=follow&follow_uid=" + me.uid);
        String photo = StartScreens.picture(tab.server, 640, 480);
        tab.post(fan.token, "method=addMoments&type=1&content=Pier&url="
                + java.net.URLEncoder.encode("[{\"u\":\"" + photo + "\",\"w\":640,\"h\":480}]", "UTF-8"));
        com.obvolio.radar.tv.ui.activity.ViewProfileActivity profile = org.robolectric.Robolectric.buildActivity(
                com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class,
                com.obvolio.radar.tv.ui.activity.ViewProfileActivity.createUidIntent(tab.main, fan.uid)).setup().get();
        android.view.View thumbnail = profile.findViewById(R.id.iv_item_gridsingle_imageview);
        MeTab.waitFor(() -> thumbnail.getTag(R.id.glide_view_tag_id) != null
                && ((com.bumptech.glide.request.Request) thumbnail.getTag(R.id.glide_view_tag_id)).isComplete());
        assertEquals(photo, org.robolectric.util.ReflectionHelpers.getField(thumbnail.getTag(R.id.glide_view_tag_id), "model"));
        assertTrue(((com.bumptech.glide.request.Request) thumbnail.getTag(R.id.glide_view_tag_id)).isComplete());
        TextView following = profile.findViewById(R.id.me_favorites);
        MeTab.waitFor(() -> "1".equals(following.getText().toString()));
        assertEquals("1", following.getText().toString());
        assertEquals("0", ((TextView) profile.findViewById(R.id.me_follower)).getText().toString());
        assertFalse(profile.findViewById(R.id.bt_retry).isShown());
        assertEquals("@fay", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        TextView button = profile.findViewById(R.id.friend_2_text);
        assertEquals(profile.getString(R.string.profile_button_follow), button.getText().toString());
        assertEquals("Chat", ((TextView) profile.findViewById(R.id.friend_1_text)).getText().toString());

        StartScreens.tap(profile.findViewById(R.id.friend_layout_2));
        MeTab.waitFor(() -> tab.server.store().isFollowing(me.uid, fan.uid));
        assertTrue(tab.server.store().isFollowing(me.uid, fan.uid));
        MeTab.waitFor(() -> profile.getString(R.string.profile_button_following).contentEquals(button.getText()));
        assertEquals(profile.getString(R.string.profile_button_following), button.getText().toString());
        profile.findViewById(R.id.friend_layout_2).performClick();
        MeTab.waitFor(() -> !tab.server.store().isFollowing(me.uid, fan.uid));
        assertFalse(tab.server.store().isFollowing(me.uid, fan.uid));

        StartScreens.tap(profile.findViewById(R.id.me_favorites));
        RecyclerView list = tab.next(profile, FavoritesActivity.class).findViewById(R.id.favorites);
        MeTab.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("eli", ((TextView) list.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());

        StartScreens.tap(profile.findViewById(R.id.ll_flow));
        tab.next(profile, com.obvolio.radar.tv.flow.FlowPageActivity.class);
        StartScreens.tap(profile.findViewById(R.id.fl_menu));
        tab.next(profile, com.obvolio.radar.tv.flow.FlowSettingsActivity.class);
        org.robolectric.Shadows.shadowOf(profile).clearNextStartedActivities();
        StartScreens.tap(profile.findViewById(R.id.friend_layout_1));
        tab.next(profile, com.obvolio.radar.tv.ui.activity.im.ChatActivity.class);
    }

    /** Another user's profile whose details the server answers as an empty list, as for one who never filled them in. */
    @Test
    public void anotherUsersProfileWithItsDetailsAnEmptyListShowsHisName() throws Exception {
        fan.profile.put("otherDetail", new java.util.ArrayList<>());
        com.obvolio.radar.tv.ui.activity.ViewProfileActivity profile = org.robolectric.Robolectric.buildActivity(
                com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class,
                com.obvolio.radar.tv.ui.activity.ViewProfileActivity.createUidIntent(tab.main, fan.uid)).setup().get();
        TextView name = profile.findViewById(R.id.tv_user_name);
        MeTab.waitFor(() -> "@fay".equals(name.getText().toString()));
        assertEquals("@fay", name.getText().toString());
    }

    /** A streamer's profile a few seconds after he went live: live for those seconds; a finger on it opens his room. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aStreamersProfileCountsHisLiveTimeFromWhenHeWentLive() throws Exception {
        tab.post(fan.token, "method=goLive&topic=hello");
        com.obvolio.radar.tv.ui.activity.ViewProfileActivity profile = org.robolectric.Robolectric.buildActivity(
                com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class,
                com.obvolio.radar.tv.ui.activity.ViewProfileActivity.createUidIntent(tab.main, fan.uid)).setup().get();
        TextView live = profile.findViewById(R.id.me_live_descirbe_tv);
        MeTab.waitFor(() -> live.length() > 0);
        assertTrue(profile.findViewById(R.id.ll_watch_profile_live_root).isShown());
        assertTrue(live.getText().toString(), live.getText().toString().startsWith("Live for 00:00:"));
        shadowOf(profile).clearNextStartedActivities();
        StartScreens.tap(live);
        MeTab.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMenuOpensMyRecordsAndTheWeeklyChecklist() throws Exception {
        StartScreens.tap(tab.main.findViewById(R.id.layout_contribution));
        tab.next(tab.main, RecordsActivity.class);
        StartScreens.tap(tab.main.findViewById(R.id.me_mission));
        assertTrue(tab.next(tab.main, com.obvolio.radar.tv.ui.activity.H5Activity.class).getIntent().toUri(0).contains("userTask"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void olderProfileFollowsAndOpensTheAvatarTheFollowingListAndTheRecords() throws Exception {
        tab.post(fan.token, "method=follow&follow_uid=" + me.uid);
        tab.server.store().table(Store.GIFT_SENDS).put("1", Reply.map("uid", me.uid, "to", fan.uid, "coins", 250));
        ProfileActivity profile = org.robolectric.Robolectric.buildActivity(ProfileActivity.class,
                new android.content.Intent().putExtra("uid", fan.uid)).setup().get();
        com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView followers = profile.findViewById(R.id.mini_card_info_follows);
        MeTab.waitFor(() -> "0".equals(followers.getUpText()));
        assertEquals("0", followers.getUpText());
        assertEquals("Message", ((TextView) profile.findViewById(R.id.profile_tv_friend)).getText().toString());
        assertFalse(profile.findViewById(R.id.live_state).isShown());

        StartScreens.tap(profile.findViewById(R.id.profile_follow_layout));
        MeTab.waitFor(() -> "1".equals(followers.getUpText()));
        assertTrue(tab.server.store().isFollowing(me.uid, fan.uid));
        profile.findViewById(R.id.profile_follow_layout).performClick();
        MeTab.pressDialogButton(android.R.id.button1);
        MeTab.waitFor(() -> "0".equals(followers.getUpText()));
        assertFalse(tab.server.store().isFollowing(me.uid, fan.uid));

        StartScreens.tap(profile.findViewById(R.id.profile_friend_layout));
        tab.next(profile, com.obvolio.radar.tv.ui.activity.im.ChatActivity.class);
        StartScreens.tap(profile.findViewById(R.id.circle_iv_head_portrait));
        com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity avatar =
                tab.next(profile, com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity.class);
        StartScreens.tap(avatar.findViewById(R.id.img));
        MeTab.waitFor(avatar::isFinishing);
        assertTrue(avatar.isFinishing());
        StartScreens.tap(profile.findViewById(R.id.nav_right));
        com.obvolio.radar.tv.ui.activity.UserSettingActivity settings =
                tab.next(profile, com.obvolio.radar.tv.ui.activity.UserSettingActivity.class);
        StartScreens.tap(settings.findViewById(R.id.ll_report));
        tab.next(settings, com.obvolio.radar.tv.ui.activity.ReportActivity.class);
        FavoritesActivity favorites = tab.open(profile, R.id.mini_card_info_favorites, FavoritesActivity.class);
        RecyclerView list = favorites.findViewById(R.id.favorites);
        MeTab.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("eli", ((TextView) list.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());

        StartScreens.tap(profile.findViewById(R.id.layout_contribution));
        RecordsActivity records = tab.next(profile, RecordsActivity.class);
        TextView name = records.findViewById(R.id.contributor_user_name);
        RecyclerView givers = records.findViewById(R.id.contribution_list);
        MeTab.waitFor(() -> givers.getAdapter() != null && givers.getAdapter().getItemCount() > 1);
        assertEquals(2, givers.getAdapter().getItemCount());
        assertEquals("fay", name.getText().toString());

        // A profile that can't load keeps the layout's follow text.
        ProfileActivity missing = org.robolectric.Robolectric.buildActivity(ProfileActivity.class,
                new android.content.Intent().putExtra("uid", "999999")).setup().get();
        assertEquals("", ((TextView) missing.findViewById(R.id.profile_tv_follow)).getText().toString());
    }

    /** The me tab's profile, then its editor. */
    private com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity editProfile() throws Exception {
        com.obvolio.radar.tv.ui.activity.ViewProfileActivity profile =
                tab.open(R.id.me_home_edit_profile, com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class);
        return tab.next(profile, com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity.class);
    }

    /** An editor's bar (title, Save) comes first, above its field; taps its Save. */
    private static void tapSave(android.app.Activity editor, int field, int save) {
        android.view.View bar = editor.findViewById(R.id.navigation);
        assertTrue(bar.getBottom() + " px", bar.getBottom() <= editor.findViewById(field).getTop());
        StartScreens.tap(editor.findViewById(save));
    }

    /** Taps the grid's "+" square, picks a picture in the gallery, lets the crop screen crop it; returns to edit. */
    private void addFromGallery(com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit, int count)
            throws Exception {
        com.obvolio.radar.tv.ui.view.drag.DraggableSquareView photos = edit.findViewById(R.id.edit_profile_drag_square);
        photos.getChildAt(count).performClick();
        PhotoActivity picker = tab.next(edit, PhotoActivity.class);
        pickAndCrop(picker, count);
        assertEquals(12, shadowOf(picker).getResultCode());
        shadowOf(edit).receiveResult(picker.getIntent(), 12, shadowOf(picker).getResultIntent());
        // The stand-in numbers the files as they arrive: this upload ends before the next picture's starts.
        java.util.Map<?, ?> uploads = org.robolectric.util.ReflectionHelpers.getField(edit, "uploadResults");
        MeTab.waitFor(() -> !uploads.containsValue(""));
    }

    /** The gallery answers the picker with a picture, the crop screen crops it; the picker is done. */
    private void pickAndCrop(PhotoActivity picker, int count) throws Exception {
        android.content.Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, gallery.getAction());
        java.io.File picture = new java.io.File(picker.getCacheDir(), "beach" + count + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        android.content.Intent cropping = shadowOf(picker).getNextStartedActivityForResult().intent;
        com.yalantis.ucrop.UCropActivity crop = org.robolectric.Robolectric.buildActivity(
                com.yalantis.ucrop.UCropActivity.class, cropping).setup().get();
        shadowOf(picker).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        MeTab.waitFor(picker::isFinishing);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void photosAreAddedFromTheGalleryCroppedUploadedReorderedAndOneIsAlwaysKept() throws Exception {
        // A device with its shared storage mounted, whose user lets the app read pictures.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(tab.main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        com.obvolio.radar.tv.ui.activity.ViewProfileActivity profile =
                tab.open(R.id.me_home_edit_profile, com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class);
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit =
                tab.next(profile, com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity.class);
        addFromGallery(edit, 0);
        addFromGallery(edit, 1);
        com.obvolio.radar.tv.ui.view.drag.DraggableSquareView photos = edit.findViewById(R.id.edit_profile_drag_square);
        photos.measure(0, 0);
        photos.layout(0, 0, photos.getMeasuredWidth(), photos.getMeasuredHeight());
        photos.getChildAt(1).performLongClick();
        android.view.View first = photos.getChildAt(0);
        photos.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
                first.getLeft() + 5, first.getTop() + 5, 0));

        edit.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(() -> me.profile.get("userimglist") != null);
        java.util.List<?> saved = (java.util.List<?>) me.profile.get("userimglist");
        assertEquals(2, saved.size());
        assertTrue(String.valueOf(saved.get(0)).startsWith(tab.base + "uploads/2/"));
        assertTrue(String.valueOf(saved.get(1)).startsWith(tab.base + "uploads/1/"));
        assertEquals(saved.get(0), me.profile.get("userimg"));

        // On a phone, her pictures now the server's: one added, another taken out, Save keeps the one left and the new one.
        MeTab.giveResult(profile, edit);
        StartScreens.tap(profile.findViewById(R.id.fl_menu));
        edit = tab.next(profile, com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity.class);
        photos = edit.findViewById(R.id.edit_profile_drag_square);
        addFromGallery(edit, 2);
        StartScreens.tap(photos.getChildAt(0));
        StartScreens.tap(edit.findViewById(R.id.navigation_right_tv));
        android.view.View spinner = edit.findViewById(R.id.edit_profile_progress_bar);
        MeTab.waitFor(() -> !saved.equals(me.profile.get("userimglist")) && spinner.getVisibility() == android.view.View.GONE);
        java.util.List<?> kept = (java.util.List<?>) me.profile.get("userimglist");
        assertEquals(saved.get(1), kept.get(0));
        assertTrue(kept.toString(), kept.size() == 2 && String.valueOf(kept.get(1)).startsWith(tab.base + "uploads/3/"));
        assertEquals(android.view.View.GONE, spinner.getVisibility());

        photos.getChildAt(0).performClick();
        photos.getChildAt(0).performClick();
        edit.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(kept, me.profile.get("userimglist"));
    }

    /** Lays the list out and clicks the row showing the text. */
    private static void clickRow(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.List<TextView> texts = new java.util.ArrayList<>();
            StartScreens.collect(list.getChildAt(i), TextView.class, texts);
            for (TextView view : texts) {
                if (text.contentEquals(view.getText())) {
                    list.getChildAt(i).performClick();
                    MeTab.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps by finger the list's row showing the text, once the list holds rows. */
    private static void tapRow(RecyclerView list, String text) throws InterruptedException {
        MeTab.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int position = ((com.obvolio.radar.tv.ui.adapter.HometownAdapter) list.getAdapter()).getHometowns().indexOf(text);
        list.scrollToPosition(position);
        MeTab.idle();
        android.view.View row = list.getLayoutManager().findViewByPosition(position);
        StartScreens.tap(row != null ? row : list); // no row laid out: the list itself is out of reach
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @SuppressWarnings("unchecked")
    public void relationshipInterestsWithACustomTagAndHometownAreSaved() throws Exception {
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit = editProfile();
        MeTab.waitFor(() -> !com.obvolio.radar.tv.util.PrefsUtil.getStringSet(edit, "profile_relationship").isEmpty());
        java.util.Map<String, Object> detail = (java.util.Map<String, Object>) me.profile.computeIfAbsent("otherDetail",
                key -> new java.util.LinkedHashMap<String, Object>());

        com.obvolio.radar.tv.ui.activity.profile.EventTitleActivity relationship = tab.open(edit,
                R.id.edit_profile_emotion_root, com.obvolio.radar.tv.ui.activity.profile.EventTitleActivity.class);
        clickRow(relationship.findViewById(R.id.event_title_recycler_view), "Married");
        relationship.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(relationship::isFinishing);
        assertEquals("Married", ((java.util.Map<?, ?>) me.profile.get("otherDetail")).get("relationship"));

        com.obvolio.radar.tv.ui.activity.profile.ProfileInterestActivity sports = tab.open(edit,
                R.id.edit_profile_sports_root, com.obvolio.radar.tv.ui.activity.profile.ProfileInterestActivity.class);
        clickRow(sports.findViewById(R.id.interest_recycler_view), "Running");
        com.obvolio.radar.tv.ui.activity.profile.ProfileAddCustomActivity custom = tab.open(sports,
                R.id.profile_my_interest_add_custom, com.obvolio.radar.tv.ui.activity.profile.ProfileAddCustomActivity.class);
        ((android.widget.EditText) custom.findViewById(R.id.et_text)).setText("Kitesurfing");
        custom.findViewById(R.id.navigation_right_tv).performClick();
        shadowOf(sports).receiveResult(custom.getIntent(), shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        sports.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(sports::isFinishing);
        assertEquals(java.util.Arrays.asList("Kitesurfing", "Running"),
                ((java.util.Map<?, ?>) me.profile.get("otherDetail")).get("sports"));

        StartScreens.tap(edit.findViewById(R.id.edit_profile_hometown_root));
        com.obvolio.radar.tv.ui.activity.profile.ProfileHometownActivity hometown =
                tab.next(edit, com.obvolio.radar.tv.ui.activity.profile.ProfileHometownActivity.class);
        tapRow(hometown.findViewById(R.id.home_town_recycler_view), "Japan");
        MeTab.waitFor(hometown::isFinishing);
        assertEquals("Japan", ((java.util.Map<?, ?>) me.profile.get("otherDetail")).get("hometown"));
        MeTab.giveResult(edit, hometown);
        assertEquals("Japan", ((TextView) edit.findViewById(R.id.profile_home_town)).getText().toString());

        StartScreens.tap(edit.findViewById(R.id.edit_profile_hometown_root));
        com.obvolio.radar.tv.ui.activity.profile.ProfileHometownActivity country =
                tab.next(edit, com.obvolio.radar.tv.ui.activity.profile.ProfileHometownActivity.class);
        tapRow(country.findViewById(R.id.home_town_recycler_view), "United States");
        com.obvolio.radar.tv.ui.activity.profile.ProfileCityActivity city =
                tab.next(country, com.obvolio.radar.tv.ui.activity.profile.ProfileCityActivity.class);
        tapRow(city.findViewById(R.id.home_town_recycler_view), "Portland");
        MeTab.waitFor(city::isFinishing);
        assertEquals("Portland", ((java.util.Map<?, ?>) me.profile.get("otherDetail")).get("hometown"));
        MeTab.giveResult(country, city);
        assertTrue(country.isFinishing());
        MeTab.giveResult(edit, country);
        assertEquals("Portland", ((TextView) edit.findViewById(R.id.profile_home_town)).getText().toString());
    }

    /** Started with no profile (no "userInfo" extra), the sports screen opens, adds nothing and keeps the saved sports. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @SuppressWarnings("unchecked")
    public void anInterestScreenWithNoProfileOpensAndKeepsTheSavedSports() throws Exception {
        java.util.Map<String, Object> detail = (java.util.Map<String, Object>) me.profile.computeIfAbsent("otherDetail",
                key -> new java.util.LinkedHashMap<String, Object>());
        detail.put("sports", java.util.Arrays.asList("Running"));
        android.content.Intent intent = new android.content.Intent(tab.main,
                com.obvolio.radar.tv.ui.activity.profile.ProfileInterestActivity.class).putExtra("type", 11);
        com.obvolio.radar.tv.ui.activity.profile.ProfileInterestActivity sports = org.robolectric.Robolectric.buildActivity(
                com.obvolio.radar.tv.ui.activity.profile.ProfileInterestActivity.class, intent).setup().get();
        shadowOf(sports).clearNextStartedActivities(); // the permission request made on start
        StartScreens.tap(sports.findViewById(R.id.profile_my_interest_add_custom));
        assertEquals(null, shadowOf(sports).getNextStartedActivity());
        sports.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(() -> !java.util.Arrays.asList("Running").equals(detail.get("sports")));
        assertEquals(java.util.Arrays.asList("Running"), detail.get("sports"));
    }

    /** Back from the city list, the country list shows each country once. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theCountryListShowsEachCountryOnceAfterTheCityList() throws Exception {
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit = editProfile();
        StartScreens.tap(edit.findViewById(R.id.edit_profile_hometown_root));
        org.robolectric.android.controller.ActivityController<com.obvolio.radar.tv.ui.activity.profile.ProfileHometownActivity> country =
                org.robolectric.Robolectric.buildActivity(com.obvolio.radar.tv.ui.activity.profile.ProfileHometownActivity.class,
                        shadowOf(edit).getNextStartedActivity()).setup();
        RecyclerView list = country.get().findViewById(R.id.home_town_recycler_view);
        tapRow(list, "United States");
        com.obvolio.radar.tv.ui.activity.profile.ProfileCityActivity city =
                tab.next(country.get(), com.obvolio.radar.tv.ui.activity.profile.ProfileCityActivity.class);
        int count = list.getAdapter().getItemCount();
        city.finish(); // back, with no city chosen
        country.pause().stop().restart().start().resume();
        MeTab.waitFor(() -> list.getAdapter().getItemCount() != count);
        java.util.List<String> countries = ((com.obvolio.radar.tv.ui.adapter.HometownAdapter) list.getAdapter()).getHometowns();
        assertEquals(1, java.util.Collections.frequency(countries, "Japan"));
        assertEquals(count, countries.size());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void basicInfoScreensSaveNameSignatureBirthdayAndGenderWithinTheirRules() throws Exception {
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit = editProfile();
        StartScreens.tap(edit.findViewById(R.id.edit_profile_base_information));
        ProfileSetActivity basic = tab.next(edit, ProfileSetActivity.class);

        NickNameActivity nick = tab.open(basic, R.id.profile_nick_name, NickNameActivity.class);
        ((android.widget.EditText) nick.findViewById(R.id.et_nickname)).setText("Eli");
        tapSave(nick, R.id.et_nickname, R.id.navigation_right_tv);
        MeTab.waitFor(() -> "Eli".equals(me.profile.get("nickname")));
        assertEquals("Eli", me.profile.get("nickname"));

        UserNameActivity name = tab.open(basic, R.id.profile_user_name, UserNameActivity.class);
        ((android.widget.EditText) name.findViewById(R.id.et_username)).setText(fan.name()); // fay's
        tapSave(name, R.id.et_username, R.id.navigation_right_tv);
        String taken = name.getString(R.string.profile_edit_usernameToast);
        MeTab.waitFor(() -> taken.equals(MeTab.toast()));
        assertEquals(taken, MeTab.toast());
        assertEquals("eli", me.profile.get("name"));
        ((android.widget.EditText) name.findViewById(R.id.et_username)).setText("eli_pilot");
        tapSave(name, R.id.et_username, R.id.navigation_right_tv);
        MeTab.waitFor(() -> "eli_pilot".equals(me.profile.get("name")));
        assertEquals("eli_pilot", me.profile.get("name"));

        SignatureActivity signature = tab.open(basic, R.id.signature, SignatureActivity.class);
        ((android.widget.EditText) signature.findViewById(R.id.et_signature)).setText("Flying high over the hills every weekend");
        tapSave(signature, R.id.et_signature, R.id.signature_save);
        MeTab.waitFor(signature::isFinishing);
        assertEquals("Flying high over the hills every", me.profile.get("signature"));
        shadowOf(basic).receiveResult(signature.getIntent(), android.app.Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        assertEquals("Flying high over the hills every", ((TextView) basic.findViewById(R.id.signature)).getText().toString());

        Object birthdayBefore = me.profile.get("birthday");
        BirthdayActivity birthday = tab.open(basic, R.id.birthday, BirthdayActivity.class);
        java.util.List<android.widget.DatePicker> pickers = new java.util.ArrayList<>();
        StartScreens.collect(birthday.findViewById(R.id.date_picker), android.widget.DatePicker.class, pickers);
        java.util.Calendar now = java.util.Calendar.getInstance();
        pickers.get(0).updateDate(now.get(java.util.Calendar.YEAR) - 16, 0, 1);
        birthday.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.idle();
        assertFalse(birthday.isFinishing());
        assertEquals(birthdayBefore, me.profile.get("birthday"));
        pickers.get(0).updateDate(now.get(java.util.Calendar.YEAR) - 20, 4, 7);
        birthday.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(() -> !java.util.Objects.equals(birthdayBefore, me.profile.get("birthday")));
        assertEquals((now.get(java.util.Calendar.YEAR) - 20) + "0507", me.profile.get("birthday"));

        GenderActivity gender = tab.open(basic, R.id.gender, GenderActivity.class);
        android.widget.ListView genders = gender.findViewById(R.id.lv_gender);
        shadowOf(genders).performItemClick(1);
        gender.findViewById(R.id.navigation_right_tv).performClick();
        shadowOf(basic).receiveResult(gender.getIntent(), android.app.Activity.RESULT_OK, shadowOf(gender).getResultIntent());
        int picked = shadowOf(gender).getResultIntent().getIntExtra("gender_number", -1);
        MeTab.waitFor(() -> Integer.valueOf(picked).equals(me.profile.get("sex")));
        assertEquals(picked, me.profile.get("sex"));

        basic.findViewById(R.id.profile_set_event_title).performClick();
        assertEquals(basic.getString(R.string.profile_edit_eventtitleHint), MeTab.toast());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aNicknameThatFailedToSaveIsSavedOnTheNextTap() throws Exception {
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit = editProfile();
        StartScreens.tap(edit.findViewById(R.id.edit_profile_base_information));
        ProfileSetActivity basic = tab.next(edit, ProfileSetActivity.class);
        NickNameActivity nick = tab.open(basic, R.id.profile_nick_name, NickNameActivity.class);
        ((android.widget.EditText) nick.findViewById(R.id.et_nickname)).setText("Eli");
        String token = me.token;
        me.token = "signed-in-elsewhere"; // the server refuses this save
        tapSave(nick, R.id.et_nickname, R.id.navigation_right_tv);
        MeTab.waitFor(() -> !nick.findViewById(R.id.progress_bar).isShown());
        me.token = token;
        tapSave(nick, R.id.et_nickname, R.id.navigation_right_tv);
        MeTab.waitFor(() -> "Eli".equals(me.profile.get("nickname")));
        assertEquals("Eli", me.profile.get("nickname"));
    }

    /** A birthday chosen on the month, day and year wheels is the one saved. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aBirthdayChosenOnTheWheelsIsTheOneSaved() throws Exception {
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit = editProfile();
        StartScreens.tap(edit.findViewById(R.id.edit_profile_base_information));
        BirthdayActivity birthday = tab.open(tab.next(edit, ProfileSetActivity.class), R.id.birthday, BirthdayActivity.class);
        android.widget.NumberPicker year = (android.widget.NumberPicker)
                ((android.view.ViewGroup) birthday.findViewById(R.id.birthday_selector)).getChildAt(2);
        year.setValue(1990); // the year wheel turned from 2000, as its scroll does
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 2000, 1990);
        MeTab.idle();
        assertEquals("August,15,1990", ((TextView) birthday.findViewById(R.id.tv_birthday)).getText().toString());
        birthday.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(() -> "19900815".equals(me.profile.get("birthday")));
        assertEquals("19900815", me.profile.get("birthday"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void avatarIsChangedFromTheGalleryOnTheBasicInfoScreen() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(tab.main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        me.profile.put("userimg", StartScreens.picture(tab.server, 640, 640));
        com.obvolio.radar.tv.App.userInfo.setUserimg((String) me.profile.get("userimg")); // as loaded at log-in
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit = editProfile();
        edit.findViewById(R.id.edit_profile_base_information).performClick();
        // Started as on a device, where the basic info gets its own copy of my profile.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(edit).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ProfileSetActivity basic = org.robolectric.Robolectric.buildActivity(ProfileSetActivity.class,
                android.content.Intent.CREATOR.createFromParcel(parcel)).setup().get();
        android.view.View avatar = basic.findViewById(R.id.headImage);
        MeTab.waitFor(() -> ((com.bumptech.glide.request.Request) avatar.getTag(R.id.glide_view_tag_id)).isComplete()
                && !avatar.isLayoutRequested());
        assertTrue(avatar.getHeight() >= 48 * basic.getResources().getDisplayMetrics().density); // my picture, a finger high
        StartScreens.tap(avatar);
        java.util.List<RecyclerView> choices = new java.util.ArrayList<>();
        StartScreens.collect(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RecyclerView.class, choices);
        clickRow(choices.get(0), basic.getString(R.string.common_button_choosePhoto));
        PhotoActivity picker = tab.next(basic, PhotoActivity.class);
        pickAndCrop(picker, 0);
        // The picker hands the upload to RadarService, which outlives it.
        for (android.content.Intent started; (started = shadowOf(picker.getApplication()).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_headportrait".equals(started.getAction())) {
                org.robolectric.Robolectric.buildService(com.obvolio.radar.tv.service.RadarService.class, started)
                        .create().startCommand(0, 1);
            }
        }
        MeTab.waitFor(() -> String.valueOf(me.profile.get("userimg")).startsWith(tab.base + "uploads/"));
        assertTrue(String.valueOf(me.profile.get("userimg")).startsWith(tab.base + "uploads/"));
        // Back, the basic info hands my new picture to the profile editor.
        MeTab.waitFor(() -> basic.getString(R.string.modify_userimge_success).equals(MeTab.toast()));
        basic.onBackPressed();
        assertEquals(me.profile.get("userimg"), ((com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean)
                shadowOf(basic).getResultIntent().getSerializableExtra("user_info")).getUserimg());
    }
}
