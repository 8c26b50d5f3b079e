package com.obvolio.radar.tv.ui.view.refresh;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of share platform buttons (index 0 the app's own, 1 Facebook, 2 Twitter, 3 Instagram),
 * each with a selected flag, plus the content to share. A click on the row itself shares that
 * content through Facebook's share dialog, reporting to the registered callback.
 */
public class BaseShareButton extends LinearLayout {

    /** How many platform buttons the row holds. */
    protected static int platformCount = 4;

    protected final List<ImageView> buttons = new ArrayList<>();
    protected final boolean[] selected = new boolean[platformCount];
    protected ShareContent shareInfo;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public BaseShareButton(Context context) {
        this(context, null);
    }

    public BaseShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < platformCount; i++) {
            ImageView button = new ImageView(context);
            buttons.add(button);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public int getSize() {
        return buttons.size();
    }

    public void setIconResource(int index, int resId) {
        buttons.get(index).setImageResource(resId);
    }

    public void setPlatformIcon(int index, int resId) {
        setIconResource(index, resId);
    }

    public void setShareContent(ShareContent content) {
        shareInfo = content;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        Activity activity = activity();
        if (shareInfo != null && activity != null) {
            ShareDialog dialog = new ShareDialog(activity);
            if (callbackManager != null && callback != null) {
                dialog.registerCallback(callbackManager, callback);
            }
            dialog.show(shareInfo);
            return true;
        }
        return handled;
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
