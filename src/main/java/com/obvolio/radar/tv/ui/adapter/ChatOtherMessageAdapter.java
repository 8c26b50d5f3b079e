/*
 * Shows chat messages received from another party in a RecyclerView, choosing between a text row
 * and an image row by whether the message carries an image. getItemViewType decides the type (2
 * for text, 4 for image), onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it. Every row gets an avatar looked up from
 * ConversationAdapter.iconResByType by message type and a formatted send time. Image rows are
 * sized by setImageSize relative to the screen width, then loaded through Glide with the shared
 * bubble mask.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.ui.image.MaskTransformation;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.TimeUtils;

public class ChatOtherMessageAdapter extends BaseListAdapter<Message, ChatOtherMessageAdapter.BaseMessageViewHolder> {

    /**
     * One mask built from the message_other_bg drawable in the constructor and reused for every
     * image request, so all image rows share the same bubble shape.
     */
    private MaskTransformation bubbleBackground;

    public ChatOtherMessageAdapter(Context context) {
        super(context);
        bubbleBackground = new MaskTransformation(context, R.drawable.message_other_bg);
    }


    /**
     * Common holder for both row kinds: both layouts must contain iv_avatar and tv_send_time,
     * because onBindViewHolder writes to these for every row.
     */
    public static class BaseMessageViewHolder extends ClickableViewHolder {

        ImageView avatarView;
        TextView sendTimeText;

        public BaseMessageViewHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener longClickListener) {
            super(itemView, itemClickListener, longClickListener);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            sendTimeText = (TextView) itemView.findViewById(R.id.tv_send_time);
        }
    }

    public static class TextMessageViewHolder extends BaseMessageViewHolder {

        TextView textView;

        public TextMessageViewHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener longClickListener) {
            super(itemView, itemClickListener, longClickListener);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }


    public static class ImageMessageViewHolder extends BaseMessageViewHolder {

        ImageView imageView;

        public ImageMessageViewHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener longClickListener) {
            super(itemView, itemClickListener, longClickListener);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    @Override
    public void onBindViewHolder(BaseMessageViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        Message message = getItem(position);
         // The avatar is loaded for every row type before the switch, keyed by the message's type
         // in ConversationAdapter.iconResByType.
         Glide.with(context)
                .load(ConversationAdapter.iconResByType.get(message.getType()))
                .into(holder.avatarView);

        switch (itemViewType) {
            case 2: {
                // The cast holds because onCreateViewHolder builds a TextMessageViewHolder for
                // type 2 and for any unknown type.
                TextMessageViewHolder textMessageViewHolder = (TextMessageViewHolder) holder;
                textMessageViewHolder.textView.setText(message.getContentSpannable());
            }
            break;
            case 4: {
                ImageMessageViewHolder imageMessageViewHolder = (ImageMessageViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = imageMessageViewHolder.imageView.getLayoutParams();
                // setImageSize writes the target size into the view's existing layout params. If
                // both image dimensions are 0, the float division yields NaN, which casts to 0, so
                // the height falls to the fallback below.
                setImageSize(message.getImg_width(), message.getImg_height(), layoutParams);
                // Any width or height left at 0 or below is replaced by half the screen width. For
                // example, on a 1080-pixel screen that is 540.
                layoutParams.width = layoutParams.width > 0 ? layoutParams.width : (int) (ScreenUtil.getScreenWidth(context) / 2.0F);
                layoutParams.height = layoutParams.height > 0 ? layoutParams.height : (int) (ScreenUtil.getScreenWidth(context) / 2.0F);
                imageMessageViewHolder.imageView.setLayoutParams(layoutParams);
                DrawableRequestBuilder requestBuilder
                        = Glide.with(context).load(message.getImage());
                // The bubble mask clips the picture to the message background shape, and override
                // makes Glide decode at the computed size rather than at the source size.
                requestBuilder.bitmapTransform(bubbleBackground);
                requestBuilder.override(layoutParams.width, layoutParams.height);
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.into(imageMessageViewHolder.imageView);
            }
            break;
        }

        holder.sendTimeText.setVisibility(View.VISIBLE);
        // send_time is read as seconds and multiplied by 1000 to get milliseconds for
        // formatChatTime; for example, "90" becomes 90000. Long.parseLong throws
        // NumberFormatException if the string is not a decimal number.
        holder.sendTimeText.setText(TimeUtils.formatChatTime(Long.parseLong(message.getSend_time()) * 1000));
    }

    // 2: text message, 4: image message
    @Override
    public int getItemViewType(int position) {
        // An empty or null image string marks a text message. Any non-empty image string makes the
        // row an image row.
        Message message = getItem(position);
        String image = message.getImage();
        if (TextUtils.isEmpty(image)) {
            return 2;
        } else {
            return 4;
        }
    }

    @Override
    public BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_chat_other_send_message_text, parent, false);
            return new TextMessageViewHolder(view, onItemClickListener, onItemLongClickListener);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.item_chat_other_send_message_image, parent, false);
            return new ImageMessageViewHolder(view, onItemClickListener, onItemLongClickListener);
        }
        // Unknown view types fall back to the text layout, so the cast in onBindViewHolder's text
        // case still holds.
        View view = inflater.inflate(R.layout.item_chat_other_send_message_text, parent, false);
        return new TextMessageViewHolder(view, onItemClickListener, onItemLongClickListener);

    }

    /**
     * Landscape images, where width is strictly greater than height, get half the screen width;
     * square and portrait images get a third. The height keeps the aspect ratio. On a 1080 screen,
     * 800x600 gives 540x405 and 600x800 gives 360x480.
     */
    public static void setImageSize(int imgWidth, int imgHeight, ViewGroup.LayoutParams layoutParams) {
        if (imgWidth > imgHeight) {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(App.getAppContext()) / 2.0F);
            layoutParams.height = (int) (layoutParams.width * 1.0F / imgWidth * imgHeight);
        } else {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(App.getAppContext()) / 3.0F);
            layoutParams.height = (int) (layoutParams.width * 1.0F / imgWidth * imgHeight);
        }
    }

}
