package io.agora.openlive.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.agora.openlive.model.VideoViewInfo;

import java.util.Map;

/**
 * The big video area of a room: one user fills it, two or more (a battle) share rows of two tiles
 * of BATTLE_VIDEO_RATIO height.
 */
public class GridVideoViewContainer extends RecyclerView {

    private GridVideoViewContainerAdapter mGridVideoViewsAdapter;
    private VideoViewEventListener mEventListener;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemEventHandler(VideoViewEventListener listener) {
        this.mEventListener = listener;
    }

    public void initViewContainer(Context context, int localUid, Map<Integer, SurfaceView> uids) {
        if (mGridVideoViewsAdapter == null) {
            mGridVideoViewsAdapter = new GridVideoViewContainerAdapter(context, mEventListener);
            mGridVideoViewsAdapter.setHasStableIds(false);
        }
        int count = uids.size();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        if (count <= 1) {
            mGridVideoViewsAdapter.setItemSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            mGridVideoViewsAdapter.setItemSize(width / 2, (int) (width * GridVideoViewContainerAdapter.BATTLE_VIDEO_RATIO));
        }
        setLayoutManager(new GridLayoutManager(context, count <= 1 ? 1 : 2, RecyclerView.VERTICAL, false));
        mGridVideoViewsAdapter.setUsers(localUid, uids);
        if (getAdapter() != mGridVideoViewsAdapter) {
            setAdapter(mGridVideoViewsAdapter);
        }
    }

    public int getItemPositionByUserId(int uid) {
        return mGridVideoViewsAdapter == null ? -1 : mGridVideoViewsAdapter.getItemPositionByUserId(uid);
    }

    public VideoViewInfo getVideoViewInfoByUid(int uid) {
        return mGridVideoViewsAdapter == null ? null : mGridVideoViewsAdapter.getVideoViewInfoByUid(uid);
    }

    public void notifyItemChanged(int position) {
        if (mGridVideoViewsAdapter != null) {
            mGridVideoViewsAdapter.notifyItemChanged(position);
        }
    }

    public void notifyDataSetChanged() {
        if (mGridVideoViewsAdapter != null) {
            mGridVideoViewsAdapter.notifyDataSetChanged();
        }
    }
}
