package io.agora.openlive.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.agora.openlive.model.VideoViewInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The tiles of the big video grid: the excepted (main) uid first, then the others in map order.
 * A tile whose status is VIDEO_PAUSED is covered by a plain dark picture.
 */
public class GridVideoViewContainerAdapter extends RecyclerView.Adapter<GridVideoViewContainerAdapter.TileHolder> {

    /** Height of the battle video row as a share of the screen width: two 3:4 tiles side by side. */
    public static final float BATTLE_VIDEO_RATIO = 2f / 3f;

    private static final long DOUBLE_TAP_MILLIS = 300L;

    private final Context mContext;
    private final VideoViewEventListener mListener;
    private final ArrayList<VideoViewInfo> mUsers = new ArrayList<>();
    private int mItemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mItemHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public GridVideoViewContainerAdapter(Context context, VideoViewEventListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Keeps the status and picture of users already shown; users no longer in the map go. */
    public void setUsers(int exceptedUid, Map<Integer, SurfaceView> uids) {
        ArrayList<VideoViewInfo> users = new ArrayList<>();
        if (uids.containsKey(exceptedUid)) {
            users.add(infoFor(exceptedUid, uids.get(exceptedUid)));
        }
        for (Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            if (entry.getKey() != exceptedUid) {
                users.add(infoFor(entry.getKey(), entry.getValue()));
            }
        }
        mUsers.clear();
        mUsers.addAll(users);
        notifyDataSetChanged();
    }

    private VideoViewInfo infoFor(int uid, SurfaceView view) {
        VideoViewInfo old = getVideoViewInfoByUid(uid);
        if (old != null) {
            old.mView = view;
            return old;
        }
        return new VideoViewInfo(uid, view, VideoViewInfo.DEFAULT_STATUS, VideoViewInfo.DEFAULT_VOLUME);
    }

    public void setItemSize(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    public int getItemPositionByUserId(int uid) {
        for (int i = 0; i < mUsers.size(); i++) {
            if (mUsers.get(i).mUid == uid) {
                return i;
            }
        }
        return -1;
    }

    public VideoViewInfo getVideoViewInfoByUid(int uid) {
        int position = getItemPositionByUserId(uid);
        return position == -1 ? null : mUsers.get(position);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout tile = new FrameLayout(mContext);
        tile.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, mItemHeight));
        ImageView picture = new ImageView(mContext);
        picture.setBackgroundColor(0xFF202020);
        return new TileHolder(tile, picture);
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        final VideoViewInfo user = mUsers.get(position);
        holder.tile.getLayoutParams().width = mItemWidth;
        holder.tile.getLayoutParams().height = mItemHeight;
        holder.tile.removeAllViews();
        SurfaceView video = user.mView;
        if (video != null) {
            ViewParent parent = video.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(video);
            }
            holder.tile.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (user.mStatus == VideoViewInfo.VIDEO_PAUSED) {
            holder.tile.addView(holder.picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        holder.tile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getEventTime() - holder.lastTapTime < DOUBLE_TAP_MILLIS && mListener != null) {
                        mListener.onItemDoubleClick(v, user);
                    }
                    holder.lastTapTime = event.getEventTime();
                }
                return true;
            }
        });
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final FrameLayout tile;
        final ImageView picture;
        long lastTapTime = -DOUBLE_TAP_MILLIS;

        TileHolder(FrameLayout tile, ImageView picture) {
            super(tile);
            this.tile = tile;
            this.picture = picture;
        }
    }
}
