/*
 * Shows a dialog offering a free gift. The constructor inflates the layout, fills the content text
 * with the gift's name and loads the gift's icon. onCreate then attaches that view and sends the
 * send button's clicks to an optional listener supplied by the caller. The listener is read only
 * when a click arrives, so setSendClickListener can be called before or after the dialog is shown.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

public class SendFreeGiftDialog extends Dialog implements View.OnClickListener {
    public SendFreeGiftDialog(Context context, GiftItemInfo info) {
        // Delegates to the theme constructor so the dialog uses the dialog style before any views
        // are built.
        this(context, R.style.dialog);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_send_free_gift, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.free_gift_title);
        contentText = (TextView) contentView.findViewById(R.id.free_gift_content);
        starIcon = (ImageView) contentView.findViewById(R.id.free_gift_star_iv);
        sendButton = (TextView) contentView.findViewById(R.id.free_gift_send);

        LogUtil.log("debug_log", "-->分享 免费礼物  boolean = " + PromotionManager.isCachedSkinOn());
        // The gift name fills the placeholder in the localized content string.
        contentText.setText(context.getString(R.string.send_free_gift_content, info.getName()));
        com.bumptech.glide.DrawableRequestBuilder builder = Glide.with(context).load(info.getIcon());
        // Fixes the decoded icon size at 150 by 153 pixels, whatever the source image size.
        builder.override(150, 153);
        builder.into(starIcon);
    }

    public SendFreeGiftDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private View contentView;
    private TextView contentText;
    private ImageView starIcon;
    private TextView sendButton;
    private View.OnClickListener clickListener;

    public void setSendClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, and a send click with no listener set does
        // nothing.
        if (v == sendButton) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the view inflated in the constructor; the send listener is wired here because
        // that view is the one the dialog shows.
        setContentView(contentView);
        sendButton.setOnClickListener(this);
    }

}
