/*
 * Recycler item delegate that binds each guest row from item_guest_list. It sets the selection
 * overlays, the verified badge, a contribution crown, and the consumption and streamer level
 * icons. It also loads a circular avatar with Glide and sets the name. isForItem accepts every
 * item, so this delegate renders every row of a list it is registered with.
 */
package com.obvolio.radar.tv.guest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import common.recycler.adapter.RecyclerViewHolder;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.image.rank.ConsumeLevelIcons;

public class GuestListAdapter extends GuestBaseAdapter<GuestCustomNotificationMessage.Data> {
    public GuestListAdapter(GuestAdapterContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_guest_list;
    }

    @Override
    public boolean isForItem(GuestCustomNotificationMessage.Data item, int position) {
        return true;
    }

    @Override
    public void bindView(RecyclerViewHolder holder, final GuestCustomNotificationMessage.Data dataBean, int position) {
        //选中状态
        if(dataBean.isSelect()){
            holder.getView(R.id.view_select_bg).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_select_fg).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.view_select_bg).setVisibility(View.INVISIBLE);
            holder.getView(R.id.view_select_fg).setVisibility(View.INVISIBLE);
        }
        //设置是否认证
        if(dataBean.getIs_real()){
            holder.setVisible(R.id.iv_certification,true);
        }else{
            holder.setVisible(R.id.iv_certification,false);
        }

        //设置贡献值
        if(dataBean.getContributionIndex() == 0){
            holder.setImageResource(R.id.iv_contribution,R.drawable.icon_crown1);
        }else if(dataBean.getContributionIndex() == 1){
            holder.setImageResource(R.id.iv_contribution,R.drawable.icon_crown2);
        }else if(dataBean.getContributionIndex() == 2){
            holder.setImageResource(R.id.iv_contribution,R.drawable.icon_crown3);
        }
        // A negative index hides the crown; zero and above show it.
        if(dataBean.getContributionIndex() >= 0){
            holder.setVisible(R.id.iv_contribution,true);
        }else{
            holder.setVisible(R.id.iv_contribution,false);
        }

        //设置消费值
        holder.setImageResource(R.id.iv_level, ConsumeLevelIcons.getLevelIcon(dataBean.getUlevel()));



        //这里显示Streamer等级
        ImageView streamerLevelView = (ImageView) holder.getView(R.id.iv_streamer_level);
        UserIconBinder.setLevelBadge(dataBean.getStreamerLevel(), streamerLevelView);

        //这里显示图标
        ImageView iconView = (ImageView) holder.getView(R.id.iv_avatar);
        // The context comes from the row view because the delegate keeps none of its own.
        Context context = holder.getConvertView().getContext();
        DrawableTypeRequest builder = Glide.with(context).load(dataBean.getUicon());
        // CenterCrop runs first to fill the square, then CircleCropTransform clips the result to a
        // circle.
        builder.bitmapTransform(new Transformation[]{new CenterCrop(context), new CircleCropTransform(context)});

        // SOURCE caches the original download on disk rather than the transformed bitmap.
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);

        builder.into(iconView);

        //显示名称
        holder.setText(R.id.tv_name,dataBean.getUname());
    }


}
