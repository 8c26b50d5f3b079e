/*
 * Lists users in either a mute or a block mode, each row with an avatar, nickname, level icon,
 * gender icon and a toggle button. The bean's flag decides the button. When the flag is set, the
 * button offers the undo action (unmute or unblock) in the unblock colors. Otherwise it offers the
 * action itself in the block colors. A tap on the button only reports the position to an optional
 * listener. updateBlockState then flips the flag and restyles the visible button without a rebind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class SpecialUserAdapter extends RecyclerView.Adapter<SpecialUserAdapter.SpecialUserViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnPageChangeListener actionListener;
    private List<SpecialUserBean> users;
    /**
     * A value of 1 selects the mute labels, and any other value selects the block labels. Colors
     * and backgrounds do not depend on mode.
     */
    private int mode;


    public SpecialUserAdapter(Context context, List<SpecialUserBean> specialUserBeanList, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.users = specialUserBeanList;
        this.mode = mode;
    }


    public void setActionListener(OnPageChangeListener actionListener) {
        this.actionListener = actionListener;
    }


    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public void onBindViewHolder(SpecialUserViewHolder holder, int position) {
        // A null list or a null entry leaves the holder as it was last bound.
        if (users == null) {
            return;
        }
        SpecialUserBean userBean = users.get(position);
        if (userBean == null) {
            return;
        }
        holder.nickName.setText(userBean.getNickName());
        // Glide shows the placeholder until the image arrives, then rounds the loaded picture.
        DrawableRequestBuilder requestBuilder = Glide.with(context).load(userBean.getTargetUserImg());

        requestBuilder.placeholder(R.drawable.icon_user_round_default);

        requestBuilder.transform(new RoundedCornersTransformation(context));
        requestBuilder.into(holder.headImage);

        UserIconBinder.loadRankDrawable(context,
                Integer.valueOf(userBean.getLvlGrade()),
                holder.rangeIcon);

        if (mode == 1) {
            //mute
            holder.unblockButton.setText(context.getString(userBean.isFlag()
                    ? R.string.me_settingsMute_unmutekButton : R.string.me_settingsMute_muteButton));
        } else {
            holder.unblockButton.setText(context.getString(userBean.isFlag()
                    ? R.string.me_settingsBlock_unblockButton : R.string.me_settingsBlock_blockButton));
        }

        UserIconBinder.setGenderIcon(userBean.getType(), holder.genderIcon);
        // Colors follow the flag the same way in both modes.
        if (userBean.isFlag()) {
            holder.unblockButton.setTextColor(ContextCompat.getColor(context, R.color.unblock_color));
            holder.unblockButton.setBackgroundResource(R.drawable.unblock_bg);
        } else {
            holder.unblockButton.setTextColor(ContextCompat.getColor(context, R.color.block_color));
            holder.unblockButton.setBackgroundResource(R.drawable.block_bg);
        }
    }


    @Override
    public SpecialUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_special_user, parent, false);
        return new SpecialUserViewHolder(view);
    }

    /**
     * Restyles the button for the state after the toggle, then flips the flag, so the row matches
     * the bean without rebinding. For example, in block mode with the flag set, the button changes
     * from unblock to block with block colors, and the flag becomes false. The position must
     * belong to a row that is currently laid out, because the returned holder is used directly.
     */
    public void updateBlockState(RecyclerView rv, int position) {
        SpecialUserViewHolder holder = (SpecialUserViewHolder) rv.findViewHolderForAdapterPosition(position);
        TextView blockButton = holder.unblockButton;
        //获取当前的isFlag的值
        if (users == null) {
            return;
        }
        // The old flag is read, and the branches below swap the cases used in onBindViewHolder,
        // which gives the labels for the new flag.
        boolean currentFlag = users.get(position).isFlag();

        LogUtil.log("debug_log", "SpecialUserAdapter-->" + "lists=" + users.getClass());


        if (mode == 1) {
            if (currentFlag) {
                blockButton.setText(context.getString(R.string.me_settingsMute_muteButton));
            } else {
                blockButton.setText(context.getString(R.string.me_settingsMute_unmutekButton));
            }
        } else {
            if (currentFlag) {
                blockButton.setText(context.getString(R.string.me_settingsBlock_blockButton));
            } else {
                blockButton.setText(context.getString(R.string.me_settingsBlock_unblockButton));
            }
        }

        if (currentFlag) {
            blockButton.setTextColor(ContextCompat.getColor(context, R.color.block_color));
            blockButton.setBackgroundResource(R.drawable.block_bg);
        } else {
            blockButton.setTextColor(ContextCompat.getColor(context, R.color.unblock_color));
            blockButton.setBackgroundResource(R.drawable.unblock_bg);
        }
        // Flipped last so the branches above can read the old value.
        users.get(position).setFlag(!currentFlag);
    }


    public class SpecialUserViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView rangeIcon;
        private TextView nickName;
        private TextView unblockButton;
        private ImageView genderIcon;

        public SpecialUserViewHolder(View view) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.head_image);
            rangeIcon = (ImageView) view.findViewById(R.id.range);
            nickName = (TextView) view.findViewById(R.id.nick_name);
            unblockButton = (TextView) view.findViewById(R.id.unblock);
            genderIcon = (ImageView) view.findViewById(R.id.gender_iv);
            // Only the button reacts to taps, not the whole row.
            unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time. It can be RecyclerView.NO_POSITION (-1) and is passed on
                    // unchanged.
                    int pos = getAdapterPosition();
                    if (actionListener != null) {
                        actionListener.onPageChanged(pos);
                    }
                }
            });
        }
    }


}
