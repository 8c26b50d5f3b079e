/*
 * Renders a chat conversation in a RecyclerView: each IMMessageWrap is turned into a numeric view
 * type, the type picks a holder class, and that holder's bind fills its layout from the wrapped IM
 * message. Holders form an inheritance chain in which most binds call super.bind first, so the
 * send time, avatar, sender name and distance are filled before the type-specific content. Rows
 * for the local user's own messages use Self subclasses that attach a send-status helper, and most
 * of them also suppress sender info. The adapter keeps upload progress per message uuid and two
 * display flags, all read during binding, and after each bind it decides whether the send time row
 * is visible.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.ThemeColors;
import com.obvolio.radar.tv.util.TimeUtils;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MessageSummary;
import com.obvolio.radar.tv.util.im.MessageTypes;
import com.obvolio.radar.tv.util.im.NotificationMessageFormatter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The inflater, context, getItem and the two click listeners used below are inherited from
 * BaseListAdapter and handed to every holder constructor.
 */
public class MessageAdapter extends BaseListAdapter<IMMessageWrap, MessageAdapter.BaseMessageHolder> {

    /**
     * Plain helper, not a View, that owns the failure icon and progress spinner of an outgoing
     * row; a Self holder creates one, calls bindViews once from its constructor and updateStatus
     * on every bind.
     */
    private static class MessageStatusView {
        ImageView failIcon;
        ProgressBar progressBar;


        public void bindViews(View itemView, final BaseMessageHolder holder, final OnItemClickListener clickListener) {
            failIcon = (ImageView) itemView.findViewById(R.id.iv_fail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);

            // Both start hidden, and updateStatus sets their visibility once a message is bound.
            failIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // A tap on the failure icon is reported as an item click with the icon as the clicked
            // view, at the holder's current layout position.
            failIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }

