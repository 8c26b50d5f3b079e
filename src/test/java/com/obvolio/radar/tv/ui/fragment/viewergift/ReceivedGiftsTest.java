package com.obvolio.radar.tv.ui.fragment.viewergift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.fragment.pullstream.ViewerInRoom;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;

/** The gifts the anchor received in the room, on the viewers and gifts panel's second tab. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedGiftsTest extends ViewerInRoom {

    /** A fan of the anchor sends this many gifts, one at a time, each a Kiss ("sent Kiss"). */
    private void fanSends(int gifts) throws Exception {
        Store.User fan = user("Fan");
        server.store().issueToken(fan);
        server.store().addCoins(fan.uid, 10 * gifts);
        for (int i = 0; i < gifts; i++) {
            post(fan, "method=sendGift&giftId=" + anchor.uid + "&roomId=0&num="
                    + URLEncoder.encode("[{\"gift_id\":\"3\",\"quantity\":\"1\"}]", "UTF-8"));
        }
    }

    private void post(Store.User as, String form) throws Exception {
        StartScreens.post(base, "token=" + as.token + "&" + form);
    }

    /** The panel opened from the overlay, on its gifts tab; its list. */
    private RecyclerView giftsTab() throws Exception {
        tap(screen.findViewById(R.id.viewer_and_gift_root));
        ViewerAndGiftFragment panel = (ViewerAndGiftFragment) ReflectionHelpers.getField(screen, "viewerAndGiftFragment");
        TabLayout tabs = panel.getView().findViewById(R.id.stream_viewer_and_gift_tab_layout);
        tabs.getTabAt(1).select();
        waitFor(() -> screen.findViewById(R.id.gift_list_recycler_view) != null);
        RecyclerView list = screen.findViewById(R.id.gift_list_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The list names who sent what; a page is 20 gifts, scrolling on loads the next one, and the
     * panel opened again starts anew from page 1.
     */
    @Test
    public void theGiftsTabListsWhoSentTheAnchorWhatAPageAtATime() throws Exception {
        fanSends(25);
        RecyclerView list = giftsTab();
        assertEquals(20, list.getAdapter().getItemCount());
        List<String> row = texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("Fan") && row.contains("sent Kiss"));
        // The Kiss's picture in the row, at a gift's size.
        android.widget.ImageView kiss = list.getChildAt(0).findViewById(R.id.item_gift_list_gift_image);
        waitFor(() -> kiss.getDrawable() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(kiss.getHeight() + " px", kiss.getHeight() >= 40 * screen.getResources().getDisplayMetrics().density
                && kiss.getHeight() <= 56 * screen.getResources().getDisplayMetrics().density);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(25, list.getAdapter().getItemCount());
        tap(screen.findViewById(R.id.live_stream_viewer_and_gift_container));
        tap(screen.findViewById(R.id.viewer_and_gift_root));
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
