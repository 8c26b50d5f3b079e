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

/**
 * The moments' notices and new-moment dot, which the IM service polls: in a JVM of their own, since the
 * service keeps its state in static fields.
 */
public class MomentNoticesTest extends MomentsScreens {

    @Test
    public void newMomentLightsTheDotAndRefreshShowsIt() throws Exception {
        withIm = true;
        Store.User ann = user("ann");
        postAs(ann, "first walk");
        Store.User bob = user("bob");
        Activity main = feedAs(bob);
        StartScreens.waitFor(() -> feedTexts(main).contains("first walk"));
        assertTrue(feedTexts(main).contains("first walk"));
        postAs(ann, "second walk");
        // bob leaves the app and comes back: the IM service asks for the red dot again.
        mainScreen.pause().stop();
        mainScreen.restart().start().resume();
        androidx.recyclerview.widget.RecyclerView tabs = main.findViewById(R.id.navigation_recycle_view);
        // the service's poll answers on its own threads; the dot shows on the tabs' next layout
        StartScreens.waitFor(() -> {
            tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            tabs.layout(0, 0, 1080, 400);
            return ((android.view.ViewGroup) tabs.findViewHolderForAdapterPosition(3).itemView).getChildAt(1).getVisibility() == View.VISIBLE;
        });
        View dot = ((android.view.ViewGroup) tabs.findViewHolderForAdapterPosition(3).itemView).getChildAt(1);
        assertEquals(View.VISIBLE, dot.getVisibility());
        shownFeed(main).onRefresh();
        // the first page's answer starts the load service (run here once started), whose posts the feed then shows
        StartScreens.waitFor(() -> {
            try {
                runFlowServices();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return feedTexts(main).contains("second walk");
        });
        assertTrue(feedTexts(main).toString(), feedTexts(main).contains("second walk"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void noticesLightTheEntranceOpenThePostAndClear() throws Exception {
        withIm = true;
        Store.User ann = user("ann");
        String photo = StartScreens.picture(server, 640, 480); // real pictures: none may take its row or the screen
        StartScreens.post(base, "method=addMoments&type=1&content=hello&token=" + ann.token + "&url="
                + java.net.URLEncoder.encode("[{\"u\":\"" + photo + "\",\"w\":640,\"h\":480}]", "UTF-8"));
        Store.User carol = withAvatar(user("carol"));
        String postId = (String) server.store().table(Store.POSTS).list().get(0).get("id");
        StartScreens.post(base, "method=addComment&msgid=" + postId + "&msg=lovely&token=" + carol.token);
        Activity main = feedAs(ann);
        showMoments(main);
        // the IM service's poll brings carol's comment in on its own threads: the entrance shows it once laid out
        View entrance = main.findViewById(R.id.activities_entrance);
        TextView entranceText = main.findViewById(R.id.activity_text);
        View avatar = main.findViewById(R.id.activity_image);
        StartScreens.waitFor(() -> entrance.isShown() && entranceText.length() > 0 && !entrance.isLayoutRequested()
                && ((android.widget.ImageView) avatar).getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        float dp = main.getResources().getDisplayMetrics().density;
        assertTrue(avatar.getHeight() + " px", avatar.getHeight() >= 32 * dp && avatar.getHeight() < 100 * dp);
        StartScreens.tap(entrance);
        StartScreens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity notices = open(lastStarted(main));
        assertTrue(notices instanceof FlowNoticeActivity);
        StartScreens.waitFor(() -> texts(notices).contains("lovely"));
        assertTrue(texts(notices).toString(), texts(notices).contains("lovely"));
        List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
        StartScreens.collect(notices.findViewById(R.id.fragment_container), androidx.recyclerview.widget.RecyclerView.class, lists);
        View row = null;
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(lists.get(0), TextView.class, views);
        for (TextView view : views) {
            if ("lovely".contentEquals(view.getText())) {
                row = view;
            }
        }
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        View noticeRow = row;
        StartScreens.waitFor(() -> ((android.widget.ImageView) noticeRow.findViewById(R.id.notice_image)).getDrawable()
                instanceof android.graphics.drawable.TransitionDrawable && !noticeRow.isLayoutRequested());
        for (int id : new int[] {R.id.portrait, R.id.notice_image}) {
            int height = row.findViewById(id).getHeight();
            assertTrue(height + " px", height >= 40 * dp && height < 100 * dp);
        }
        row.performClick();
        StartScreens.waitFor(() -> shadowOf(notices).peekNextStartedActivity() != null); // the post is asked for first
        Activity detail = open(lastStarted(notices));
        assertTrue(detail instanceof PostDetailActivity);
        // The notice's picture opens full-screen; a tap on it leaves.
        StartScreens.tap(notices.findViewById(R.id.notice_image));
        StartScreens.waitFor(() -> shadowOf(notices).peekNextStartedActivity() != null);
        Activity picture = open(lastStarted(notices));
        assertTrue(picture instanceof com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity);
        picture.findViewById(R.id.img).performClick();
        picture.findViewById(R.id.img).performClick();
        assertTrue(picture.isFinishing());
        notices.findViewById(R.id.text_right).performClick();
        choose("OK");
        StartScreens.waitFor(() -> server.store().table("flowNotices").size() == 0 && !texts(notices).contains("lovely"));
        assertEquals(0, server.store().table("flowNotices").size());
        assertTrue(!texts(notices).contains("lovely"));
    }

    @Test
    public void afterARotationTheNoticesTabsStillSwitch() throws Exception {
        Activity main = feedAs(user("ann"));
        Intent intent = new Intent(main, FlowNoticeActivity.class).putExtra("newsPortal", 1);
        org.robolectric.android.controller.ActivityController<FlowNoticeActivity> screen = Robolectric.buildActivity(FlowNoticeActivity.class, intent).setup();
        idle(300);
        screen.recreate(); // a turn of the phone
        idle(300);
        FlowNoticeActivity notices = screen.get();
        notices.findViewById(R.id.text_center).performClick();
        View tabs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tabs.findViewById(R.id.pop_flow_notice_all).performClick();
        idle(300);
        assertEquals(notices.getString(R.string.pop_flow_notice_all), ((TextView) notices.findViewById(R.id.text_center)).getText().toString());
    }
}