        /**
         * Success and fail use INVISIBLE rather than GONE, so the row keeps room for both views.
         * Statuses other than success, fail and sending change nothing, which on a recycled holder
         * leaves the views as the previous message set them.
         */
        public void updateStatus(IMMessageWrap message) {
            if(message.imMessage.getStatus().equals(MsgStatusEnum.success)) {
                failIcon.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else if(message.imMessage.getStatus().equals(MsgStatusEnum.fail)) {
                failIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else if(message.imMessage.getStatus().equals(MsgStatusEnum.sending)) {
                failIcon.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Status helper for image uploads that adds a percentage label beside the spinner.
     */
    private static class SendingHolder extends MessageStatusView {
        private TextView progressText;

        @Override
        public void bindViews(View itemView, BaseMessageHolder holder, OnItemClickListener clickListener) {
            super.bindViews(itemView, holder, clickListener);
            progressText = (TextView) itemView.findViewById(R.id.tv_loading);
        }

        @Override
        public void updateStatus(IMMessageWrap message) {
            // The parent sets INVISIBLE first and the branches below override it, so for any
            // status other than sending the spinner and label become GONE and take no space.
            super.updateStatus(message);
            if(message.imMessage.getStatus().equals(MsgStatusEnum.sending)) {
                progressText.setVisibility(View.VISIBLE);
                // message.progress is copied from progressMap by onBindViewHolder.
                setProgressText(message.progress);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the raw integer with a percent sign, for example 42 becomes "42%"; the value is
         * not clamped, so numbers outside 0 to 100 appear as given.
         */
        public void setProgressText(int progress) {
            progressText.setText(progress + "%");
        }
    }

    /**
     * Lets a caller holding a holder push upload progress straight into its label without a
     * rebind; in this adapter only ImageSelfHolder implements it.
     */
    public interface ProgressListener {
        void setProgress(int progress);
    }

    /**
     * Upload progress keyed by message uuid, written by setProgress and read in onBindViewHolder;
     * nothing here removes entries.
     */
    private Map<String, Integer> progressMap;
    /**
     * Passed into every bind; ChatContentHolder uses it to show or hide the sender's name and
     * nickname.
     */
    private boolean showSenderName;
    /**
     * Passed into every bind; ChatContentHolder shows a distance only when this is true.
     */
    private boolean showLocation = false;

    /**
     * Both flags are read only during bind, so notifyDataSetChanged is needed for rows already on
     * screen to pick up the new value.
     */
    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
        notifyDataSetChanged();
    }

    public void setShowSenderName(boolean showSenderName) {
        this.showSenderName = showSenderName;
        notifyDataSetChanged();
    }

    public MessageAdapter(Context context) {
        super(context);
        progressMap = new androidx.collection.ArrayMap<>();
    }

    @Override
    public int getItemViewType(int position) {
        final IMMessageWrap messageWrap = getItem(position);
        // divide line item
        if(messageWrap.wrapType == 1000) {
            // 1000 is checked before MessageTypes, so divider rows never reach
            // MessageTypes.getMessageType, and onCreateViewHolder maps 1000 to DividerHolder.
            return 1000;
        }
        // Whatever number MessageTypes returns here must be handled by onCreateViewHolder, or the
        // row falls back to UnknownMessageHolder.
        return MessageTypes.getMessageType(messageWrap.imMessage);
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch returns, so although some ifs are not joined by else the checks behave as
        // one chain: each type matches at most one holder, and an unlisted type such as 6 or 15
        // reaches UnknownMessageHolder.
        if(viewType == 1000) {
            return new DividerHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        }

        if(viewType == 2) {
            return new TextHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } else if(viewType == 1) {
            return new TextSelfHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } else if (viewType == 4) {
            return new ImageHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } else if (viewType == 3) {
            return new ImageSelfHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } else if (viewType == 7) {
            return new SessionNotifyHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } else if (viewType == 8) {
            return new EmailNotifyHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } if (viewType == 5) {
            return new TextNotifyHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } if (viewType == 9 || viewType == 12) {
            return new AttachmentNotifyHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } if (viewType == 10) {
            return new ShareLiveSelfHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } if (viewType == 11) {
            return new ShareLiveHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        } if (viewType == 13) {
            // The invite holders receive their layout id from here, while the other holders pick
            // theirs in convenience constructors.
            return new InviteGroupHolder(inflater, R.layout.item_chat_other_send_message_invita_group, parent, onItemClickListener, onItemLongClickListener);
        } if (viewType == 14) {
            return new InviteGroupSelfHolder(inflater, R.layout.item_chat_self_send_message_invita_group, parent, onItemClickListener, onItemLongClickListener);
        } else {
            return new UnknownMessageHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
        }
    }

    @Override
    public void onBindViewHolder(BaseMessageHolder viewHolder, int position) {
        // bind runs first; the progress copy and time-row decision below come after it, so the
        // visibility set below wins over anything bind did to timeView.
        IMMessageWrap messageWrap = getItem(position);
        viewHolder.bind(context, messageWrap, showSenderName, showLocation);
        if(messageWrap.imMessage != null) {
            // A uuid with no entry means no progress was reported, and the wrap gets 0.
            Integer progress = progressMap.get(messageWrap.imMessage.getUuid());
            messageWrap.progress = progress == null ? 0 : progress;
            //展示时间，与上一条间隔超过10分钟时显示
            IMMessageWrap preMessageWrap = position - 1 >= 0 ? getItem(position - 1) : null;
            // A first row, or a row after one without an IM message, always shows its time.
            if(preMessageWrap != null && preMessageWrap.imMessage != null) {
                long gap = messageWrap.imMessage.getTime() - preMessageWrap.imMessage.getTime();
                // The gap is in milliseconds and the limit is 600000, ten minutes: messages at
                // 12:00:00 and 12:10:01 differ by 601000, so the time shows, while exactly ten
                // minutes apart it stays hidden.
                if(gap > 600 * 1000) {
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.timeView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.timeView.setVisibility(View.VISIBLE);
            }
        } else {
            // Rows with no IM message, such as items that skip the time text in bind, never show a
            // time.
            viewHolder.timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the value and does not notify the adapter, so the label changes at the row's
     * next bind, or sooner when a caller pushes the value through ProgressListener.
     */
    public void setProgress(String msgId, int progress) {
        progressMap.put(msgId, progress);
    }

    /**
     * Root of all holders here; its bind only writes the send time, and onBindViewHolder later
     * decides whether that time is visible.
     */
    public abstract static class BaseMessageHolder extends ClickableViewHolder {
        TextView timeView;

        public BaseMessageHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            // onBindViewHolder calls setVisibility on timeView for every row, so each layout used
            // by these holders needs a view with id tv_send_time.
            timeView = (TextView) itemView.findViewById(R.id.tv_send_time);
        }

        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            // Holders that call this need a non-null imMessage, since the time is read from it.
            timeView.setText(TimeUtils.formatChatTime(message.imMessage.getTime()));
        }
    }


    /**
     * Adds a round sender avatar to a message row; the avatar is tappable and reports an item
     * click.
     */
    public abstract static class AvatarHolder extends BaseMessageHolder {
        ImageView avatarView;

        public AvatarHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(layoutId, parent, false), itemClickListener, itemLongClickListener);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            // This first listener checks for a null listener, but bind replaces it.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            // The avatar URL is looked up in UserInfoCache by the sender's account, not taken from
            // the message itself.
            String avatarUrl = UserInfoCache.getInstance().getAvatarUrl(message.imMessage.getFromAccount());
            com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(context).load(avatarUrl);
            requestBuilder.placeholder(R.drawable.message_user_avatar_default);
            requestBuilder.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
            // With Glide's SOURCE strategy only the downloaded original is cached on disk, and the
            // circle transform is applied again on each load.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.into(avatarView);
            // Runs on every bind and replaces the constructor's listener, so from the first bind
            // on, avatar taps go to the holder's onItemClickListener field.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v,getLayoutPosition());
                }
            });
        }
    }

    public static class ChatContentHolder extends AvatarHolder {

        TextView nameView; // 朋友的名字
        TextView distanceView; // 好友距离
        TextView nicknameView;

        public ChatContentHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, layoutId, parent, itemClickListener, itemLongClickListener);
            // Each of these three is null when the layout lacks its id; nameView and distanceView
            // are checked before use.
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.distanceView = (TextView) itemView.findViewById(R.id.tv_address);
            this.nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName,showLocation);
            bindSenderInfo(message, showSenderName);

