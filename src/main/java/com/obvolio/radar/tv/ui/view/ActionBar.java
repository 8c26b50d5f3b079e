/*
 * Inflates a bar of three icons into this horizontal container and gives callers setters for each
 * icon's image and visibility. The view keeps the context it was built with so its click handler
 * can start the search screen. The right and center icons both use this view as their listener,
 * but only a right-icon click opens HomeSearchActivity. That click also logs a custom analytics
 * event carrying the current user's id, or an empty string when no user info is loaded.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;

public class ActionBar extends LinearLayout implements View.OnClickListener{

    private ImageView leftIcon;

    private ImageView centerIcon;

    private ImageView rightIcon;

    private Context context;

    /**
     * Inflation constructor used for XML layouts; it passes a default style attribute of 0 to the
     * full constructor.
     */
    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as the parent attaches the layout's children here, so root is this
        // view and the lookups below search it.
        View root = inflate(context, R.layout.action_bar_layout, this);
        leftIcon = root.findViewById(R.id.app_action_left_icon);
        centerIcon = root.findViewById(R.id.app_action_center_icon);
        rightIcon = root.findViewById(R.id.app_action_right_icon);

        // Listeners can only be set after the lookups above, because the icon fields stay null
        // until the layout is inflated.
        rightIcon.setOnClickListener(this);
        centerIcon.setOnClickListener(this);
    }

    public View getLeftImage(){
        return leftIcon;
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setIconLeftVisible(int visible){
        leftIcon.setVisibility(visible);
    }

    public void setIconRightVisible(int visible){
        rightIcon.setVisibility(visible);
    }

    public void setIconLeftImageRes(int res){
        leftIcon.setImageResource(res);
    }

    public void setCenterImageRes(int res){
        centerIcon.setImageResource(res);
    }

    public void setIconRightImageRes(int res){
        rightIcon.setImageResource(res);
    }

    /**
     * Despite the name, this toggles the center icon, which is the only center element the class
     * holds.
     */
    public void setCenterTextVisible(int visible){
        centerIcon.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        // The action is chosen by reference comparison, so a center-icon click reaches this
        // method, matches no branch and does nothing.
        if(v == rightIcon){
            Intent intent = new Intent(context, HomeSearchActivity.class);
            context.startActivity(intent);

            Answers.getInstance().logCustom(new CustomEvent("Search AnChor")
                    .putCustomAttribute("uid", App.userInfo != null ? App.userInfo.getUid() : ""));
        }
    }
}
