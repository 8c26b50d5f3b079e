package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.discover.DiscoverFlowImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8's flow card preview: a discover flow post's pictures full screen, with its author. */
@RunWith(RobolectricTestRunner.class)
public class FlowPreviewTest extends SignedIn {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aFlowPostsPicturesOpenFullScreenWithTheirAuthor() throws Exception {
        FlowPost post = new Gson().fromJson("{\"id\":\"7\",\"uid\":\"" + me.uid + "\",\"time\":\"" + System.currentTimeMillis() / 1000
                + "\",\"url\":\"[{\\\"u\\\":\\\"" + base + "uploads/a.png\\\"}]\",\"user\":{\"uid\":\"" + me.uid
                + "\",\"name\":\"Mia\",\"image\":\"" + StartScreens.picture(server, 640, 640) + "\"}}", FlowPost.class);
        MainActivity main = main();
        DiscoverFlowImagePreviewActivity.start(main, post);
        DiscoverFlowImagePreviewActivity preview = next(main);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
        android.widget.ImageView avatar = preview.findViewById(R.id.iv_avatar);
        StartScreens.waitFor(() -> !(avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)); // her picture, not the placeholder
        assertTrue(avatar.getHeight() <= 56 * avatar.getResources().getDisplayMetrics().density); // an avatar's size: her photo keeps the screen below it
        StartScreens.tap(avatar);
        assertEquals(com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class.getName(), next(preview).getClass().getName());
        assertTrue(texts(preview.getWindow().getDecorView()).contains("Mia"));
        preview.close();
        assertTrue(preview.isFinishing());
    }
}
