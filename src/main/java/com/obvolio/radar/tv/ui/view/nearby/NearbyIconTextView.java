/*
 * A compound view that inflates an icon-and-text layout into itself and shows a distance label
 * beside a location icon. The one-, two- and three-argument constructors chain into the
 * three-argument one. That constructor inflates the children and then reads an optional nearbyIcon
 * attribute to replace the icon. Callers either set the label text directly or pass coordinates to
 * updateDistance, which builds the text through DistanceUtil.
 */
package com.obvolio.radar.tv.ui.view.nearby;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.DistanceUtil;

public class NearbyIconTextView extends LinearLayout {

    private TextView distanceText;
    private ImageView locationIcon;

    /**
     * Chains through the two-argument constructor to the three-argument one, so the layout is
     * inflated and the child fields are filled.
     */
    public NearbyIconTextView(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as the root attaches the children to this view, so findViewById can find
     * them. It must run before any setter, because the setters dereference distanceText.
     */
    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.icon_text_layout, this);
        distanceText = (TextView) findViewById(R.id.distance_text);
        locationIcon = findViewById(R.id.location_icon);
    }

    public void setContent(String content) {
        distanceText.setText(content);
    }

    public void setDistance(String distance) {
        distanceText.setText(distance);
    }

    public NearbyIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The icon attribute is optional: when the style gives no drawable, the icon from the inflated
     * layout is kept.
     */
    public NearbyIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                com.obvolio.radar.tv.R.styleable.NearbyIconTextView, defStyleAttr, 0);
        Drawable icon = array.getDrawable(R.styleable.NearbyIconTextView_nearbyIcon);
        if (null != icon) {
            locationIcon.setImageDrawable(icon);
        }
        // After recycle the TypedArray is released and must not be read again.
        array.recycle();
    }

    /**
     * The text is the formatted distance followed by the unit suffix " mi ", which includes a
     * trailing space.
     */
    public void updateDistance(double latitude,double longitude) {
        String distance = DistanceUtil.formatDistance(DistanceUtil.distanceToCurrentLocation(latitude,longitude))+" mi ";
        distanceText.setText(distance);
    }

    public NearbyIconTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
