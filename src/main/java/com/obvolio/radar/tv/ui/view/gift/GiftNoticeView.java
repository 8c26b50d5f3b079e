/*
 * Shows a gift notice as a centred row holding a round sender portrait, the sender name and a
 * title, all inflated from gift_notice_label. bindData fills all three from a CustomMessageInfo
 * and remembers that message. A portrait click hands the view and the remembered message to the
 * optional PortraitClickListener, so clicks before any bindData pass null. Detaching from the
 * window drops the listener, so a view that is attached again must have setPortraitClickListener
 * called again.
 */
package com.obvolio.radar.tv.ui.view.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.util.LogUtil;

public class GiftNoticeView extends LinearLayout {
    private ImageView portraitView;
    private TextView titleView;
    private TextView senderNameView;
    /**
     * The message from the latest bindData, passed to portrait clicks; null until bindData runs.
     */
    private CustomMessageInfo message;
    private PortraitClickListener portraitClickListener;

    public GiftNoticeView(Context context) {
        super(context);
        initView();
    }

    public GiftNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public GiftNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setPortraitClickListener(PortraitClickListener portraitClickListener) {
        this.portraitClickListener = portraitClickListener;
    }

    public PortraitClickListener getPortraitClickListener() {
        return portraitClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the listener reference when the view leaves the window; later clicks are
        // ignored until a new listener is set.
        this.portraitClickListener = null;
    }

    /**
     * Changes only the title; the portrait, the sender name and the remembered message stay as
     * they are.
     */
    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        // Inflating with this as the root adds the layout's children to this view, so the
        // findViewById calls below must come after it.
        inflate(getContext(), R.layout.gift_notice_label, this);
        portraitView = (ImageView) findViewById(R.id.head_portrait);
        // The inflated layout must use the title id, or titleView stays null.
        titleView = (TextView) findViewById(R.id.title);
        senderNameView = (TextView) findViewById(R.id.sender_name);
        portraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is cleared on detach, hence the check.
                if (portraitClickListener != null) {
                    portraitClickListener.onPortraitClick(v, message);
                }
            }
        });
    }

    public void bindData(CustomMessageInfo info, String title) {
        try {
            // The image load runs inside try so that a Glide failure is logged and the name and
            // title are still bound; the image source is info.getDisplayName().
            DrawableRequestBuilder<?> builder = Glide.with(getContext()).load(info.getDisplayName());
            builder.placeholder(R.drawable.icon_avator);
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.bitmapTransform(new CircleCropTransform(getContext()));
            builder.into(portraitView);
        } catch (Exception e) {
            LogUtil.error("debug_log", "GiftNoticeView,bindData: ", e);
        }

        // Saved so the portrait click callback receives the message that is on screen.
        message = info;

        // info must be non-null, since this call sits outside the try block.
        senderNameView.setText(info.getSenderName());
        titleView.setText(title);
    }

    public interface PortraitClickListener {
        void onPortraitClick(View v, CustomMessageInfo object);
    }
}
