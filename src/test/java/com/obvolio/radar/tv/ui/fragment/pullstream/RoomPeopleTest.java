package com.obvolio.radar.tv.ui.fragment.pullstream;

import static org.junit.Assert.assertTrue;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerAndGiftFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The people of a live room as its viewer meets them: the viewer list. */
@RunWith(RobolectricTestRunner.class)
public class RoomPeopleTest extends ViewerInRoom {

    @Test
    public void theViewerListNamesWhoWatches() throws Exception {
        tap(screen.findViewById(R.id.viewer_and_gift_root));
        ViewerAndGiftFragment panel = (ViewerAndGiftFragment) ReflectionHelpers.getField(screen, "viewerAndGiftFragment");
        waitFor(() -> shownTexts(panel.getView()).contains("Mia"));
        assertTrue(panel.isShowing());
        assertTrue(shownTexts(panel.getView()).toString(), shownTexts(panel.getView()).contains("Mia"));
    }
}
