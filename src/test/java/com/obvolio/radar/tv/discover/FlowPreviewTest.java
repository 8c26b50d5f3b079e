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

/** The flow card preview: a discover flow post's pictures full screen, with its author. */
@RunWith(RobolectricTestRunner.class)
public class FlowPreviewTest extends SignedIn {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aFlowPostsPicturesOpenFullScreenWithTheirAuthor() throws Exception {
        me.profile.put("userimg", StartScreens.picture(server, 640, 640));
        String photo = "[{\"u\":\"" + StartScreens.picture(server, 1080, 2400) + "\",\"w\":1080,\"h\":2400}]"; // a tall upright photo
        String added = StartScreens.post(base, "method=addMoments&type=1&token=" + me.token + "&url=" + java.net.URLEncoder.encode(photo, "UTF-8"));
        FlowPost post = new Gson().fromJson(new org.json.JSONObject(added).getJSONObject("data").getJSONObject("info").toString(), FlowPost.class);
        MainActivity main = main();
        DiscoverFlowImagePreviewActivity.start(main, post);
        DiscoverFlowImagePreviewActivity preview = next(main);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
        android.widget.ImageView avatar = preview.findViewById(R.id.iv_avatar);
        StartScreens.waitFor(() -> !(avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)); // her picture, not the placeholder
        assertTrue(avatar.getHeight() <= 56 * avatar.getResources().getDisplayMetrics().density); // an avatar's size: her photo keeps the screen below it
        StartScreens.tap(avatar);
        assertEquals(com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class.getName(), next(preview).getClass().getName());
        waitFor(() -> !preview.findViewById(R.id.progress_bar).isShown()); // her photo is loaded
        StartScreens.tap(preview.findViewById(R.id.iv_to_flow));
        started(preview, com.obvolio.radar.tv.flow.PostDetailActivity.class);
        StartScreens.tap(preview.findViewById(R.id.iv_close));
        assertTrue(preview.isFinishing());
        assertTrue(texts(preview.getWindow().getDecorView()).contains("Mia"));
    }
}
