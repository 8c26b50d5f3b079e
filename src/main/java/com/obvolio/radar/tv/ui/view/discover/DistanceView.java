/*
 * Shows a distance label, either as given text or computed from a latitude and longitude against
 * the device's current location.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.DistanceUtil;

public class DistanceView extends LinearLayout{
    private TextView distanceText;
    public DistanceView(Context context) {
        this(context, null);
    }

    public DistanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DistanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DistanceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context){
        LinearLayout.inflate(context, R.layout.distance_layout, this);
        distanceText = findViewById(R.id.distance_text);
    }

    /**
     * Displays the string exactly as passed, with no unit appended.
     */
    public void setDistance(String distance){
        distanceText.setText(distance);
    }
    /**
     * The raw distance from DistanceUtil is formatted, and then " mi " is appended. If the
     * formatter returned "1.2", the label would read "1.2 mi ".
     */
    public void updateDistance(double slat, double slon){
        double distance = DistanceUtil.distanceToCurrentLocation(slat, slon);
        String distanceInMi = DistanceUtil.formatDistance(distance);
        String formatDistance = distanceInMi + " mi ";
        distanceText.setText(formatDistance);
    }
}
