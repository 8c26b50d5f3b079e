package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.flow.convert.LocationHelper;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The place of a moment: the venues near the device's fix, searched where the app's venue search is
 * pointed (the stand-in). A class of its own: the venue search's host is read once a JVM.
 */
public class MomentPlaceTest extends MomentsScreens {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aPickedNearbyPlaceGoesWithTheMoment() throws Exception {
        System.setProperty("flow.venues.url", base);
        Store.User ann = user("ann");
        StartScreens.post(base, "method=addMoments&type=1&url=%5B%5D&content=coffee&location=Cafe%20Flore&lat=48.854&lng=2.333&token=" + ann.token);
        Activity main = feedAs(user("bob"));
        Activity creation = composerWithPhotos(main, "p.png");
        StartScreens.tap(creation.findViewById(R.id.location_layout));
        idle(300);
        Intent place = lastStarted(creation);
        Activity location = open(place);

        // The fix comes from Play services' fused provider, a service of the device that Robolectric's
        // lacks (the client's connect fails, reported as code 3): handed on where the helper hands one.
        Location fix = new Location("fused");
        fix.setLatitude(48.853);
        fix.setLongitude(2.332);
        LocationHelper tracker = ReflectionHelpers.getField(location, "locationTracker");
        ((LocationHelper.LocationLoadedListener) ReflectionHelpers.getField(tracker, "locationLoadedListener")).onLocationLoaded(1, fix);
        RecyclerView venues = location.findViewById(R.id.location_list);
        StartScreens.waitFor(() -> venues.getAdapter().getItemCount() == 2);
        idle(300);
        List<TextView> rows = new ArrayList<>();
        StartScreens.collect(venues, TextView.class, rows);
        assertEquals("Cafe Flore", rows.get(1).getText().toString());
        ((android.view.View) rows.get(1).getParent()).performClick();
        shadowOf(creation).receiveResult(place, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        idle(300);
        ((TextView) creation.findViewById(R.id.post_editor)).setText("by the river");
        creation.findViewById(R.id.text_right).performClick();
        idle(300);
        runFlowServices();
        idle(500);

        Map<String, Object> post = server.store().table(Store.POSTS).list().get(1);
        assertEquals("by the river", post.get("content"));
        assertEquals("Cafe Flore", post.get("location"));
        assertEquals("48.854", post.get("lat"));
        assertEquals("2.333", post.get("lng"));
        RecyclerView feed = shownFeed(main).getView().findViewById(R.id.main_recycler);
        android.view.View row = feed.getChildAt(0);
        assertEquals("by the river", ((TextView) row.findViewById(R.id.post_content)).getText().toString());
        assertEquals("Cafe Flore", ((TextView) row.findViewById(R.id.location_text)).getText().toString());
    }
}