            IMMessage msg  = message.imMessage;

            // 计算距离
            if(distanceView != null) {
                // Both coordinates must be present in the remote extension and be Double
                // instances; a value stored as any other type, an Integer for example, hides the
                // distance just like a missing one.
                if (showLocation && msg != null && msg.getRemoteExtension() != null &&
                        msg.getRemoteExtension().containsKey("latitude") &&
                        msg.getRemoteExtension().containsKey("longitude") &&
                        msg.getRemoteExtension().get("latitude") instanceof Double &&
                        msg.getRemoteExtension().get("longitude") instanceof Double) {
                    // The viewer's own location comes from the app context, and without it no
                    // distance can be computed.
                    LocationInfo info = UserInfoViews.getLocationInfo(App.getAppContext());
                    if (info != null) {
                        // Great-circle distance in miles between the viewer and the coordinates
                        // the sender attached, shown with a " mi" suffix.
                        double distance = DistanceUtil.haversineMiles(info.getLatitude(), info.getLongitude(),
                                (double) msg.getRemoteExtension().get("latitude"),
                                (double) msg.getRemoteExtension().get("longitude"));
                        distanceView.setVisibility(View.VISIBLE);
                        distanceView.setText(DistanceUtil.formatDistance(distance) + " mi");
                    } else {
                        distanceView.setVisibility(View.GONE);
                    }
                } else {
                    distanceView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Overridden to do nothing by TextSelfHolder, ImageSelfHolder and ShareLiveSelfHolder, so
         * in those rows these views keep whatever visibility the layout gives them.
         */
        protected void bindSenderInfo(IMMessageWrap message, boolean showSenderName) {
            if(nameView != null) {
                if (showSenderName) {
                    nameView.setVisibility(View.VISIBLE);
                    // The name is looked up by sender account and always prefixed with "@".
                    nameView.setText("@" + UserInfoCache.getInstance().getUserName(message.imMessage.getFromAccount()));
                    NimUserInfo userInfo = UserInfoCache.getInstance().getUserInfo(message.imMessage.getFromAccount());
                    String nickname = ImUtil.getNickname(userInfo);
                    // An empty or missing nickname hides its view rather than showing a blank
                    // line.
                    if(TextUtils.isEmpty(nickname)) {
                        nicknameView.setVisibility(View.GONE);
                    } else {
                        nicknameView.setVisibility(View.VISIBLE);
                        nicknameView.setText(ImUtil.getNickname(userInfo));
                    }
                }else {
                    nameView.setVisibility(View.GONE);
                    nicknameView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plain text message from another user; the bubble style depends on a custom type flag in the
     * remote extension.
     */
    public static class TextHolder extends ChatContentHolder {
        TextView textView;

        public TextHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, layoutId, parent, itemClickListener, itemLongClickListener);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            textView.setText(message.imMessage.getContent());
            IMMessage msg = message.imMessage;
            // Comparing from the constant side means a missing key, which gives null, just selects
            // the normal style instead of throwing.
            if(msg != null && msg.getRemoteExtension() != null && "kCustomeMessageTypeWYD".equals(msg.getRemoteExtension().get("customeMessageType"))) {
                setBubbleStyle(true);
            } else {
                setBubbleStyle(false);
            }
        }

        /**
         * Both branches set the background and text colour, so a recycled holder never keeps the
         * previous message's style.
         */
        protected void setBubbleStyle(boolean isWyd) {
            if(isWyd) {
                textView.setBackgroundResource(R.drawable.message_other_bg_wyd);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.message_other_bg);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.chat_text_msg_color));
            }
        }

        /**
         * Picks the layout for messages from other users; TextSelfHolder passes its own layout to
         * the other constructor instead.
         */
        public TextHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            this(inflater, R.layout.item_chat_other_send_message_text, parent, itemClickListener, itemLongClickListener);
        }
    }

