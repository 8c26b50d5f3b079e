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
        assertTrue(feedTexts(main).contains("first walk"));
        postAs(ann, "second walk");
        // bob leaves the app and comes back: the IM service asks for the red dot again.
        mainScreen.pause().stop();
        mainScreen.restart().start().resume();
        idle(1500);
        androidx.recyclerview.widget.RecyclerView tabs = main.findViewById(R.id.navigation_recycle_view);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 400);
        View dot = ((android.view.ViewGroup) tabs.findViewHolderForAdapterPosition(3).itemView).getChildAt(1);
        assertEquals(View.VISIBLE, dot.getVisibility());
        shownFeed(main).onRefresh();
        idle(500);
        runFlowServices();
        idle(500);
        assertTrue(feedTexts(main).toString(), feedTexts(main).contains("second walk"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void noticesLightTheEntranceOpenThePostAndClear() throws Exception {
        withIm = true;
        Store.User ann = user("ann");
        String photo = base + "files/sun.png";
        StartScreens.post(base, "method=addMoments&type=1&content=hello&token=" + ann.token + "&url="
                + java.net.URLEncoder.encode("[{\"u\":\"" + photo + "\",\"w\":8,\"h\":8}]", "UTF-8"));
        Store.User carol = user("carol");
        String postId = (String) server.store().table(Store.POSTS).list().get(0).get("id");
        StartScreens.post(base, "method=addComment&msgid=" + postId + "&msg=lovely&token=" + carol.token);
        Activity main = feedAs(ann);
        idle(1000);
        showMoments(main);
        StartScreens.tap(main.findViewById(R.id.activities_entrance));
        idle(300);
        Activity notices = open(lastStarted(main));
        assertTrue(notices instanceof FlowNoticeActivity);
        idle(500);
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
        row.performClick();
        idle(800);
        Activity detail = open(lastStarted(notices));
        assertTrue(detail instanceof PostDetailActivity);
        // The notice's picture opens full-screen; a tap on it leaves.
        notices.findViewById(R.id.notice_image).performClick();
        idle(800);
        Activity picture = open(lastStarted(notices));
        assertTrue(picture instanceof com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity);
        picture.findViewById(R.id.img).performClick();
        picture.findViewById(R.id.img).performClick();
        assertTrue(picture.isFinishing());
        notices.findViewById(R.id.text_right).performClick();
        choose("OK");
        assertEquals(0, server.store().table("flowNotices").size());
        assertTrue(!texts(notices).contains("lovely"));
    }
}
