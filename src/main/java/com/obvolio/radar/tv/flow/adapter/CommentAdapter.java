/*
 * Shows the comments of a post in a RecyclerView, or a single placeholder row when there are none.
 * The list holds CommentItem wrappers, which lazily build and cache each comment's avatar URL,
 * date text and clickable content the first time a row is bound. setComments and addComments keep
 * only comments whose status is "1", while prependComment adds whatever it is given. The mutators
 * only change the list and never notify the RecyclerView, so the caller must do that after each
 * change. Row, avatar, name and long clicks are passed to the two listeners with the adapter
 * position.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.HashTagActivity;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.callback.ItemCallback;
import com.obvolio.radar.tv.flow.callback.TextCallback;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.holder.EmptyViewHolder;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null or empty means the adapter shows one placeholder row. Otherwise each index matches an
     * adapter position, which is why removeComment can return an index for the caller to use.
     */
    private List<CommentItem> comments;
    private ItemCallback itemClickListener;
    private TextCallback linkListener;
    private CommentActionListener actionListener;
    /**
     * Compared with App.getUid() in onBindViewHolder to decide whether names are styled by
     * authorship.
     */
    private String currentUid;
    /**
     * Loaded from resources on the first placeholder bind, then reused.
     */
    private String emptyText;
    private BitmapTransformation[] avatarTransforms;
    private int nameBackgroundColor;

    public CommentAdapter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        nameBackgroundColor = resources.getColor(R.color.flow_comment_name_bg);
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports 1 so that the placeholder row is created. For
        // example, three comments give 3 and zero comments give 1.
        return comments == null || comments.isEmpty() ? 1 : comments.size();
    }

    // -10 is the empty placeholder view type, 0 a regular comment
    @Override
    public int getItemViewType(int position) {
        return (position == 0 && (comments == null || comments.isEmpty())) ? -10
                : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, not the list, decides the branch, so comments.get is only reached for
        // real comment rows.
        if (holder instanceof CommentViewHolder) {
            CommentItem item = comments.get(position);
            CommentViewHolder h = (CommentViewHolder) holder;
            DrawableRequestBuilder requestBuilder = Glide.with(context).load(item.getAvatarUrl());
            // One shared rounded-corner transformation is applied to every avatar.
            requestBuilder.transform(getAvatarTransforms());
            requestBuilder.into(h.avatarView);
            h.certifiedIcon.setVisibility(item.comment.isCertificated() ? View.VISIBLE : View.GONE);
            h.nameView.setText(item.getName(nameBackgroundColor));
            if (!TextUtils.isEmpty(item.comment.getNickname())) {
                h.nicknameView.setText(item.comment.getNickname());
                h.nicknameView.setVisibility(View.VISIBLE);
            } else {
                h.nicknameView.setVisibility(View.GONE);
            }

            // The name is restyled only when currentUid is the logged-in user. The current user's
            // own comments then get a background and normal weight, and everyone else's names are
            // bold with no background.
            if (TextUtils.equals(currentUid, App.getUid())) {
                if (TextUtils.equals(item.comment.getUid(), App.getUid())) {
                    h.nameView.getPaint().setFakeBoldText(false);
                    h.nameView.setBackgroundResource(R.drawable.flow_comment_username_bg);
                } else {
                    h.nameView.getPaint().setFakeBoldText(true);
                    h.nameView.setBackground(null);
                }
            }
            h.dateView.setText(item.getDateText(h.dateView.getContext()));
            // LinkMovementMethod is needed for the clickable spans built by getContent to receive
            // taps.
            h.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            h.contentView.setText(item.getContent());
        } else if (holder instanceof EmptyViewHolder) {
            if (emptyText == null) {
                TextView textView = ((EmptyViewHolder) holder).textView;
                emptyText = textView.getContext().getString(R.string.flow_comment_empty_text);
            }
            ((EmptyViewHolder) holder).textView.setText(emptyText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 0 or -10, so one of the two branches below always assigns
        // the holder.
        RecyclerView.ViewHolder holder = null;
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_flow_list_comment, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == -10) {
            holder = new EmptyViewHolder(inflater, parent);
        }
        return holder;
    }

    /**
     * Built once on first use, so every bind shares the same array and transformation.
     */
    private BitmapTransformation[] getAvatarTransforms() {
        if (avatarTransforms == null) {
            avatarTransforms = new BitmapTransformation[1];
            avatarTransforms[0] = new RoundedCornersTransformation2(context, 3.0F);
        }
        return avatarTransforms;
    }

    public void setItemClickListener(ItemCallback listener) {
        itemClickListener = listener;
    }

    public void setCurrentUid(String uid) {
        this.currentUid = uid;
    }

    public void setActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * A null list sets comments to null, which shows the placeholder. Otherwise the existing list
     * object is cleared and refilled, and only status "1" comments are kept. For example, statuses
     * "1","0","1" give two rows.
     */
    public void setComments(List<Comment> list) {
        if (list == null) {
            comments = null;
            return;
        }

        if (comments == null) {
            comments = new ArrayList<>(list.size());
        } else {
            comments.clear();
        }

        for (Comment c : list) {
            if ("1".equals(c.getStatus())) {
                CommentItem item = new CommentItem();
                item.comment = c;
                comments.add(item);
            }
        }
    }

    public void setLinkListener(TextCallback listener) {
        this.linkListener = listener;
    }

    /**
     * Appends after the current rows and uses the same status "1" filter as setComments. A null or
     * empty list changes nothing.
     */
    public void addComments(List<Comment> list) {
        if (list != null && !list.isEmpty()) {
            if (comments == null) {
                comments = new ArrayList<>(list.size());
            }
            for (Comment c : list) {
                if ("1".equals(c.getStatus())) {
                    CommentItem item = new CommentItem();
                    item.comment = c;
                    comments.add(item);
                }
            }
        }
    }

    public int getCommentCount() {
        if (comments == null) {
            return 0;
        }
        return comments.size();
    }

    /**
     * Inserts at position 0 without the status filter, creating the list if needed.
     */
    public void prependComment(Comment comment) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        CommentItem item = new CommentItem();
        item.comment = comment;

        comments.add(0, item);
    }

    /**
     * Removes only the first comment whose id equals the given id, compared with TextUtils.equals
     * so that two nulls also match. It returns that comment's former index, or -1 if nothing
     * matched.
     */
    public int removeComment(String id) {
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                String pid = comments.get(i).comment.getId();
                if (TextUtils.equals(id, pid)) {
                    comments.remove(i);
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return comments == null || comments.isEmpty();
    }

    /**
     * Row, avatar and name are clickable, and the whole row is long-clickable.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public ImageView avatarView;
        public ImageView certifiedIcon;
        public TextView nicknameView;
        public TextView nameView;
        public TextView contentView;
        public TextView dateView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.portrait);
            certifiedIcon = itemView.findViewById(R.id.user_certification);
            nameView = itemView.findViewById(R.id.user_name);
            nicknameView = itemView.findViewById(R.id.poster_nick_name);
            contentView = itemView.findViewById(R.id.comment_content);
            dateView = itemView.findViewById(R.id.date);
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The guard checks itemClickListener only, so avatar and name clicks are ignored until
            // an item listener is set. NO_POSITION occurs while the row is being removed or relaid
            // out.
            if (position == RecyclerView.NO_POSITION || itemClickListener == null) {
                return;
            }
            if (v == itemView) {
                CommentItem item = comments.get(position);
                // A row click passes the raw Comment, while avatar and name clicks below pass the
                // CommentItem wrapper.
                itemClickListener.onItemAction(v, position, item.comment);
            } else if (v.getId() == R.id.portrait) {
                actionListener.onAvatarClick(v, position, comments.get(position));
            } else if (v.getId() == R.id.user_name) {
                actionListener.onAvatarClick(v, position, comments.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && actionListener != null) {
                actionListener.onItemLongClick(v, position, comments.get(position));
            }
            // The event is always consumed, even when no listener is called, so a long press never
            // also fires onClick.
            return true;
        }
    }

    /**
     * Each field is filled on first request and kept for the item's lifetime, so later binds reuse
     * the first result.
     */
    public class CommentItem {
        public Comment comment;

        private String avatarUrl;
        private String dateText;
        private CharSequence content;

        public String getDateText(Context context) {
            if (dateText == null) {
                dateText = FlowTextUtil.formatTime(context, comment.getCreateTime());
            }
            return dateText;
        }

        public String getAvatarUrl() {
            if (avatarUrl == null) {
                // A null thumbnail URL from the comment's image falls back to a URL built from the
                // commenter's uid.
                avatarUrl = ImageUrlUtil.getThumbUrl(comment.getImage());
                if (avatarUrl == null) {
                    avatarUrl = FlowTextUtil.buildImageUrl(comment.getUid(), true);
                }
            }
            return avatarUrl;
        }

        public CharSequence getName(int nameBackgroundColor) {
            return comment.getName();
        }

        public CharSequence getContent() {
            if (content == null) {
                // Null or blank content becomes an empty string, which is cached as well.
                if (comment.getContent() == null || TextUtils.getTrimmedLength(comment.getContent()) == 0) {
                    content = "";
                } else {
                    content = comment.getContent();
                    if (content != null && !TextUtils.isEmpty(comment.getContent())) {
                        // Turn "@{(uid|name)}" mentions into "@name " before linking mentions and hashtags
                        String text = ((String) content).replaceAll("@\\{\\(\\d+?\\|([\\S\\s]+?)\\)\\}", "@$1 ");
                        // Spans are built only when a mention or hashtag marker is present.
                        // Otherwise the plain text is cached as is.
                        if (text.contains("@") || text.contains("#")) {
                            ColoredClickableSpan.ClickListener<TaggedClickableSpan> listener = new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                                @Override
                                public void onSpanClick(View view, TaggedClickableSpan span) {
                                    // Hashtag tags keep their '#', so they open the hashtag
                                    // screen. Mention tags were stored without '@' and go to
                                    // linkListener.
                                    String content = span.getTag();
                                    if (content.startsWith("#")) {
                                        context.startActivity(HashTagActivity.newHashTagIntent(context, span.getTag()));
                                    } else {
                                        if (linkListener != null) {
                                            linkListener.onTextPicked(span.getTag());
                                        }
                                    }
                                }
                            };

                            // Group 2 is the whole tag: either '@' plus non-space characters other
                            // than '@' and '#' that must be followed by whitespace, or '#' plus
                            // characters up to the first listed punctuation or excluded symbol
                            // range. For example, "@{(42|ann)} hi #fun!" becomes "@ann  hi #fun!",
                            // which yields tags "ann" and "#fun". The trailing space added by the
                            // mention rewrite lets a mention at the end of the text still match.
                            String str = "()((@[\\S&&[^@#]]+?(?=\\s+?))|" +
                                    "(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'\u201d\u2019,.<>?/·！…（）【】、；：“”《》，。？]&&[^\ud83c\udc00-\ud83c\udfff]&&[^\ud83d\udc00-\ud83d\udfff]&&[^\u2600-\u27ff]]+))";

                            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                            Pattern p = Pattern.compile(str);
                            Matcher m = p.matcher(text);

                            while (m.find()) {
                                int start = m.start(2);
                                int end = m.end(2);
                                // The first character of group 2 tells a mention from a hashtag.
                                String prefix = ssb.subSequence(start, start + 1).toString();
                                if (TextUtils.equals(prefix, "@")) {
                                    TaggedClickableSpan atSpan = new TaggedClickableSpan(Color.parseColor("#ee2668"), listener);
                                    // The tag skips the '@', so listeners receive the bare name.
                                    // The colored span still covers the '@'.
                                    atSpan.setTag(ssb.subSequence(start + 1, end).toString());
                                    ssb.setSpan(atSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else if (TextUtils.equals(prefix, "#")) {
                                    TaggedClickableSpan atSpan = new TaggedClickableSpan(Color.parseColor("#ee2668"), listener);
                                    atSpan.setTag(ssb.subSequence(start, end).toString());
                                    ssb.setSpan(atSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            content = ssb;
                        }
                    } else {
                        content = "";
                    }
                }
            }
            return content;
        }
    }

    /**
     * The data argument is the CommentItem at that position.
     */
    public interface CommentActionListener {
        void onAvatarClick(View v, int position, Object data);

        void onItemLongClick(View v, int position, Object data);
    }
}