    /**
     * Text message sent by the local user, with a send-status view and its own bubble drawables.
     */
    public static class TextSelfHolder extends TextHolder {
        private final MessageStatusView statusView;

        public TextSelfHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, R.layout.item_chat_self_send_message, parent, itemClickListener, itemLongClickListener);
            // Looks up tv_message again in the self layout, the same id the parent constructor
            // already used.
            this.textView = (TextView) itemView.findViewById(R.id.tv_message);
            this.statusView = new MessageStatusView();
            // bindViews must run in the constructor because updateStatus, called on every bind,
            // uses the views it finds.
            this.statusView.bindViews(itemView, this, itemClickListener);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            statusView.updateStatus(message);
        }

        @Override
        protected void bindSenderInfo(IMMessageWrap message, boolean showSenderName) {
        }

        @Override
        protected void setBubbleStyle(boolean isWyd) {
            if(isWyd) {
                textView.setBackgroundResource(R.drawable.message_self_bg_wyd);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.message_self_bg);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.chat_text_msg_color));
            }
        }
    }

    /**
     * Image message from another user, sized by scaleToFit and loaded from a local thumbnail or
     * file path.
     */
    public static class ImageHolder extends ChatContentHolder {

        ImageView imageView;

        public ImageHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, layoutId, parent, itemClickListener, itemLongClickListener);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
            // Returning true consumes the long press so it does not also register as a click.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(v, getLayoutPosition());
                    return true;
                }
            });
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            // The cast assumes an ImageAttachment; onCreateViewHolder uses this holder only for
            // types 4 and 3.
            ImageAttachment attachment = (ImageAttachment) message.imMessage.getAttachment();

            String path = attachment.getPath();
            String thumbPath = attachment.getThumbPath();

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // scaleToFit writes width and height into the existing LayoutParams object in place.
            scaleToFit(attachment.getWidth(), attachment.getHeight(), layoutParams);

            // A width or height of zero or less after scaling falls back to half the screen width,
            // for example when the attachment reports 0 by 0, which makes scaleToFit's height 0.
            layoutParams.width = layoutParams.width > 0 ? layoutParams.width : (int)(ScreenUtil.getScreenWidth(context) / 2f);
            layoutParams.height = layoutParams.height > 0 ? layoutParams.height : (int)(ScreenUtil.getScreenWidth(context) / 2f);
            LogUtil.d("MsgAdapter", layoutParams.width + " " + layoutParams.height);
            imageView.setLayoutParams(layoutParams);

            // The thumbnail is preferred, then the full file; both are local paths loaded as File
            // objects.
            if (!TextUtils.isEmpty(thumbPath)) {
                loadImage(context, thumbPath, layoutParams);
            } else if (!TextUtils.isEmpty(path)) {
                loadImage(context, path, layoutParams);
            } else {
                // With no local file, a download starts only for these three attachment states, so
                // any other state makes no new request from this bind.
                if(message.imMessage.getAttachStatus() == AttachStatusEnum.fail
                        || message.imMessage.getAttachStatus() == AttachStatusEnum.def
                        || message.imMessage.getAttachStatus() == AttachStatusEnum.transferred) {
                    downloadAttachment(message.imMessage);
                }
                // An empty path is still handed to loadImage, so this view gets a request even
                // though no file is known yet.
                loadImage(context, "", layoutParams);
            }
        }

        public ImageHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            this(inflater, R.layout.item_chat_other_send_message_image, parent, itemClickListener, itemLongClickListener);
        }

        /**
         * Overriding the load to the computed layout size makes the bitmap decode at that size;
         * the other-bubble transform shapes it like an incoming bubble.
         */
        protected void loadImage(Context context, String path, ViewGroup.LayoutParams layoutParams) {
            com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(context).load(new File(path));
            requestBuilder.override(layoutParams.width, layoutParams.height);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.transform(ChatImageTransforms.getInstance(context).getOtherBubbleTransforms());
            requestBuilder.into(imageView);
        }

        /**
         * Returns at once when there is no attachment, and starts a download only for
         * FileAttachment instances.
         */
        protected void downloadAttachment(IMMessage inMessage) {
            if(inMessage.getAttachment() == null) return;
            if(inMessage.getAttachment() instanceof FileAttachment) {
                // Success does nothing here; the row shows the image only when it is bound again
                // and finds a local path. Failures are only logged.
                NIMClient.getService(MsgService.class).downloadAttachment(inMessage, true).setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {

                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.d("MsgAdapter", "onFailed " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.d("MsgAdapter", "onException " + exception.getMessage());
                    }
                });
            }

        }
    }

    /**
     * Image sent by the local user: adds the percentage status view, drops sender info and uses
     * self-bubble transforms.
     */
    public static class ImageSelfHolder extends ImageHolder implements ProgressListener{
        private final SendingHolder statusView;

        public ImageSelfHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, R.layout.item_chat_self_send_message_image, parent, itemClickListener, itemLongClickListener);

            this.statusView = new SendingHolder();
            this.statusView.bindViews(itemView, this, itemClickListener);
        }

        @Override
        public void setProgress(int progress) {
            statusView.setProgressText(progress);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            statusView.updateStatus(message);
        }

        @Override
        protected void bindSenderInfo(IMMessageWrap message, boolean showSenderName) {
        }

        /**
         * Same as the parent's load except for the self-bubble transform.
         */
        @Override
        protected void loadImage(Context context, String filePath, ViewGroup.LayoutParams layoutParams) {
            com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(context).load(new File(filePath));
            requestBuilder.override(layoutParams.width, layoutParams.height);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.transform(ChatImageTransforms.getInstance(context).getSelfBubbleTransforms());
            requestBuilder.into(imageView);
        }
    }

    /**
     * Centered notification text taken from the message content or, failing that, from the remote
     * extension.
     */
    public static class TextNotifyHolder extends BaseMessageHolder {
        TextView textView;
        public TextNotifyHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_chat_notification, parent, false), itemClickListener, itemLongClickListener);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            String content;
            // Order of fallback: non-empty content first, then the extension's "content" value,
            // then the fixed text "unknown message." when the extension is null or empty.
            if(TextUtils.isEmpty(message.imMessage.getContent())) {
                Map<String, Object> extension = message.imMessage.getRemoteExtension();
                if(extension == null || extension.isEmpty()) {
                    content = "unknown message.";
                } else {
                    // A non-empty extension without a "content" key yields null here, and the cast
                    // throws if the value is not a String.
                    content = (String)extension.get("content");
                }
            } else {
                content = message.imMessage.getContent();
            }
            textView.setText(content);
        }
    }

    /**
     * Notification row whose text comes from a LocalNotifyAttachment, with e-mail addresses turned
     * into tappable links.
     */
    public static class EmailNotifyHolder extends BaseMessageHolder {
        TextView textView;
        public EmailNotifyHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_chat_notification, parent, false), itemClickListener, itemLongClickListener);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
            // Without LinkMovementMethod the TextView would not pass taps to the clickable spans
            // set by linkifyEmails.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Returns the text with one coloured clickable span per address found; text without a
         * match comes back unchanged as a builder.
         */
        private SpannableStringBuilder linkifyEmails(String message) {

            // 正则表达式以匹配邮箱
            String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(message);

            SpannableStringBuilder sb = SpannableStringBuilder.valueOf(message);
            // 将正则匹配到的邮箱替换为 Span
            while (matcher.find()) {
                // Copied into a final local so the click listener below keeps the address of its
                // own match.
                final String email = matcher.group();
                int start = matcher.start();
                int end = matcher.end();
                // The click builds an ACTION_SEND intent with the address in EXTRA_EMAIL and shows
                // a chooser, started from the tapped widget's context.
                TaggedClickableSpan clickableSpan = new TaggedClickableSpan(App.getAppContext().getResources().getColor(R.color.live_star_red), new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                    @Override
                    public void onSpanClick(View widget, TaggedClickableSpan span) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        intent.setType("text/plain");
                        widget.getContext().startActivity(Intent.createChooser(intent, "Choose Email Client"));
                    }
                });
                // EXCLUSIVE_EXCLUSIVE limits the span to exactly the matched characters.
                sb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return sb;
        }


        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            // The cast assumes a LocalNotifyAttachment; onCreateViewHolder uses this holder only
            // for type 8.
            LocalNotifyAttachment attachment = (LocalNotifyAttachment) message.imMessage.getAttachment();
            // A transparent highlight stops a tapped link from being tinted by the TextView's
            // highlight colour.
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setText(linkifyEmails(attachment.getContent()));
        }
    }

    /**
     * Notification row showing a one-line summary built from the message's attachment by
     * MessageSummary.
     */
    public static class AttachmentNotifyHolder extends BaseMessageHolder {
        TextView textView;
        public AttachmentNotifyHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_chat_notification, parent, false), itemClickListener, itemLongClickListener);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            textView.setText(MessageSummary.attachmentSummary(message.imMessage.getAttachment()));
        }
    }

    /**
     * Notification row whose text NotificationMessageFormatter builds from the message and its
     * session id.
     */
    public static class SessionNotifyHolder extends BaseMessageHolder {
        TextView textView;
        public SessionNotifyHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_chat_notification, parent, false), itemClickListener, itemLongClickListener);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            textView.setText(NotificationMessageFormatter.formatMessage(message.imMessage, message.imMessage.getSessionId()));
        }
    }

    /**
     * Fallback for any view type onCreateViewHolder does not list: it shows the avatar and a fixed
     * text, with no sender name or distance.
     */
    public static class UnknownMessageHolder extends AvatarHolder {
        TextView textView;
        public UnknownMessageHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, R.layout.item_chat_other_send_message_text, parent, itemClickListener, itemLongClickListener);
            textView = (TextView) itemView.findViewById(R.id.tv_message);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            textView.setText("unknown message.");
        }
    }

    /**
     * Row for items whose wrapType is 1000; onBindViewHolder hides its time view when the item has
     * no IM message.
     */
    public static class DividerHolder extends BaseMessageHolder {

        public DividerHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater.inflate(R.layout.item_chat_message_divide_line, parent, false), itemClickListener, itemLongClickListener);
        }

        // the divide line has nothing to bind, not even a send time
        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
        }
    }

    /**
     * Shared live-stream card from another user: name, verification badge, description with
     * coloured hashtags, and a bubble-shaped image.
     */
    public static class ShareLiveHolder extends ChatContentHolder {

        TextView streamerName;
        TextView streamerDesc;
        ImageView streamerImage;

        public ShareLiveHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, layoutId, parent, itemClickListener, itemLongClickListener);
            streamerName = (TextView)itemView.findViewById(R.id.tv_streamer_name);
            streamerDesc = (TextView)itemView.findViewById(R.id.tv_streamer_desc);
            streamerImage = (ImageView)itemView.findViewById(R.id.iv_image);

            // Clicks on the image frame use getAdapterPosition, while the other holders here use
            // getLayoutPosition.
            itemView.findViewById(R.id.fl_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });

            itemView.findViewById(R.id.fl_image).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(v, getAdapterPosition());
                    return true;
                }
            });

        }

        public ShareLiveHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            this(inflater, R.layout.item_chat_other_send_message_share_live, parent, itemClickListener, itemLongClickListener);
        }

        private Spanned buildHashtagSpans(String source) {
            // A tag is "#" followed by up to 26 word characters, CJK ideographs or hyphens: in
            // "#music-live now" the span covers "#music-live", a lone "#" also matches, and a
            // longer tag is coloured only for its first 27 characters.
            String patternHashtag = "#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}";
            Pattern hashtagPattern = Pattern.compile(patternHashtag);
            Matcher hashtagMatcher = hashtagPattern.matcher(source);

            TaggedClickableSpan span;

            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(source);
            while(hashtagMatcher.find()) {
                String group = hashtagMatcher.group();
                // Each tag is coloured with the current theme colour.
                span = new TaggedClickableSpan(App.getAppContext().getResources().getColor(ThemeColors.getThemeColorRes()),new ColoredClickableSpan.ClickListener() {
                    @Override
                    public void onSpanClick(View view, ColoredClickableSpan coloredClickableSpan) {

                    }
                });
                int start = hashtagMatcher.start();
                int end = hashtagMatcher.end();
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message,showSenderName,showLocation);
            // The cast assumes a LiveShareAttachment; onCreateViewHolder uses this holder and its
            // Self subclass only for types 11 and 10.
            LiveShareAttachment attachment = (LiveShareAttachment) message.imMessage.getAttachment();

            streamerName.setText(attachment.getName());

            if(attachment.is_real()) {
                // setCompoundDrawables draws a drawable using its own bounds, so the bounds are
                // set to the intrinsic size first.
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_certification_2);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                streamerName.setCompoundDrawables(drawable, null, null, null);
                streamerName.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.spacing_micro));
            } else {
                // The badge and padding are cleared in this branch so a recycled holder does not
                // keep the previous stream's badge.
                streamerName.setCompoundDrawables(null, null, null, null);
                streamerName.setCompoundDrawablePadding(0);
            }
            // Fake bold is set on the paint each bind; nothing here ever turns it off.
            streamerName.getPaint().setFakeBoldText(true);

            streamerDesc.setText(buildHashtagSpans(attachment.getBroadcast()));
            loadAvatar(context, attachment);
        }

        /**
         * Loads the attachment's user image into the card with the other-bubble transform; the
         * Self subclass swaps only the transform.
         */
        protected void loadAvatar(Context context, LiveShareAttachment attachment) {
            com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(context).load(attachment.getUserimg());
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.transform(ChatImageTransforms.getInstance(context).getOtherBubbleTransforms());
            requestBuilder.into(streamerImage);
        }
    }

    /**
     * Shared live-stream card sent by the local user, with a send-status view and no sender info.
     */
    public static class ShareLiveSelfHolder extends ShareLiveHolder {

        /**
         * Field initializers run before the constructor body after super returns, so statusView
         * exists when bindViews is called below.
         */
        private final MessageStatusView statusView = new MessageStatusView();

        public ShareLiveSelfHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, R.layout.item_chat_self_send_message_share_live, parent, itemClickListener, itemLongClickListener);
            statusView.bindViews(itemView, this, itemClickListener);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            statusView.updateStatus(message);
        }

        @Override
        protected void bindSenderInfo(IMMessageWrap message, boolean showSenderName) {
        }

        @Override
        protected void loadAvatar(Context context, LiveShareAttachment attachment) {
            com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(context).load(attachment.getUserimg());
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.transform(ChatImageTransforms.getInstance(context).getSelfBubbleTransforms());
            requestBuilder.into(streamerImage);
        }
    }

    /**
     * Group invitation card: group icon and text, a whole-card click target and an optional accept
     * button whose colour reflects the stored accept flag.
     */
    public static class InviteGroupHolder extends ChatContentHolder {

        private ImageView groupImage;
        private TextView groupDesc;
        private final TextView acceptButton;

        public InviteGroupHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, layoutId, parent, itemClickListener, itemLongClickListener);
            this.groupImage = (ImageView)itemView.findViewById(R.id.iv_group_image);
            this.groupDesc = (TextView) itemView.findViewById(R.id.tv_group_desc);
            this.acceptButton = (TextView) itemView.findViewById(R.id.tv_accept);
            // The layout may lack tv_accept, so the button is optional here and in bind.
            if (acceptButton != null) {
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
            // Unlike tv_accept, ll_invita is not checked, so every layout given to this holder
            // must contain it.
            itemView.findViewById(R.id.ll_invita).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message,showSenderName,showLocation);
            IMMessage imMsg = message.imMessage;
            InvitationJoinGroupAttachment attachment = (InvitationJoinGroupAttachment) imMsg.getAttachment();

            String teamId = attachment.getTid();

            // Team details come from TeamManager by the attachment's team id; when the team is not
            // known locally only the team name stored in the attachment is used.
            Team team = TeamManager.getInstance().getTeam(teamId);
            if (team != null) {
                com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(context).load(team.getIcon());
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
                requestBuilder.into(groupImage);
                groupDesc.setText(String.format(context.getString(R.string.group_infoLocal_inviteContent), team.getName()));
            } else {
                // In this branch the group image is not loaded, so it keeps whatever it last
                // showed.
                groupDesc.setText(String.format(context.getString(R.string.group_infoLocal_inviteContent), attachment.getTeamName()));
            }

            if (acceptButton != null) {

                // The flag is read from the message's local extension under ImUtil.ACCEPT_KEY; a
                // null or false value leaves the button in its normal colour.
                Boolean accept = null;

                if (imMsg.getLocalExtension() != null) {
                    accept = (Boolean) imMsg.getLocalExtension().get(ImUtil.ACCEPT_KEY);
                }

                if (accept != null && accept) {
                    acceptButton.setTextColor(context.getResources().getColor(R.color.colorLogindisable));
                } else {
                    acceptButton.setTextColor(context.getResources().getColor(R.color.colorLoginNormal));
                }
            }
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to the enclosing adapter; it
     * adds only the send-status view and keeps the parent's sender info.
     */
    public class InviteGroupSelfHolder extends InviteGroupHolder {

        /**
         * Initialized before the constructor body runs, as in ShareLiveSelfHolder.
         */
        private final MessageStatusView statusView = new MessageStatusView();

        public InviteGroupSelfHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(inflater, layoutId, parent, itemClickListener, itemLongClickListener);
            statusView.bindViews(itemView, this, itemClickListener);
        }

        @Override
        public void bind(Context context, IMMessageWrap message, boolean showSenderName, boolean showLocation) {
            super.bind(context, message, showSenderName, showLocation);
            statusView.updateStatus(message);
        }
    }


    /**
     * Sizes an image bubble by aspect ratio against the screen width. With a 1080-pixel screen,
     * 1600x900 gets width 540 and height 303, a 3000x500 panorama is raised to the minimum height
     * of 180, 900x1600 gets 360x640, and 500x3000 is capped at 720.
     */
    public static void scaleToFit(int width, int height, ViewGroup.LayoutParams layoutParams) {

        if(width > height) { // landscape
            int maxWidth = (int) (ScreenUtil.getScreenWidth(App.getAppContext()) / 2f);
            int minHeight = maxWidth / 3;
            layoutParams.width = maxWidth;
            // The float division keeps the ratio exact before truncation; width is always positive
            // here because width > height and height is never negative.
            layoutParams.height = (int) ((float)maxWidth / width * height);
            if(layoutParams.height < minHeight) {
                layoutParams.height = minHeight;
            }
        } else {
            // Square and portrait images share this branch, including a width of 0: 0 by 0 gives
            // NaN, which casts to height 0 so bind falls back, while 0 by a positive height gives
            // Infinity, which casts to Integer.MAX_VALUE and is capped at maxHeight.
            int maxWidth = (int) (ScreenUtil.getScreenWidth(App.getAppContext()) / 3f);
            layoutParams.width = maxWidth;
            layoutParams.height = (int) ((float)maxWidth / width * height);
            int maxHeight = maxWidth * 2;
            if(layoutParams.height > maxHeight) layoutParams.height = maxHeight;
        }
    }
}
