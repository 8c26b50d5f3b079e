/*
 * Lets the user pick a nearby venue and returns it to the caller as an activity result. If the
 * intent carries a Location, venues are requested for it right away. Otherwise a LocationHelper is
 * built, connected in onStart and disconnected in onStop, and its first successful fix triggers
 * the request. The response fills a VenueAdapter, the search field filters it, and tapping an item
 * sets the result and finishes the activity.
 */
package com.obvolio.radar.tv.flow;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.adapter.VenueAdapter;
import com.obvolio.radar.tv.flow.api.LocationApiManager;
import com.obvolio.radar.tv.flow.bean.location.LocationResponse;
import com.obvolio.radar.tv.flow.bean.location.Venue;
import com.obvolio.radar.tv.flow.callback.ItemCallback;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.convert.LocationHelper;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

public class LocationActivity extends BaseActivity implements
        View.OnClickListener, ItemCallback, TextView.OnEditorActionListener {
    private RecyclerView locationList;
    private VenueAdapter venueAdapter;
    private LocationApiManager locationApi;
    private LocationHelper locationTracker;
    private Location currentLocation;
    private EditText searchInput;
    private Toolbar toolbar;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        } else if (v.getId() == R.id.search_btn) {
            searchVenues(searchInput.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_location);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // This has to run before the branch below, because currentLocation decides whether venues
        // are requested at once or a location tracker is built.
        readLocationArg();


        searchInput = (EditText) findViewById(R.id.search_et);
        searchInput.setOnEditorActionListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);

        locationList = findViewById(R.id.location_list);
        locationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        locationList.setHasFixedSize(true);

        // Starts with no venues, so the list has an adapter before the network response arrives.
        // Later responses replace its data.
        venueAdapter = new VenueAdapter(null);
        venueAdapter.setItemClickListener(this);
        locationList.setAdapter(venueAdapter);

        locationApi = new LocationApiManager();

        if (currentLocation == null) {
            LocationHelper.Builder builder = new LocationHelper.Builder(this);
            builder.setShowResolution(true);
            builder.setLocationLoadedListener(
                    new LocationHelper.LocationLoadedListener() {
                        @Override
                        public void onLocationLoaded(int statusCode, Location location) {
                            // Only status 1 counts as a usable fix. Any other status is ignored
                            // and updates continue.
                            if (statusCode != 1) {
                                return;
                            }
                            currentLocation = location;
                            requestVenues(location.getLatitude(), location.getLongitude());
                            // Stopping after the first fix means venues are requested once, not on
                            // every location update.
                            locationTracker.stopUpdates();
                        }
                    });
            locationTracker = builder.build();
        } else {
            requestVenues(currentLocation.getLatitude(), currentLocation.getLongitude());
        }

    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Both the search key and the done key run the filter. Returning true consumes the action;
        // any other action returns false and gets the default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE) {
            searchVenues(textView.getText());
            textView.clearFocus();
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationTracker != null) {
            locationTracker.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationTracker != null) {
            locationTracker.stopAndDisconnect();
        }
    }

    private void searchVenues(CharSequence query) {
        // This method makes no network request. It only asks the adapter to filter by the typed
        // text, passing null as the second argument.
        if (venueAdapter != null) {
            venueAdapter.filterVenues(query, null);
        }
    }

    private void requestVenues(double latitude, double longitude) {
        // For example, 31.2 and 121.5 become "31.2,121.5". The request also sends today's date key
        // from FlowTextUtil and a limit of 25 venues.
        String coordinates = latitude + "," + longitude;
        String version = FlowTextUtil.todayDateKey();
        String limit = "25";
        locationApi.getLocation(coordinates, version, limit, null)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<LocationResponse>() {
                    @Override
                    public void onNext(LocationResponse venues) {
                        // The adapter is normally created in onCreate, so usually only its venues
                        // are replaced. The first branch builds a new adapter from the response if
                        // none exists.
                        if (venueAdapter == null) {
                            venueAdapter = new VenueAdapter(venues.getResponse().getVenues());
                            venueAdapter.setItemClickListener(LocationActivity.this);
                            locationList.setAdapter(venueAdapter);
                            venueAdapter.notifyDataSetChanged();
                        } else {
                            venueAdapter.setVenues(venues.getResponse().getVenues());
                            venueAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onItemAction(View v, int position, Object obj) {
        // Position 0 is the "no location" row: it gives result code 25 with no data. Any other
        // position casts the item to a Venue and returns its coordinates and name.
        if (position == 0) {
            setPickedLocation(0, 0, 0, null);
            finish();
        } else {
            Venue venue = (Venue) obj;
            setPickedLocation(1, venue.getLocation().getLat(),
                    venue.getLocation().getLng(), venue.getName());
            finish();
        }
    }

    private void readLocationArg() {
        currentLocation = getIntent().getParcelableExtra("KEY_IN_LOCATION");
    }

    /**
     * A point of 0 sets result code 25, and a point of 1 sets RESULT_OK with KEY_LAT, KEY_LNG and
     * KEY_LOCATION_NAME. Any other value sets no result.
     */
    public void setPickedLocation(int point, double latitude, double longitude, String locationName) {
        if (point == 0) {
            setResult(25);
        } else if (point == 1) {
            Intent data = new Intent();
            data.putExtra("KEY_LAT", latitude);
            data.putExtra("KEY_LNG", longitude);
            data.putExtra("KEY_LOCATION_NAME", locationName);
            setResult(RESULT_OK, data);
        }
    }

}
