/*
 * Shows members in a RecyclerView, each row with an activity mark, a circular avatar, level icons,
 * a name, two point figures and a claim button whose style depends on the available points and on
 * whether a claim for that uid has succeeded. setMembers and appendMembers swap or extend the list
 * without notifying the view. A successful claim enters through updateMemberPoints, which copies
 * the new points into the matching member and notifies that row with a payload. The payload bind
 * records the uid in claimedMap, disables the button and plays an upward animation. Row and claim
 * taps go from each holder to a MemberClickListener.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.mvp.util.TimeFormatUtil;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.image.rank.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.rank.RankIcons;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {


    private final Context context;
    /**
     * Uids whose claim has succeeded; a true entry keeps that member's claim button disabled on
     * every later bind, whatever its points, and entries are never removed here.
     */
    private Map<String, Boolean> claimedMap = new HashMap<>();
    /**
     * Resolved once in the constructor: mainColor colours an enabled claim figure, disabledColor a
     * disabled one.
     */
    private int disabledColor;
    private int mainColor;
    private final ClaimCallback claimCallback;
    /**
     * Marker interface handed to each holder; it declares no methods.
     */
    private interface ClaimCallback {
    }

    /**
     * Handed to holders only in onCreateViewHolder, so a listener set after holders exist does not
     * reach them.
     */
    private MemberClickListener listener;
    public LayoutInflater inflater;
    /**
     * Replaced wholesale by setMembers and appendMembers, while updateMemberPoints mutates its
     * elements in place.
     */
    private List<MemberBean> members;
    private CircleCropTransform avatarTransform;

    public MemberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context.getApplicationContext());
        //default implementation does nothing
        claimCallback = new ClaimCallback() {
        };
        members = Collections.emptyList();
        disabledColor = context.getResources().getColor(R.color.partner_program_main_disable);
        mainColor = context.getResources().getColor(R.color.main_color);
        new RoundedCornersTransformation2(context, 4.0F);
        avatarTransform = new CircleCropTransform(context);
    }

    private MemberBean getMemberAt(final int position) {
        return members.get(position);
    }

    /**
     * Stores the caller's list by reference and makes no notify call, so the view shows the change
     * only once it is notified elsewhere.
     */
    public void setMembers(final List<MemberBean> members) {
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    /**
     * Values 1, 2 and 3 pick their own badge; any other value, including 0, falls back to the
     * third badge.
     */
    private void bindActivityMark(MemberHolder holder, MemberBean member) {
        int activity = member.getActivity();


        switch (activity) {
            case 1:
                holder.mIvActiveMark.setImageResource(R.drawable.ic_partner_member_no_1);
                break;
            case 2:
                holder.mIvActiveMark.setImageResource(R.drawable.ic_partner_member_no_2);
                break;
            case 3:
                holder.mIvActiveMark.setImageResource(R.drawable.ic_partner_member_no_3);
                break;
            default:
                holder.mIvActiveMark.setImageResource(R.drawable.ic_partner_member_no_3);
                break;
        }
    }

    /**
     * Builds a fresh list of the old items followed by the new ones, e.g. 3 held plus 2 appended
     * gives a new list of 5, so a list passed earlier to setMembers is not modified; no notify
     * call is made.
     */
    public void appendMembers(final List<MemberBean> members) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        // Always create a new list when we add more items
        final List<MemberBean> extended = new ArrayList<>();
        extended.addAll(this.members);
        extended.addAll(members);
        this.members = extended;
    }

    @Override
    public MemberHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = inflater.inflate(R.layout.item_layout_member, parent, false);
        final MemberHolder holder = new MemberHolder(view);

        holder.setClaimCallback(claimCallback);
        holder.setListener(listener);

        return holder;
    }


    /**
     * Finds the first member with the same uid (TextUtils.equals, so two null uids match), copies
     * both point totals into that held object and notifies only its row with the claim payload;
     * with no match nothing changes.
     */
    public void updateMemberPoints(final MemberBean member) {
        if (members == null) {
            return;
        }

        int index = -1;
        for (int i = 0, length = members.size(); i < length; i++) {
            final MemberBean curMember = members.get(i);
            if (TextUtils.equals(member.getUid(), curMember.getUid())) {
                curMember.setTotalPoints(member.getTotalPoints());
                curMember.setAvailablePoints(member.getAvailablePoints());
                index = i;
                break;
            }
        }
        if (index != -1) {
            notifyItemChanged(index, "UPDATE_CLAIM_VIEW_SUCCESS");
        }
    }

    @Override
    public void onBindViewHolder(final MemberHolder holder, final int position, final List<Object> payloads) {
        // Both member references are set before either early return, so click handling and isBound
        // see this position's member on every path.
        final MemberBean member = getMemberAt(position);
        holder.setBoundMember(member);
        holder.setMember(member);
        // With no payload, or a first payload other than the claim marker, the base call falls
        // through to the two-argument onBindViewHolder for a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        if (!"UPDATE_CLAIM_VIEW_SUCCESS".equals(payloads.get(0))) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // Recording the uid before bindClaimState disables the button now and on every later full
        // bind of this member.
        claimedMap.put(member.getUid(), true);
        bindClaimState(holder, member);
        holder.mTvMemberPoint.setText(formatPoints(member.getTotalPoints()));
        holder.mTvMemberPointClaim.setText(formatPoints(member.getAvailablePoints()));

        // Captured so the callbacks can use isBound to check that the holder still shows this
        // member when the 300 ms run starts or ends.
        final MemberBean claimedMember = holder.getMember();
        // The overlay rises by its own height, e.g. a 40 px overlay ends at translationY -40; the
        // end callback then hides it and sets it back to 0.
        holder.viewClaimAnimView.animate()
                // Make the animation go upwards
                .translationY(-holder.viewClaimAnimView.getHeight())
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (holder.isBound(claimedMember)) {
                            holder.mTvMemberPointClaim.setVisibility(View.VISIBLE);
                            holder.viewClaimAnimView.setVisibility(View.INVISIBLE);
                            holder.viewClaimAnimView.setTranslationY(0);
                        }
                    }

                    @Override
                    public void onAnimationStart(final Animator animation) {
                        // The overlay appears while the claim figure hides; the end callback
                        // reverses both.
                        if (holder.isBound(claimedMember)) {
                            holder.viewClaimAnimView.setVisibility(View.VISIBLE);
                            holder.mTvMemberPointClaim.setVisibility(View.INVISIBLE);
                        }
                    }
                })
                .start();
    }

    @Override
    public void onBindViewHolder(final MemberHolder holder, final int position) {

        final MemberBean member = getMemberAt(position);
        holder.setBoundMember(member);
        holder.setMember(member);
        bindActivityMark(holder, member);
        // A full bind reapplies the claim style from claimedMap and the current points, so a
        // recycled holder does not keep the previous member's style.
        bindClaimState(holder, member);

        // Loads the thumbnail avatar URL through Glide, shows the default user drawable until it
        // arrives and crops the result to a circle.
        final DrawableTypeRequest builder = Glide.with(context)
                .load(ImageUrlUtil.getThumbUrl(member.getUserImg()));
        builder.placeholder(R.drawable.user_defualt);
        builder.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{avatarTransform});
        builder.into(holder.mIvPortrait);

        // An icon id of 0 means no icon for that level, and the view is then GONE; the watcher
        // icon below follows the same rule.
        int rankIcon = RankIcons.getRankIcon(member.getStreamerLevel());
        if (rankIcon == 0){
            holder.mIvStreamerLevel.setImageResource(rankIcon);
            holder.mIvStreamerLevel.setVisibility(View.GONE);
        } else {
            holder.mIvStreamerLevel.setImageResource(rankIcon);
            holder.mIvStreamerLevel.setVisibility(View.VISIBLE);
        }

        int watcherLevelIcon = ConsumeLevelIcons.getLevelIcon(member.getConsumeLevel());
        if (watcherLevelIcon == 0){
            holder.mIvWatcherLevel.setImageResource(watcherLevelIcon);
            holder.mIvWatcherLevel.setVisibility(View.GONE);
        } else {
            holder.mIvWatcherLevel.setImageResource(watcherLevelIcon);
            holder.mIvWatcherLevel.setVisibility(View.VISIBLE);
        }

        holder.mTvMemberName.setText(member.getName());
        holder.mTvMemberPoint.setText(formatPoints(member.getTotalPoints()));
        // Forced visible because a claim animation on this recycled holder may have left it
        // INVISIBLE.
        holder.mTvMemberPointClaim.setVisibility(View.VISIBLE);

        final CharSequence availPoints = formatPoints(member.getAvailablePoints());
        holder.mTvMemberPointClaim.setText(availPoints);
        holder.mTvMemberPointAnim.setText(availPoints);

        // Stops a claim animation left from the holder's previous member. Its end callback finds a
        // different member bound and skips its reset, so the overlay is reset here.
        holder.viewClaimAnimView.animate().cancel();
        holder.viewClaimAnimView.setVisibility(View.INVISIBLE);
        holder.viewClaimAnimView.setTranslationY(0);
    }

    private CharSequence formatPoints(final long points) {
        return TimeFormatUtil.formatNumber(points);
    }

    /**
     * Enabled only with points to claim and no recorded success: 5 available and no entry is
     * enabled, 5 available with a true entry is disabled, and 0 available is disabled either way.
     */
    private void bindClaimState(final MemberHolder holder, final MemberBean member) {
        final Boolean state = claimedMap.get(member.getUid());
        applyClaimStyle(holder, member.getAvailablePoints() > 0 &&
                (state == null || !state));
    }

    /**
     * Only the enabled state attaches the holder as the claim view's click listener, so taps on a
     * disabled claim view never reach onClaimClick.
     */
    private void applyClaimStyle(final MemberHolder holder, boolean enabled) {
        if (enabled) {
            holder.llClaimTop.setBackgroundResource(R.drawable.bg_partner_claim_point_top);
            holder.mTvClaimPoint.setBackgroundResource(R.drawable.bg_partner_claim_point_bottom);
            holder.mTvClaimPoint.setOnClickListener(holder);
            holder.mTvMemberPointClaim.setGravity(Gravity.RIGHT);
            holder.mTvMemberPointClaim.setTextColor(mainColor);
        } else {
            holder.llClaimTop.setBackgroundResource(R.drawable.bg_partner_claim_point_top_disable);
            holder.mTvClaimPoint.setBackgroundResource(R.drawable.bg_partner_claim_point_bottom_disable);
            holder.mTvClaimPoint.setOnClickListener(null);
            holder.mTvMemberPointClaim.setGravity(Gravity.RIGHT);
            holder.mTvMemberPointClaim.setTextColor(disabledColor);
        }
    }

    public void setMemberClickListener(final MemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the row's views and two member references that the adapter sets on every bind: member
     * for isBound checks and boundMember for click callbacks.
     */
    static class MemberHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView mIvActiveMark;
        ImageView mIvPortrait;

        ImageView mIvStreamerLevel;
        ImageView mIvWatcherLevel;
        TextView mTvMemberName;
        TextView mTvMemberPoint;
        TextView mTvMemberPointClaim;
        TextView mTvMemberPointAnim;
        TextView mTvClaimPoint;
        View viewClaimAnimView;
        View llClaimTop;

        private MemberClickListener listener;
        MemberBean member;
        private MemberBean boundMember;

        public MemberHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row uses this holder as listener; onClick tells a claim tap from a row tap
            // by view id.
            itemView.setOnClickListener(this);
        }

        public void setClaimCallback(ClaimCallback claimCallback) {
        }

        public void setListener(MemberClickListener listener) {
            this.listener = listener;
        }

        public void setBoundMember(MemberBean member) {
            this.boundMember = member;
        }

        /**
         * Tells whether this holder still shows the given member, so that an animation
         * started for a recycled holder does not touch its new content.
         */
        public boolean isBound(MemberBean member) {
            return this.member != null &&
                    this.member.equals(member);
        }

        /**
         * Passes boundMember to the listener; with no listener the tap only logs.
         */
        void onClaimClick() {
            LogUtil.log("debug_log", "onClaimPointClick: ");
            if (listener != null) {
                listener.onClaimPointClick(boundMember);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_claim_point){
                onClaimClick();
            } else if (listener != null){
                listener.onMemberClick(boundMember);
            }
        }

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

    }

    /**
     * Both callbacks receive the member last bound to the tapped row.
     */
    public interface MemberClickListener {
        void onMemberClick(final MemberBean member);

        void onClaimPointClick(final MemberBean member);
    }
}
