/*
 * Renders chat room messages as list rows, choosing the text, colors and avatar by each message's
 * numeric type. getView reads the shared message list and treats type 100 as PlainMessageInfo and
 * every other type as CustomMessageInfo. It fills the row text through NicknameSpans helpers, then
 * shows or hides the avatar. Gift lines depend on setGifts having filled the gift lookup first;
 * their icon loads asynchronously through Glide into GiftImageTarget. Plain chat messages report
 * their first display to a DataObserver registered with setCallback.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.MessageInfo;
import com.obvolio.radar.tv.im.data.PlainMessageInfo;
import com.obvolio.radar.tv.textutil.NicknameSpans;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.ImageLevels;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.util.ChatAdapterCallbacks;
import com.obvolio.radar.tv.util.DataObserver;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 聊天消息适配器
public class ChatMessageAdapter extends BaseAdapter implements ChatAdapterCallbacks {
    private Context context;
    /**
     * List owned by the caller and stored without copying; the adapter reads it on every call, so
     * changes need notifyDataSetChanged to reach the list view.
     */
    private ArrayList<MessageInfo> messages;
    /* @当前用户时的文字色 */
    private final int followingTextColor;
    /* 消息文字色 */
    private final int textColor;
    /* 礼物文字色 */
    private final int giftTextColor;
    /* 高亮颜色 */
    private final int highlightColor;
    /* 关注颜色 */
    private final int followColor;
    /* 通知颜色 */
    private final int notifyColor;
    /* 连麦 */
    private final int battleColor;

    /**
     * Observer told when a type-1 message is first shown with its full header; null turns the
     * notice off.
     */
    private DataObserver callback;
    /**
     * 16 dp in pixels, used as the requested width and height of gift icon bitmaps.
     */
    private final int paddingPx;
    /**
     * Last gift of type 99 seen by setGifts; its name fills the type-12 golden-star line.
     */
    private GiftItemInfo specialGift;
    /**
     * Gift catalog keyed by the gift id as a string, matched against a gift message's room-id
     * field.
     */
    private Map<String, GiftItemInfo> giftMap = new HashMap<>();
    /**
     * Display width in pixels, handed to the badge layout for chat headers.
     */
    private int screenWidth;

    public ChatMessageAdapter(Context context, ArrayList<MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
        paddingPx = DensityUtils.dp2px(context, 16.0F);
        followingTextColor = context.getResources().getColor(R.color.following_streamer_textcolor);
        textColor = context.getResources().getColor(R.color.im_message_text_color);
        /* 昵称颜色 */
        @SuppressWarnings("unused")
        int colorInt = context.getResources().getColor(R.color.im_message_nike_color);
        /* 欢迎语颜色 */
        @SuppressWarnings("unused")
        int colorWelcom = context.getResources().getColor(R.color.im_message_welcom_color);
        /* 礼物文字色 */
        giftTextColor = context.getResources().getColor(R.color.im_message_gift_text_color);
        /* 高亮颜色 */
        highlightColor = context.getResources().getColor(R.color.im_message_notify_like);
        /* 关注颜色 */
        followColor = context.getResources().getColor(R.color.im_message_notify_like);
        /* 通知颜色 */
        notifyColor = context.getResources().getColor(R.color.im_message_notify_like);
        /* 连麦 */
        battleColor = context.getResources().getColor(R.color.battle_btn_color);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an insert changes the id of every later row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ChatViewHolder vh;
        // Inflates only when there is no row to recycle; the holder rides on the view tag so
        // recycled rows skip the view lookups.
        if (convertView == null) {
            view = View.inflate(context, R.layout.chatlist_item, null);
            vh = new ChatViewHolder(view);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ChatViewHolder) view.getTag();
        }
        LogUtil.debug("debug_log", " -->width  Item.width = " + view.getWidth());

        TextView messageText = vh.messageText;
        ImageView avatarView = vh.avatarView;
        // A recycled row may still carry a visible avatar or a left margin from an earlier
        // message, so both are reset before each bind.
        avatarView.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageText.getLayoutParams();
        params.leftMargin = 0;
        final MessageInfo iMessage = messages.get(position);
        messageText.setTag(iMessage); // a gift line's picture is written only while its row shows it

        if (iMessage.getType() == 100) {
            final PlainMessageInfo plainMessageBean = (PlainMessageInfo) iMessage;
            // Type 100 rows keep their color string in the image-url field; Color.parseColor
            // throws IllegalArgumentException if it is not a color such as #RRGGBB.
            int sayHiColor = Color.parseColor(plainMessageBean.getImageUrl());
            NicknameSpans.applyColorAndSize(context, messageText, plainMessageBean.getSubtitle(), sayHiColor);
        } else {
            // Every type other than 100 is cast to CustomMessageInfo; any other class here throws
            // ClassCastException.
            CustomMessageInfo msg = (CustomMessageInfo) iMessage;
            LogUtil.debug("debug_log", " --> ChatListAdapter  isReal = " + msg.getTag());

            if (iMessage.getType() == 4) {
                int level = levelIconRes(msg.getUserLevel());

                try {
                    // Gift messages carry the gift id in the room-id field; with no match in
                    // giftMap no icon request is made.
                    GiftItemInfo gift = findGift(msg.getRoomId());
                    final String iconURL;
                    if (gift != null) {
                        iconURL = gift.getMsg_icon();
                        // The row text for a gift is written only when the bitmap arrives, by
                        // GiftImageTarget.
                        GiftImageTarget bitmapImageViewTarget = new GiftImageTarget(paddingPx, paddingPx, messageText, level, msg, gift);

                        BitmapTypeRequest<String> requestBuilder =
                                Glide.with(context)
                                        .load(iconURL)
                                        .asBitmap();
                        requestBuilder.dontAnimate();
                        requestBuilder.into(bitmapImageViewTarget);
                    }

                } catch (Exception e) {
                    // A failure in the lookup or request setup is printed and the bind carries on.
                    e.printStackTrace();
                }

            } else if (iMessage.getType() == 1 || iMessage.getType() == 8) {
                // The first @mention in the message text decides whether the line is tinted for
                // the current user. For example, "@amy hi" gives "@amy", which becomes "amy" and
                // matches a current user named "amy" or "amyx", because the test is contains
                // rather than equality.
                String atWho = extractMention(msg.getIconUrl());
                int tagColor = textColor;
                if (!TextUtils.isEmpty(atWho)) {
                    // With no logged-in user the name is empty. A mention always has at least one
                    // character after @, so nothing is tinted in that case.
                    String currentUserName = App.userInfo != null ? App.userInfo.getName() : "";
                    if (currentUserName.contains(atWho.replaceFirst("@", ""))) {
                        tagColor = followingTextColor;
                    }
                }

                // Walks back to the first message in the run of consecutive type 1/8 messages from
                // the same sender; size ends at that start index.
                int size = position;
                while (size >= 0) {
                    if (isMergeableAt(size)) {
                        size--;
                    } else {
                        break;
                    }
                }
                // Every third message of a run, counting from its start, gets a full header with
                // badges and nickname; the others show only the text, indented 33 dp. For example,
                // a run starting at 5 puts headers on 5 and 8 and text-only lines on 6, 7 and 9.
                if((position - size) % 3 != 0){
                    NicknameSpans.applySizeAndColor(context, messageText, msg.getIconUrl(), tagColor);

                    params.leftMargin = ScreenUtil.dip2px(context, 33.0F);
                    // On this path the avatar stays hidden and the message is neither marked
                    // checked nor reported.
                    return view;
                }else{
                    NicknameSpans.setNicknameWithBadges(context, messageText,
                        ImageLevels.RankIcons2x.getRankIcon2x(msg.getStreamerLevel()),
                        levelIconRes(msg.getUserLevel()),
                        msg.getSenderName(), msg.getIconUrl(), textColor, tagColor, screenWidth, msg.getTag());
                }


                // Only type 1 reports to the observer, and only once per message, because the
                // checked flag stays set after the first header bind.
                if (!iMessage.isChecked()) {
                    if (iMessage.getType() == 1) {
                        notifyCallback();
                        iMessage.setChecked(true);
                    }
                }

            } else if (iMessage.getType() == 14) {
                String iconUrl = msg.getIcon();
                String likeMessage = null;
                if (iconUrl != null) {
                    // The icon field holds the like count; a non-numeric value throws
                    // NumberFormatException out of getView.
                    int count = Integer.parseInt(iconUrl);
                    likeMessage = buildLikeMessage(count, msg.getSenderName());
                }

                // Counts other than 1, 100 and 500 fall back to the message text.
                if (likeMessage == null) {
                    likeMessage = msg.getIconUrl();
                }
                messageText.setText(NicknameSpans.createColorSpan(context, likeMessage, 0, likeMessage.length(), highlightColor));
            } else if (iMessage.getType() == 2) {
            } else if (iMessage.getType() == 13) {
                NicknameSpans.applyColorAndSize(context, messageText, msg.getIconUrl(), notifyColor);
            } else if (iMessage.getType() == 3) {

            } else if (iMessage.getType() == 9) {
                String nikeName = msg.getSenderName();
                String senderName = nikeName + " " + context.getString(R.string.is_following_Ancher);
                CharSequence nike = NicknameSpans.createColorSpan(context, senderName, 0, senderName.length(), followColor);

                messageText.setText(nike);
            } else if (iMessage.getType() == 12) {
                String nikeName = msg.getSenderName();
                int count = msg.getTotalCount();
                GiftItemInfo gift = specialGift;

                // Count 1 means the sender shared the room. Count 2 means the share earned the
                // special gift, whose name is empty if setGifts saw no type-99 gift. Any other
                // count shows the message text.
                String giftName = "";
                String secondSpan = msg.getIconUrl();
                // 分享直播间
                if (1 == count) {
                    secondSpan = context.getString(R.string.share_the_live);
                } else if (2 == count) {
                    if (gift != null) {
                        giftName = gift.getName();
                    }
                    secondSpan = context.getString(R.string.received_a_golden_star_by_sharing_the_live, giftName);
                }


                NicknameSpans.setTwoColorText(context, messageText,
                        nikeName, secondSpan, giftTextColor, giftTextColor);
            }
            LogUtil.debug("debug_log", " --> 消息类型  iMessage.getType() = " + iMessage.getType());
            // The listed types have no avatar. Every other type loads its avatar from the raw-text
            // field, with a placeholder, full disk caching and a circle crop.
            if (iMessage.getType() == 100
                    || iMessage.getType() == 5
                    || iMessage.getType() == 14
                    || iMessage.getType() == 12
                    || iMessage.getType() == 13
                    || iMessage.getType() == 4
                    || iMessage.getType() == 9           // 关注
                    ) {
                avatarView.setVisibility(View.GONE);
            } else {
                String avatarUrl = msg.getRawText();
                avatarView.setVisibility(View.VISIBLE);
                // The application context keeps this request from being tied to the hosting
                // screen's lifecycle.
                DrawableRequestBuilder requestBuilder = Glide.with(context.getApplicationContext()).load(avatarUrl);
                requestBuilder.placeholder(R.drawable.status_bar_small_logo);
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.transform(new CircleCropTransform(context));
                requestBuilder.into(avatarView);

            }

            // Battle types 201 to 207 are absent from the list above, so they reach the avatar
            // branch; this block replaces their text with a battle-colored line and hides the
            // avatar again.
            if (iMessage.getType() == 201
                    || iMessage.getType() == 202
                    || iMessage.getType() == 203
                    || iMessage.getType() == 204
                    || iMessage.getType() == 205
                    || iMessage.getType() == 206
                    || iMessage.getType() == 207
                    ) {
                String iconURL = msg.getIconUrl();

                NicknameSpans.applyColorAndSizeText(context, messageText, iconURL, battleColor);
                avatarView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public static String extractMention(String text) {
        /*
        正则表达式含义：

        @ 匹配这个符号

        \\S 非空白字符

        \\p{InCJKUnifiedIdeographs} 汉字

        - 符号

        {1,26} 1-26个字符
        */
        Matcher matcher = Pattern.compile("@[\\S\\p{InCJKUnifiedIdeographs}-]{1,26}").matcher(text);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }

    /**
     * Adds the gifts to the lookup without clearing earlier entries, and a later gift with the
     * same id replaces the earlier one. A null or empty list changes nothing.
     */
    public void setGifts(List<GiftItemInfo> gifts) {
        if (gifts == null || gifts.size() <= 0) {
            return;
        }
        for (GiftItemInfo gift : gifts) {
            giftMap.put(String.valueOf(gift.getId()), gift);

            if (gift.getType() == 99) {
                specialGift = gift;
            }
        }
    }

    /**
     * Drops whichever observer is registered; the argument is not compared or used.
     */
    public void clearCallback(DataObserver callback) {
        this.callback = null;
    }

    private GiftItemInfo findGift(String giftId) {
        return giftMap.get(giftId);
    }

    private int levelIconRes(int userLevel) {
        return LevelIconUtils.getTierIcon(userLevel);
    }

    /**
     * True when index and the message before it are both CustomMessageInfo of type 1 or 8 with
     * equal sender ids; index 0 always gives false. Sender ids must be non-null for these types,
     * or equals throws.
     */
    private boolean isMergeableAt(int index) {
        int first = index - 1;
        return first >= 0
                && (messages.get(index).getType() == 1
                || messages.get(index).getType() == 8)
                && (messages.get(first).getType() == 1
                || messages.get(first).getType() == 8)
                && messages.get(index) instanceof CustomMessageInfo
                && messages.get(first) instanceof CustomMessageInfo
                && ((CustomMessageInfo) messages.get(index)).getSenderId().equals(((CustomMessageInfo) messages.get(first)).getSenderId());
    }

    /**
     * Turns the milestone like counts 1, 100 and 500 into their formatted strings with the
     * nickname, and returns null for any other count.
     */
    private String buildLikeMessage(int count, String nickName) {
        if (count == 1) {
            return context.getResources().getString(R.string.user_sent_like_msg_1, nickName);
        }
        if (count == 100) {
            return context.getResources().getString(R.string.user_sent_like_msg_100, nickName);
        }
        if (count == 500) {
            return context.getResources().getString(R.string.user_sent_like_msg_500,nickName);
        }
        return null;
    }

    public void setCallback(DataObserver callback) {
        this.callback = callback;
    }

    public void notifyCallback() {
        DataObserver dataObserver = callback;
        // Does nothing when no observer is set.
        if (dataObserver == null) {
            return;
        }
        dataObserver.onMessageRead();
    }

    /**
     * Glide target for one gift line. The width and height given to the superclass set the
     * requested decode size, and the TextView, message and gift captured here are used when the
     * bitmap arrives.
     */
    private class GiftImageTarget extends SimpleTarget<Bitmap> {
        private TextView textView;
        private CustomMessageInfo message;
        private GiftItemInfo gift;

        public GiftImageTarget(int width, int height, TextView view, int level, CustomMessageInfo msg, GiftItemInfo giftItem) {
            super(width, height);
            textView = view;
            message = msg;
            gift = giftItem;
        }

        /**
         * Builds the gift line from the sender name, the icon field and the gift's message, with
         * both colors set to the highlight color and the received bitmap drawn in; a row bound
         * again to another message in the meantime is left as it is.
         */
        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> anim) {
            if (textView.getTag() != message) {
                return;
            }
            NicknameSpans.setTextWithIconAndImage(context, textView, message.getSenderName(), message.getIcon(), gift.getMessage(),
                    highlightColor, highlightColor, bitmap);
        }
    }

    /**
     * Caches a row's text and avatar views and applies the custom typeface once per inflated row.
     */
    public static class ChatViewHolder {
        private TextView messageText;
        private ImageView avatarView;

        public ChatViewHolder(View view) {
            messageText = (TextView) view.findViewById(R.id.message);
            avatarView = (ImageView) view.findViewById(R.id.user_avatar);

            // The font path comes from a string resource. If the asset cannot be loaded, the
            // exception is printed and the layout's default typeface stays.
            Typeface tf = null;
            try {
                AssetManager am = App.getAppContext().getAssets();
                tf = Typeface.createFromAsset(am, App.getAppContext().getString(
                        R.string.custom_type_face));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tf != null)
                messageText.setTypeface(tf);
        }

    }
}
