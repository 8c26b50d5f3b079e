/*
 * A URL span that routes taps by the URL's prefix: web links open an in-app web screen, user links
 * open a profile for the uid query parameter, and links with the app's own scheme pick a screen by
 * host. Drawing skips the parent's link style and uses the colors set here, showing the background
 * color only while highlighted.
 */
package com.obvolio.radar.tv.span;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.WebActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;

public class MyURLSpan extends URLSpan implements ParcelableSpan {
    private int backgroundColor;
    private int textColor;
    /**
     * Both colors start at 0, a fully transparent ARGB value, so the text stays invisible until
     * setTextColor is called.
     */
    private boolean highlighted;

    public MyURLSpan(String url) {
        super(url);
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public void onClick(View widget) {
        openUrl(widget.getContext(), getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
        // The parent's updateDrawState is not called, so no default link color or underline is
        // applied; a change made through setHighlighted shows only when the text is drawn again.
        ds.bgColor = highlighted ? backgroundColor : Color.TRANSPARENT;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    private void openUrl(Context context, String url) {
        // A null or empty URL makes a tap do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Matching is case-sensitive except for the obvolio scheme below. "http" also matches
        // https links.
        if (url.startsWith("http")) {
            context.startActivity(WebActivity.createIntent(context, url));
        } else if (url.startsWith("user")) {
            // A user link without a uid parameter yields null here, and that null is passed on as
            // the uid.
            Uri uri = Uri.parse(url);
            String uid = uri.getQueryParameter("uid");
            context.startActivity(ViewProfileActivity.buildUidIntent(context, uid));
        } else if (url.startsWith("Obvolio") || url.startsWith("obvolio")) {
            Uri uri = Uri.parse(url);
            // Hosts other than these two are ignored, and both screens use the current user's id
            // from App rather than any value in the URL.
            if ("SecurityCenter".equals(uri.getHost())) {
                context.startActivity(AccountSettingActivity.createIntent(context, App.getUid()));
            } else if ("UserProfile".equals(uri.getHost())) {
                context.startActivity(ViewProfileActivity.buildUidIntent(context, App.getUid()));
            }
        }
    }

}
