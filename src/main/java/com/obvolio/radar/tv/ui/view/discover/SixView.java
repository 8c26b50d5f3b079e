package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

/**
 * A user's sex (an icon: 1 male, 2 female) and age, side by side. The age is left out when the
 * user's privacy setting is on (non-zero) or the age is unknown (0).
 */
public class SixView extends LinearLayout {
    private final ImageView sexIcon;
    private final TextView ageText;

    public SixView(Context context) {
        this(context, null);
    }

    public SixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        sexIcon = new ImageView(context);
        addView(sexIcon);
        ageText = new TextView(context);
        addView(ageText);
    }

    public void setData(int privacy, int sex, int age) {
        if (sex == 1 || sex == 2) {
            sexIcon.setImageResource(sex == 1 ? R.drawable.icon_male : R.drawable.icon_female);
            sexIcon.setVisibility(VISIBLE);
        } else {
            sexIcon.setVisibility(GONE);
        }
        boolean showAge = privacy == 0 && age > 0;
        ageText.setText(showAge ? String.valueOf(age) : "");
        ageText.setVisibility(showAge ? VISIBLE : GONE);
    }
}
