/*
 * Avatar with an authorization badge: inflates the layout, exposes the avatar ImageView, and picks
 * one of three certification icons from a type code.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.livestreaming.R;

/**
 * 头象,认证
 */
public class AuthorizedView extends LinearLayout{

    private ImageView headImage;
    private ImageView authorizedImage;

    public AuthorizedView(Context context) {
        this(context, null);
    }

    public AuthorizedView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AuthorizedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        // Inflating with this as the parent attaches the children here, so the findViewById calls
        // below search this view.
        LayoutInflater.from(context).inflate(R.layout.view_authorized, this);
        headImage = (ImageView) findViewById(R.id.head_image);
        authorizedImage = (ImageView) findViewById(R.id.authorized_image);

    }


    public ImageView getImageView(){
        return headImage;
    }

    /**
     * Types 3 and 2 get their own icons. Every other value, including 0 and negatives, falls back
     * to the level-1 icon, so the badge always gets an image.
     */
    public void setAuthorizedImage(int type){
        if(type==3){
            authorizedImage.setImageResource(R.drawable.icon_certification_3);
        }else if(type==2){
            authorizedImage.setImageResource(R.drawable.icon_certification_2);
        }else {
            authorizedImage.setImageResource(R.drawable.icon_certification_1);
        }
    }

    /**
     * Despite the parameter name, the value is a View visibility constant: VISIBLE, INVISIBLE or
     * GONE.
     */
    public void setAuthorizedImageVisibility(int type){
        authorizedImage.setVisibility(type);
    }

    public void setHeadImage(Drawable drawable){
        headImage.setImageDrawable(drawable);
    }





}
