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

/** The moments features, from the start (Splash with a stored token) against the backend stand-in. */
public class MomentsTest extends MomentsScreens {

    @Test
    public void feedShowsMomentsOnTheThirdTab() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "hello #sun");
        Store.User bob = user("bob");
        Activity main = startAs(bob);
        Fragment right = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container_right);
        assertTrue(String.valueOf(right), right instanceof MomentContainerFragment);
        runFlowServices();
        idle(500);
        assertTrue(texts(main).contains("hello #sun"));
        assertEquals("hello #sun", com.obvolio.radar.tv.flow.cache.FlowRepository.getLatestFlowPost(main).getContent());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void likeThenCommentInThePostDetail() throws Exception {
        Store.User ann = withAvatar(user("ann"));
        postAs(ann, 1, "[{\"u\":\"" + StartScreens.picture(server, 640, 480) + "\",\"w\":640,\"h\":480}]", "hello #sun");
        Activity main = feedAs(withAvatar(user("bob")));
        showMoments(main);
        View row = (View) main.findViewById(R.id.like_count_layout).getParent();
        for (int id : new int[] {R.id.post_failure_iv, R.id.giveup, R.id.redo}) {
            assertTrue(!row.findViewById(id).isShown()); // a sent moment's row has no retry or give-up
        }
        View avatar = row.findViewById(R.id.poster_portrait);
        assertTrue(avatar.getHeight() >= 40 * avatar.getResources().getDisplayMetrics().density); // her avatar, a finger's size
        StartScreens.tap(main.findViewById(R.id.like_count_layout)); // below her avatar and photo, in the window
        idle(500);
        assertEquals(1, server.store().table(Store.LIKES).size());
        StartScreens.tap(main.findViewById(R.id.comment_count_layout));
        idle(300);
        Activity detail = open(lastStarted(main));
        assertTrue(detail instanceof PostDetailActivity);
        ((android.widget.EditText) detail.findViewById(R.id.comment_input)).setText("nice one");
        detail.findViewById(R.id.comment_send).performClick();
        idle(800);
        assertEquals("nice one", server.store().table(Store.COMMENTS).list().get(0).get("content"));
        assertTrue(texts(detail).contains("nice one"));
        avatar = commentList(detail).getChildAt(0).findViewById(R.id.portrait);
        assertTrue(avatar.getHeight() >= 40 * avatar.getResources().getDisplayMetrics().density); // a finger's size
        StartScreens.tap(avatar);
        assertEquals(com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class.getName(), lastStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.post_like).performClick();
        idle(800);
        assertEquals("1", ((TextView) detail.findViewById(R.id.post_comment_count)).getText().toString());
    }

    @Test
    public void publishAPhotoMomentShowsInTheFeed() throws Exception {
        Store.User ann = user("ann");
        Activity main = feedAs(ann);
        Activity creation = composerWithPhotos(main, "p.png");
        ((TextView) creation.findViewById(R.id.post_editor)).setText("my day #sun");
        creation.findViewById(R.id.text_right).performClick();
        idle(300);
        runFlowServices();
        idle(500);
        java.util.Map<String, Object> post = server.store().table(Store.POSTS).list().get(0);
        assertEquals("my day #sun", post.get("content"));
        assertTrue(String.valueOf(post.get("url")).contains("/uploads/"));
        assertTrue(texts(main).contains("my day #sun"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void userPageShowsTheirMoments() throws Exception {
        Store.User ann = user("ann");
        List<String> hers = new ArrayList<>(); // newest first
        for (int i = 0; i < 23; i++) { // 25 in all: more than the app's page of 20
            hers.add(0, i == 0 ? "ann's first words" : "ann's words " + i);
            postAs(ann, hers.get(0));
            Thread.sleep(2);
        }
        hers.addAll(0, java.util.Arrays.asList("ann's walk", "ann's lunch"));
        String photo = "{\"u\":\"" + StartScreens.picture(server, 640, 480) + "\",\"w\":640,\"h\":480}";
        postAs(ann, 1, "[" + String.join(",", java.util.Collections.nCopies(5, photo)) + "]", "ann's lunch"); // five: a count badge
        Thread.sleep(2); // a later millisecond: her video heads the page
        postAs(ann, 2, "[{\"u\":\"" + StartScreens.picture(server, 360, 640) + "\",\"w\":360,\"h\":640,\"v\":\"" + base + "uploads/wave.mp4\"}]", "ann's walk");
        Activity main = feedAs(user("bob"));
        Activity page = open(FlowPageActivity.newIntent(main, ann.uid));
        runFlowServices();
        idle(500);
        assertTrue(texts(page).contains("ann's walk"));
        assertTrue(!((android.view.ViewGroup) page.findViewById(R.id.main_recycler)).getChildAt(1).findViewById(R.id.video_play).isShown()); // her photo row has no play
        assertTrue(!((android.view.ViewGroup) page.findViewById(R.id.main_recycler)).getChildAt(2).findViewById(R.id.video_play).isShown()); // nor her words' row
        View row = ((android.view.ViewGroup) page.findViewById(R.id.main_recycler)).getChildAt(0);
        android.widget.ImageView cover = row.findViewById(R.id.video_cover);
        StartScreens.waitFor(() -> cover.getDrawable() != null && !cover.isLayoutRequested());
        assertTrue(cover.getHeight() >= 48 * cover.getResources().getDisplayMetrics().density); // her video's cover (360x640 px) is seen
        View play = row.findViewById(R.id.video_play);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(play.getGlobalVisibleRect(shown) && shown.height() == play.getHeight()); // the list shows her row down to its play
        StartScreens.tap(play);
        Activity player = open(lastStarted(page));
        assertTrue(player instanceof VideoPlayerActivity);
        android.widget.ImageView playerCover = player.findViewById(R.id.transition_view);
        StartScreens.waitFor(() -> playerCover.getDrawable() != null && !playerCover.isLayoutRequested());
        assertTrue(player.findViewById(R.id.exo_video_view).getHeight() >= playerCover.getHeight()); // the video has its room beside the cover
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.main_recycler);
        java.util.function.Supplier<String> lastRow = () -> ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.content)).getText().toString();
        Map<Integer, String> rows = new java.util.TreeMap<>(); // each row's moment by its place in the list
        for (int i = 0; i < 40; i++) { // down her words, whose rows were her video's and photo's
            for (int j = 0; j < list.getChildCount(); j++) {
                View words = list.getChildAt(j);
                rows.put(list.getChildAdapterPosition(words), ((TextView) words.findViewById(R.id.content)).getText().toString());
                assertTrue(!rows.get(list.getChildAdapterPosition(words)).startsWith("ann's words")
                        || !words.findViewById(R.id.image_grid).isShown() && !words.findViewById(R.id.video_container).isShown()
                        && !words.findViewById(R.id.picture_count).isShown());
            }
            if (!list.canScrollVertically(1)) {
                break;
            }
            list.smoothScrollBy(0, 300);
            StartScreens.waitFor(() -> list.getScrollState() == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE
                    && (list.canScrollVertically(1) || "ann's first words".equals(lastRow.get())) && !list.isLayoutRequested()); // where she comes to rest; at the end, the next page's reply
        }
        assertEquals("ann's first words", lastRow.get()); // her list ends at her oldest
        assertEquals(hers, new ArrayList<>(rows.values())); // each of her moments once
        idle(1000); // at rest after her oldest
        int asked = calls.get("getUserOutMoment");
        idle(1000);
        assertEquals(asked, (int) calls.get("getUserOutMoment")); // her page asks no more
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void hashTagShowsTaggedMoments() throws Exception {
        Store.User ann = user("ann");
        StartScreens.post(base, "method=createLocalGroup&groupName=sunny%20steps&lat=1&lng=1&token=" + ann.token); // a local group whose name holds the tag: not the tag's group
        StartScreens.post(base, "method=createHashGroup&groupName=sun&lat=1&lng=1&image=" + StartScreens.picture(server, 640, 480) + "&token=" + ann.token);
        postAs(ann, 1, "[{\"u\":\"" + StartScreens.picture(server, 360, 640) + "\",\"w\":360,\"h\":640}]", "hello #sun");
        postAs(ann, "rain today");
        Activity main = feedAs(user("bob"));
        Activity tag = open(HashTagActivity.newHashTagIntent(main, "#sun"));
        idle(500);
        assertTrue(texts(tag).toString(), texts(tag).contains("hello #sun"));
        assertTrue(!texts(tag).contains("rain today"));
        for (int id : new int[] {R.id.iv_group_image, R.id.iv_flow_image}) { // the tag's group's picture and her photo
            android.widget.ImageView picture = tag.findViewById(id);
            StartScreens.waitFor(() -> picture.getDrawable() != null && !picture.isLayoutRequested());
            assertTrue(picture.getHeight() >= 48 * picture.getResources().getDisplayMetrics().density);
        }
        assertTrue(tag.findViewById(R.id.top_bar).getBottom() <= tag.findViewById(R.id.rv_hash_tag).getTop()); // the tag's bar is above its list
        assertTrue(texts(tag).toString(), texts(tag).containsAll(java.util.Arrays.asList("#sun", "Group", "Moments"))); // each section's title
        assertEquals("sun", ((TextView) tag.findViewById(R.id.tv_group_content)).getText().toString()); // the tag's hash group
        StartScreens.tap(tag.findViewById(R.id.iv_flow_image)); // a finger on her row's photo
        assertEquals(PostDetailActivity.class.getName(), lastStarted(tag).getComponent().getClassName());
        StartScreens.tap(tag.findViewById(R.id.tv_group_content));
        assertEquals(com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity.class.getName(), lastStarted(tag).getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aGroupMadeBeforeHisLogInOpensItsChatFromTheTag() throws Exception {
        Store.User bob = user("bob");
        StartScreens.post(base, "method=createHashGroup&groupName=picnic&lat=1&lng=1&token=" + bob.token); // made before he logs in (the IM stand-in keeps it for the JVM: a name of its own)
        String[] photos = {StartScreens.picture(server, 640, 480), StartScreens.picture(server, 480, 640), StartScreens.picture(server, 640, 640)};
        postAs(bob, 1, "[{\"u\":\"" + photos[0] + "\",\"w\":640,\"h\":480}]", "bread #picnic");
        postAs(bob, 1, "[{\"u\":\"" + photos[1] + "\",\"w\":480,\"h\":640},{\"u\":\"" + photos[2] + "\",\"w\":640,\"h\":640}]", "cake #picnic"); // the newer: the strip's first two pictures
        Activity splash = open(new Intent(RuntimeEnvironment.getApplication(), Splash.class));
        StartScreens.tap(splash.findViewById(R.id.login_bt));
        Activity login = open(lastStarted(splash));
        List<android.widget.EditText> fields = new ArrayList<>();
        StartScreens.collect(login.findViewById(R.id.root), android.widget.EditText.class, fields);
        fields.get(0).setText(bob.email);
        fields.get(1).setText("secret2024");
        StartScreens.tap(login.findViewById(R.id.login_submit_bt));
        StartScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = open(lastStarted(login)); // the log-in opens MainActivity, then IM logs in
        runImLogIn();
        Activity tag = open(HashTagActivity.newHashTagIntent(main, "#picnic"));
        StartScreens.tap(tag.findViewById(R.id.tv_group_content));
        Activity chat = open(lastStarted(tag));
        assertTrue(((FragmentActivity) chat).getSupportFragmentManager().findFragmentById(R.id.fl_chat_content)
                instanceof com.obvolio.radar.tv.ui.fragment.im.HashGroupChatFragment); // its hash group chat
        assertTrue(texts(chat).toString(), texts(chat).contains("picnic"));
        android.view.ViewGroup strip = chat.findViewById(R.id.f_recycler_view);
        StartScreens.waitFor(() -> strip.getChildCount() >= 4 && !strip.isLayoutRequested());
        assertTrue(strip.getChildCount() + " cells shown", strip.getChildCount() >= 4);
        android.graphics.Rect last = new android.graphics.Rect();
        for (int i = 0; i < 4; i++) { // the add cell and her three pictures, side by side in the window
            android.graphics.Rect cell = StartScreens.drawn(strip.getChildAt(i));
            assertTrue(i + " at " + cell, cell.left >= last.right && cell.right <= chat.getWindow().getDecorView().getWidth() && cell.height() > 0);
            last = cell;
        }
        List<android.widget.ProgressBar> spinners = new ArrayList<>();
        StartScreens.collect(chat.getWindow().getDecorView(), android.widget.ProgressBar.class, spinners);
        for (android.widget.ProgressBar spinner : spinners) {
            assertTrue(!spinner.isShown()); // no spinner once the strip has loaded
        }
        StartScreens.tap(strip.getChildAt(2)); // a finger on the second picture
        Activity preview = open(lastStarted(chat));
        androidx.viewpager.widget.ViewPager pager = preview.findViewById(R.id.view_pager);
        com.obvolio.radar.tv.ui.fragment.im.HashGroupImagePreFragment page = (com.obvolio.radar.tv.ui.fragment.im.HashGroupImagePreFragment)
                ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertEquals(photos[2], com.obvolio.radar.tv.flow.convert.FlowPostUtil.getImageUrls(
                (com.obvolio.radar.tv.flow.bean.FlowPost) page.getArguments().getSerializable("obj")).get(page.getPosition()));

        StartScreens.tap(strip.getChildAt(0)); // the add cell: a moment of the group's tag
        Activity creation = open(lastStarted(chat));
        assertEquals("#picnic ", ((TextView) creation.findViewById(R.id.post_editor)).getText().toString());
        StartScreens.tap(((android.view.ViewGroup) creation.findViewById(R.id.expandable_image_grid)).getChildAt(0));
        choose(creation.getString(R.string.common_button_choosePhoto));
        Intent pick = lastStarted(creation);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo(creation, "lake.png", 640, 480).getPath());
        shadowOf(creation).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        StartScreens.tap(creation.findViewById(R.id.text_right));
        idle(300);
        runFlowServices();
        idle(500);
        StartScreens.tap(tag.findViewById(R.id.tv_group_content)); // the group's chat again
        Activity again = open(lastStarted(tag));
        androidx.recyclerview.widget.RecyclerView strip2 = again.findViewById(R.id.f_recycler_view);
        com.obvolio.radar.tv.ui.fragment.im.HashGroupChatFragment.ImageAdapter cells = (com.obvolio.radar.tv.ui.fragment.im.HashGroupChatFragment.ImageAdapter)
                ((com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter) strip2.getAdapter()).getWrappedAdapter();
        StartScreens.waitFor(() -> cells.getItemCount() > 0 && "#picnic".equals(cells.getItem(0).flowPost.getContent().trim())
                && !strip2.isLayoutRequested()); // the stand-in's strip, his new moment first (the cached strip, shown first, has the cake first)
        StartScreens.tap(strip2.getChildAt(1)); // the newest picture: his lake
        Activity lake = open(lastStarted(again));
        pager = lake.findViewById(R.id.view_pager);
        page = (com.obvolio.radar.tv.ui.fragment.im.HashGroupImagePreFragment)
                ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertEquals("#picnic", ((com.obvolio.radar.tv.flow.bean.FlowPost) page.getArguments().getSerializable("obj")).getContent().trim());
    }

    /** A hash group whose only moment has no picture: its chat's strip shows no spinner that never ends. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aGroupWhoseMomentHasNoPictureShowsNoEndlessSpinner() throws Exception {
        Store.User bob = user("bob");
        StartScreens.post(base, "method=createHashGroup&groupName=brunch&lat=1&lng=1&token=" + bob.token);
        postAs(bob, "eggs #brunch");
        Activity main = startAs(bob);
        runImLogIn();
        Activity tag = open(HashTagActivity.newHashTagIntent(main, "#brunch"));
        StartScreens.tap(tag.findViewById(R.id.tv_group_content));
        Activity chat = open(lastStarted(tag));
        View spinner = org.robolectric.util.ReflectionHelpers.getField(((FragmentActivity) chat).getSupportFragmentManager()
                .findFragmentById(R.id.fl_chat_content), "loadMoreProgress");
        for (int i = 0; i < 3 && spinner.getVisibility() == View.GONE; i++) {
            StartScreens.waitFor(() -> spinner.getVisibility() != View.GONE); // the group's moment has come
        }
        assertTrue("the group's moment came", spinner.getVisibility() != View.GONE);
        idle(500);
        assertTrue("the strip's spinner is still turning", !spinner.isShown());
    }

    @Test
    public void followingTabListsMutualFollowsOnly() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "ann's walk");
        Store.User carol = user("carol");
        postAs(carol, "carol's cake");
        Store.User bob = user("bob");
        server.store().follow(bob.uid, ann.uid);
        server.store().follow(ann.uid, bob.uid);
        server.store().follow(bob.uid, carol.uid);
        Activity main = feedAs(bob);
        assertTrue(feedTexts(main).contains("carol's cake"));
        Fragment container = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container_right);
        container.getView().findViewById(R.id.icon_right).performClick();
        Object popup = org.robolectric.util.ReflectionHelpers.getField(container, "flowTypePopup");
        android.widget.PopupWindow window = org.robolectric.util.ReflectionHelpers.callInstanceMethod(popup, "getPopup");
        List<TextView> items = new ArrayList<>();
        StartScreens.collect(window.getContentView(), TextView.class, items);
        for (TextView item : items) {
            if ("Following".contentEquals(item.getText())) {
                View target = item;
                while (!target.hasOnClickListeners()) {
                    target = (View) target.getParent();
                }
                target.performClick();
            }
        }
        idle(500);
        runFlowServices();
        idle(500);
        List<String> shown = feedTexts(main);
        assertTrue(shown.toString(), shown.contains("ann's walk"));
        assertTrue(shown.toString(), !shown.contains("carol's cake"));
    }

    @Test
    public void scrollingToTheEndLoadsOlderMomentsAndTheCacheKeepsThem() throws Exception {
        Store.User ann = user("ann");
        for (int i = 1; i <= 25; i++) {
            postAs(ann, "walk " + i);
            Thread.sleep(2);
        }
        Activity main = feedAs(user("bob"));
        androidx.recyclerview.widget.RecyclerView list = shownFeed(main).getView().findViewById(R.id.main_recycler);
        assertTrue(!contents(list).contains("walk 1"));
        for (int i = 0; i < 8 && !contents(list).contains("walk 1"); i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            idle(1000);
            runFlowServices();
            idle(500);
        }
        assertEquals(25, contents(list).size());
        server.stop();
        Activity again = open(new Intent(main, MainActivity.class));
        runFlowServices();
        idle(500);
        assertTrue(feedTexts(again).contains("walk 25"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void unlikeAndSeeWhoLiked() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "hello #sun");
        Store.User carol = withAvatar(user("carol"));
        String postId = (String) server.store().table(Store.POSTS).list().get(0).get("id");
        StartScreens.post(base, "method=addMomentsLike&msgid=" + postId + "&token=" + carol.token);
        Activity main = feedAs(user("bob"));
        main.findViewById(R.id.like_count_layout).performClick();
        idle(500);
        assertEquals(2, server.store().table(Store.LIKES).size());
        main.findViewById(R.id.like_count_layout).performClick();
        idle(500);
        assertEquals(1, server.store().table(Store.LIKES).size());
        ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.like_picture_layout)).getChildAt(0)).getChildAt(0).performClick();
        idle(300);
        Activity detail = open(lastStarted(main));
        assertTrue(detail.toString(), detail instanceof PostDetailActivity);
        assertTrue(texts(detail).toString(), texts(detail).contains("carol"));
        androidx.recyclerview.widget.RecyclerView likes = commentList(detail);
        android.widget.ImageView avatar = likes.getChildAt(0).findViewById(R.id.portrait);
        StartScreens.waitFor(() -> avatar.getDrawable() != null && !avatar.isLayoutRequested());
        assertTrue(avatar.getHeight() >= 40 * avatar.getResources().getDisplayMetrics().density // her avatar, a finger's size
                && likes.getChildAt(0).getHeight() <= likes.getHeight()); // in a row that fits the list
        StartScreens.tap(avatar);
        assertEquals(com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class.getName(), lastStarted(detail).getComponent().getClassName());
    }

    /** A post's detail left while its comment is on its way: the closed screen is let go, and the comment still counts. */
    @Test
    public void aDetailLeftWhileItsCommentIsSentIsLetGo() throws Exception {
        postAs(user("ann"), "hello #sun");
        Activity main = feedAs(user("bob"));
        main.findViewById(R.id.comment_count_layout).performClick();
        idle(300);
        Intent detail = lastStarted(main);
        synchronized (server.store()) { // a slow server: the screen is left before the reply
            java.lang.ref.WeakReference<Activity> closed = leftWhileSending(detail, "nice one");
            for (int i = 0; i < 20 && closed.get() != null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                System.gc();
                Thread.sleep(50);
            }
            assertTrue("the closed detail is still held", closed.get() == null);
        }
        idle(500);
        assertEquals("nice one", server.store().table(Store.COMMENTS).list().get(0).get("content"));
    }

    private java.lang.ref.WeakReference<Activity> leftWhileSending(Intent intent, String comment) throws Exception {
        org.robolectric.android.controller.ActivityController<PostDetailActivity> detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup();
        idle(300);
        ((android.widget.EditText) detail.get().findViewById(R.id.comment_input)).setText(comment);
        detail.get().findViewById(R.id.comment_send).performClick();
        idle(300); // sent: the server has it
        detail.get().finish();
        detail.pause().stop().destroy();
        return new java.lang.ref.WeakReference<>(detail.get());
    }

    @Test
    public void postOwnerReportsThenDeletesAComment() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "hello #sun");
        Store.User bob = user("bob");
        String postId = (String) server.store().table(Store.POSTS).list().get(0).get("id");
        StartScreens.post(base, "method=addComment&msgid=" + postId + "&msg=nice&token=" + bob.token);
        StartScreens.post(base, "method=addComment&msgid=" + postId + "&msg=lovely&token=" + bob.token);
        StartScreens.post(base, "method=addComment&msgid=" + postId + "&msg=rude%20words&token=" + bob.token);
        Activity main = feedAs(ann);
        Activity detail = clickOpens(main, R.id.comment_count_layout);
        androidx.recyclerview.widget.RecyclerView comments = commentList(detail);
        View screen = detail.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals(3, comments.getChildCount());
        comments.getChildAt(0).performLongClick();
        choose("Report");
        choose("Spam");
        Map<String, Object> report = server.store().table(Store.REPORTS).list().get(0);
        assertEquals("5", report.get("type"));
        assertEquals("Reported, thank you", StartScreens.toastText());
        comments.getChildAt(0).performLongClick();
        choose("Delete");
        choose("Yes");
        assertEquals(2, server.store().table(Store.COMMENTS).size());
        assertTrue(!texts(detail).contains("rude words"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void userSettingsHideBlockAndReport() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "ann's walk");
        Activity main = feedAs(user("bob"));
        Activity page = open(FlowPageActivity.newIntent(main, ann.uid));
        runFlowServices();
        StartScreens.tap(page.findViewById(R.id.icon_right));
        Activity settings = open(lastStarted(page));
        assertTrue(settings instanceof FlowSettingsActivity);
        settings.findViewById(R.id.hide_flow_switch2).performClick();
        idle(500);
        assertEquals(1, server.store().table("flowHidden").size());
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, uncaught) -> crash[0] = uncaught); // on a device: the app closes
        ((android.widget.CompoundButton) settings.findViewById(R.id.flow_settings_vg_block).findViewById(R.id.sb)).setChecked(true);
        choose("Block");
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(null, crash[0]);
        assertEquals(ann.uid, server.store().table("specialUsers").list().get(0).get("target"));
        Activity again = open(FlowSettingsActivity.newIntent(page, ann.uid, 0, 0, "ann"));
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.flow_settings_vg_block).findViewById(R.id.sb)).isChecked());
        settings.findViewById(R.id.report).performClick();
        choose("Spam");
        Map<String, Object> report = server.store().table(Store.REPORTS).list().get(0);
        assertEquals("4", report.get("type"));
        assertTrue(report.containsValue(ann.uid));
        // shown again, still blocked: a refresh of the feed leaves her moments out
        settings.findViewById(R.id.hide_flow_switch2).performClick();
        idle(500);
        assertEquals(0, server.store().table("flowHidden").size());
        shownFeed(main).onRefresh();
        idle(500);
        runFlowServices();
        idle(500);
        assertTrue(!contents(shownFeed(main).getView().findViewById(R.id.main_recycler)).contains("ann's walk"));
        StartScreens.tap(page.findViewById(R.id.icon_left)); // back leaves her page
        assertTrue(page.isFinishing());
    }

    /** A user's page left while its look-up of an account that is gone still runs: once that fails, nothing asks again. */
    @Test
    public void aLeftUserPageAsksNoMoreAfterItsLookUpFails() throws Exception {
        Activity main = feedAs(user("bob"));
        synchronized (server.store()) { // a slow server: the page is left before the reply
            Robolectric.buildActivity(FlowPageActivity.class, FlowPageActivity.newIntent(main, "990099")).setup().pause().stop().destroy();
        }
        idle(1000);
        int asked = calls.get("getUserInfo");
        idle(3000);
        assertEquals(asked, (int) calls.get("getUserInfo"));
    }

    @Test
    public void deleteMyMomentAndReportAnothers() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "ann's walk");
        Store.User bob = user("bob");
        Thread.sleep(2); // a later millisecond: the feed puts the newest first, and a tie keeps ann's on top
        postAs(bob, "bob's run");
        Activity main = feedAs(bob);
        main.findViewById(R.id.operate_flow).performClick();
        choose("Delete");
        choose("Delete");
        runFlowServices();
        assertEquals(1, server.store().table(Store.POSTS).size());
        assertTrue(!feedTexts(main).contains("bob's run"));
        main.findViewById(R.id.operate_flow).performClick();
        choose("Report");
        choose("Spam");
        Map<String, Object> report = server.store().table(Store.REPORTS).list().get(0);
        assertEquals("4", report.get("type"));
        assertTrue(report.containsValue(ann.uid));
    }

    /** The system lists only other processes (ours is not among them): the lookup of our process's name still ends. */
    @Test
    public void processNameLookupEndsWhenTheListLacksThisProcess() throws Exception {
        android.app.ActivityManager manager = (android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(java.util.Collections.singletonList(
                new android.app.ActivityManager.RunningAppProcessInfo("com.example.other", android.os.Process.myPid() + 1, null)));
        String[] name = new String[1];
        Thread lookup = new Thread(() -> name[0] = com.obvolio.radar.tv.textutil.ActivityUtils.getCurrentProcessName(RuntimeEnvironment.getApplication()));
        lookup.setDaemon(true); // a lookup that never ends stays behind, and the JVM still exits
        lookup.start();
        lookup.join(10000);
        assertTrue("the lookup still runs after 10 s", !lookup.isAlive());
        assertEquals("", name[0]);
    }

    @Test
    public void mentionedNameOpensTheirProfile() throws Exception {
        Store.User ann = user("ann");
        Store.User bob = user("bob");
        postAs(bob, "with @ann #sun");
        Activity main = feedAs(bob);
        TextView content = main.findViewById(R.id.post_content);
        android.text.Spanned text = (android.text.Spanned) content.getText();
        com.obvolio.radar.tv.span.TaggedClickableSpan[] spans = text.getSpans(0, text.length(), com.obvolio.radar.tv.span.TaggedClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(content);
        idle(800);
        Intent profile = lastStarted(main);
        assertEquals(com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        spans[1].onClick(content);
        idle(300);
        assertEquals(HashTagActivity.class.getName(), lastStarted(main).getComponent().getClassName());
    }
}
