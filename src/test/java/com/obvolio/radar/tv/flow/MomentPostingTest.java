package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Posting a moment from the composer: mentions and tags; the upload's failure bar; a video; its photos full-screen. */
public class MomentPostingTest extends MomentsScreens {

    private void send(Activity creation, String text) throws Exception {
        TextView editor = creation.findViewById(R.id.post_editor);
        if (text != null) {
            editor.setText(text);
        }
        StartScreens.tap(creation.findViewById(R.id.text_right));
        idle(300);
        runFlowServices();
        idle(500);
    }

    /** The feed's failure bar's button (the bar heads the list while a moment waits to be sent again). */
    private static View failureBar(Activity main, int id) {
        List<View> views = new ArrayList<>();
        StartScreens.collect(shownFeed(main).getView().findViewById(R.id.main_recycler), View.class, views);
        for (View view : views) {
            if (view.getId() == id && view.hasOnClickListeners() && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** At the composer's limit (300) a space typed after the closing tag is cut, and the tag stays. */
    @Test
    public void aSpaceTypedAtTheLimitAfterATagKeepsTheTag() throws Exception {
        Store.User bob = user("bob");
        StartScreens.post(base, "method=createHashGroup&groupName=sun&lat=1&lng=1&token=" + bob.token);
        Activity main = startAs(bob);
        runImLogIn();
        Activity creation = composerWithPhotos(main, "p.png");
        android.widget.EditText editor = creation.findViewById(R.id.post_editor);
        String text = "a".repeat(295) + " #sun";
        editor.setText(text);
        editor.setSelection(text.length());
        idle(300);
        editor.getText().insert(text.length(), " ");
        idle(300);
        assertEquals(text, editor.getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void mentionAFriendAndATag() throws Exception {
        Store.User ann = user("ann");
        Store.User bob = user("bob");
        StartScreens.post(base, "method=createHashGroup&groupName=sun&lat=1&lng=1&token=" + bob.token); // its name: a tag the composer offers
        Activity main = startAs(bob);
        runImLogIn();
        Activity creation = composerWithPhotos(main, "p.png");
        assertTrue(!creation.findViewById(R.id.video_play).isShown()); // photos: no video to play
        android.widget.EditText editor = creation.findViewById(R.id.post_editor);
        editor.setText("hi ");
        editor.setSelection(3);
        editor.getText().insert(3, "@");
        idle(300);
        Intent friends = lastStarted(creation);
        assertEquals(com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity.class.getName(),
                friends.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ann.uid);
        shadowOf(creation).receiveResult(friends, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", picked));
        idle(500);
        assertEquals("hi @ann ", editor.getText().toString());
        editor.append("#sun");
        idle(300);
        StartScreens.tap(creation.findViewById(R.id.hash_tag_parent)); // beside the tags the chooser lists: it closes
        assertEquals(View.GONE, creation.findViewById(R.id.container_hash_tag_chooser).getVisibility());
        send(creation, null);

        Map<String, Object> post = server.store().table(Store.POSTS).list().get(0);
        assertEquals("hi @ann #sun", post.get("content"));
        assertEquals("3", server.store().table("flowNotices").list().get(0).get("type"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aFailedUploadOffersRetryAndGiveUp() throws Exception {
        Activity main = feedAs(user("ann"));
        showMoments(main);
        StartScreens.pointAppAt("http://127.0.0.1:1/", "http://127.0.0.1:1/upload");
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo(main, "p.png", 480, 640).getPath()); // a phone camera's photo
        send(open(FlowCreationActivity.createIntent(main, photos)), "first try");
        assertEquals(0, server.store().table(Store.POSTS).size());
        StartScreens.waitFor(() -> failureBar(main, R.id.redo) != null);
        assertTrue(failureBar(main, R.id.redo).isShown());
        android.widget.ImageView failed = ((View) failureBar(main, R.id.redo).getParent()).findViewById(R.id.post_failure_iv);
        StartScreens.waitFor(() -> failed.getDrawable() != null && !failed.isLayoutRequested());
        assertTrue(failed.getHeight() >= 40 * failed.getResources().getDisplayMetrics().density // the photo that waits, a finger's size
                && ((View) failed.getParent()).getHeight() <= shownFeed(main).getView().findViewById(R.id.main_recycler).getHeight()); // in a row that fits the list

        StartScreens.pointAppAt(base, server.uploadUrl());
        StartScreens.tap(failureBar(main, R.id.redo));
        idle(300);
        runFlowServices();
        idle(500);
        assertEquals("first try", server.store().table(Store.POSTS).list().get(0).get("content"));
        assertTrue(texts(main).contains("first try"));

        StartScreens.pointAppAt("http://127.0.0.1:1/", "http://127.0.0.1:1/upload");
        send(composerWithPhotos(main, "q.png"), "second try");
        StartScreens.waitFor(() -> failureBar(main, R.id.giveup) != null);
        failureBar(main, R.id.giveup).performClick();
        idle(300);
        runFlowServices();
        idle(500);
        assertEquals(null, failureBar(main, R.id.redo));
        assertTrue(!texts(main).contains("second try"));
        assertEquals(1, server.store().table(Store.POSTS).size());
    }

    /** The photo is uploaded, but the moment never reaches the server: after its retries it waits in the failure bar. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aMomentTheServerNeverGetsWaitsInTheFailureBar() throws Exception {
        Activity main = feedAs(user("ann"));
        showMoments(main);
        StartScreens.pointAppAt("http://127.0.0.1:1/", server.uploadUrl());
        send(composerWithPhotos(main, "p.png"), "unsent");
        for (int i = 0; i < 3 && failureBar(main, R.id.redo) == null; i++) { // three retries, 1 + 2 + 3 s apart
            StartScreens.waitFor(() -> failureBar(main, R.id.redo) != null);
        }
        assertNotNull(failureBar(main, R.id.redo));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aVideoMomentIsPostedPlayedAndSaved() throws Exception {
        Activity main = feedAs(withAvatar(user("ann"))); // the composer and her moment's row show it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File video = clip(main, "v.mp4", 720, 1280);
        send(open(FlowCreationActivity.createVideoIntent(main, video.getPath(), photo(main, "cover.png", 720, 1280).getPath(), 1000, 3)), "my clip");
        Map<String, Object> post = server.store().table(Store.POSTS).list().get(0);
        assertEquals("2", post.get("type"));
        assertTrue(String.valueOf(post.get("url")), String.valueOf(post.get("url")).contains("\"u\":\"\"")); // no cover: the video's own frame
        assertTrue(String.valueOf(post.get("url")), String.valueOf(post.get("url")).contains("\"w\":720,\"h\":1280")); // a phone's upright clip
        assertTrue(texts(main).contains("my clip"));

        showMoments(main);
        StartScreens.tap(main.findViewById(R.id.flow_video_cover).findViewById(R.id.play));
        idle(300);
        Activity player = open(lastStarted(main));
        assertTrue(player instanceof VideoPlayerActivity);
        String url = player.getIntent().getStringExtra("arg_video_path");
        player.findViewById(R.id.player_click_view).performLongClick();
        choose(player.getString(R.string.common_button_save));
        java.io.File saved = com.obvolio.radar.tv.flow.storage.DownloadFileHelper.getVideoFile(main, url);
        for (int i = 0; i < 40 && saved.length() < video.length(); i++) {
            idle(100);
        }
        assertEquals(video.length(), saved.length());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aVideoPickedInTheGalleryIsPosted() throws Exception {
        Activity main = feedAs(user("ann"));
        java.io.File clip = clip(main, "clip.mp4", 720, 1280);
        me.nereo.multi_image_selector.GalleryPickerTest.Gallery.video = clip.getPath();
        Robolectric.setupContentProvider(me.nereo.multi_image_selector.GalleryPickerTest.Gallery.class, "media");
        showMoments(main);
        StartScreens.tap(((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.navigation_recycle_view)).findViewHolderForAdapterPosition(3).itemView); // the moments fan
        idle(400);
        StartScreens.tap(main.findViewById(R.id.flow_choose_photo));
        idle(300);
        Intent pick = lastStarted(main);
        assertEquals(me.nereo.multi_image_selector.MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = open(pick);
        android.widget.GridView grid = picker.findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Object handedOver = me.nereo.multi_image_selector.util.WeakCache.getInstance().get("preview_bundle_key");
        Activity preview = open(lastStarted(picker));
        java.lang.ref.Reference.reachabilityFence(handedOver);
        preview.findViewById(R.id.btn_done).performClick();
        shadowOf(main).receiveResult(pick, shadowOf(preview).getResultCode(), parceled(shadowOf(preview).getResultIntent()));
        idle(300);
        send(open(lastStarted(main)), "picked clip");
        assertEquals("2", server.store().table(Store.POSTS).list().get(0).get("type"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aVideoPickedInTheComposersAlbumIsPosted() throws Exception {
        Activity main = feedAs(user("ann"));
        java.io.File clip = clip(main, "album.mp4", 720, 1280);
        Activity creation = composerWithPhotos(main);
        StartScreens.tap(((android.view.ViewGroup) creation.findViewById(R.id.expandable_image_grid)).getChildAt(0)); // the add cell
        choose(creation.getString(R.string.common_button_choosePhoto));
        Intent pick = lastStarted(creation);
        shadowOf(creation).receiveResult(pick, 2, new Intent().putExtra("result_video", new me.nereo.multi_image_selector.bean.Video(clip.getPath(), null, 5000)));
        idle(300);
        send(creation, "album clip");
        assertEquals(1, server.store().table(Store.POSTS).size());
        assertEquals("2", server.store().table(Store.POSTS).list().get(0).get("type"));
    }

    /** A video picked without a cover: the composer shows the frame it asks for, the video's first. */
    @Test
    public void aVideoWithoutACoverShowsItsFirstFrame() throws Exception {
        Activity main = feedAs(user("ann"));
        java.io.File clip = clip(main, "first.mp4", 720, 1280);
        android.graphics.Bitmap first = android.graphics.Bitmap.createBitmap(72, 128, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, first);
        Activity creation = open(FlowCreationActivity.createVideoIntent(main, clip.getPath(), null, 5000, 3));
        android.widget.ImageView cover = creation.findViewById(R.id.video_thumbnail);
        StartScreens.waitFor(() -> cover.getDrawable() != null);
        assertTrue(first.sameAs(((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap()));
    }

    @Test
    public void composerPhotosOpenFullScreenAndOneIsDeleted() throws Exception {
        Activity main = feedAs(user("ann"));
        Activity creation = composerWithPhotos(main, "a.png", "b.png");
        android.view.ViewGroup grid = creation.findViewById(R.id.expandable_image_grid);
        grid.getChildAt(1).performClick();
        idle(300);
        Intent full = lastStarted(creation);
        Activity pager = open(parceled(full));
        assertTrue(pager instanceof cn.fenranix.library.image.preview.ImagePagerActivity);
        pager.findViewById(R.id.icon_right).performClick();
        pager.findViewById(R.id.icon_left).performClick();
        ArrayList<String> left = shadowOf(pager).getResultIntent().getStringArrayListExtra("photos");
        assertEquals(1, left.size());
        assertTrue(left.get(0).endsWith("a.png"));
        shadowOf(creation).receiveResult(full, shadowOf(pager).getResultCode(), parceled(shadowOf(pager).getResultIntent()));
        idle(300);
        send(creation, "one left");
        String url = String.valueOf(server.store().table(Store.POSTS).list().get(0).get("url"));
        assertEquals(url, url.indexOf("/uploads/"), url.lastIndexOf("/uploads/"));
    }

    @Test
    public void aPhotoDeletedFullScreenStaysDeletedWhenTheScreenTurns() throws Exception {
        Activity main = feedAs(user("ann"));
        Activity creation = composerWithPhotos(main, "a.png", "b.png");
        android.view.ViewGroup grid = creation.findViewById(R.id.expandable_image_grid);
        grid.getChildAt(1).performClick();
        idle(300);
        org.robolectric.android.controller.ActivityController<cn.fenranix.library.image.preview.ImagePagerActivity> full =
                Robolectric.buildActivity(cn.fenranix.library.image.preview.ImagePagerActivity.class, parceled(lastStarted(creation))).setup();
        idle(500);
        full.get().findViewById(R.id.icon_right).performClick();
        full.recreate();
        idle(500);
        Activity pager = full.get();
        pager.findViewById(R.id.icon_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        ArrayList<String> left = shadowOf(pager).getResultIntent().getStringArrayListExtra("photos");
        assertEquals(1, left.size());
        assertTrue(left.get(0).endsWith("a.png"));
    }

    @Test
    public void aFeedPhotoOpensFullScreenAndALongPressSavesIt() throws Exception {
        Activity main = feedAs(user("ann"));
        send(composerWithPhotos(main, "p.png"), "sunny");
        ((android.view.ViewGroup) main.findViewById(R.id.post_picture_layout)).getChildAt(0).performClick();
        idle(300);
        Activity pager = open(lastStarted(main));
        assertTrue(pager instanceof cn.fenranix.library.image.preview.ImagePagerActivity);
        List<com.github.piasy.biv.view.BigImageView> pages = new ArrayList<>();
        StartScreens.collect(pager.getWindow().getDecorView(), com.github.piasy.biv.view.BigImageView.class, pages);
        for (int i = 0; i < 4 && pages.get(0).getCurrentImageFile() == null; i++) {
            StartScreens.waitFor(() -> pages.get(0).getCurrentImageFile() != null);
        }
        java.io.File shown = pages.get(0).getCurrentImageFile();
        assertEquals(8, android.graphics.BitmapFactory.decodeFile(shown.getPath()).getWidth());

        // The picture view takes touches once it has drawn (Robolectric draws nothing by itself);
        // a press held still is its long press.
        com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView image = pages.get(0).getSSIV();
        for (int i = 0; i < 20 && !image.isReady(); i++) {
            image.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(image.getWidth(), image.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            idle(100);
        }
        long now = android.os.SystemClock.uptimeMillis();
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        idle(800);
        choose(pager.getString(R.string.common_button_save));
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "obvolio/image");
        StartScreens.waitFor(() -> folder.list() != null && folder.list().length == 1);
        idle(300);
        java.io.File saved = folder.listFiles()[0];
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(shown.toPath()), java.nio.file.Files.readAllBytes(saved.toPath()));
        Intent scan = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())).findFirst().get();
        assertEquals(android.net.Uri.fromFile(saved), scan.getData());
    }
}
