/*
 * Keeps the list of small video windows shown over a main view, one VideoViewInfo per uid except
 * the excluded one. addUser turns a uid to SurfaceView map into entries, raises each surface above
 * other surfaces and hides its count-down, and customizedInit adds them and sizes the cells from
 * the screen width. notifyUiChanged rebuilds the whole list, sorts it by join time and carries
 * each uid's count-down flag across the rebuild. notifyMuteChange only updates the mute flag of
 * each existing entry. The adapter shares mUsers, mItemWidth, mItemHeight and exceptedUid with its
 * base class.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.obvolio.radar.tv.util.LogUtil;

import io.agora.openlive.model.VideoViewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmallVideoViewAdapter extends VideoViewAdapter {
    private final static Logger log = LoggerFactory.getLogger(SmallVideoViewAdapter.class);
    private final static String TAG = SmallVideoViewAdapter.class.getSimpleName();
    private List<VideoViewInfo> lists = new ArrayList<>();

    public static final int TYPE_COUNT_DOWN = 1;
    public static final int TYPE_LIAN_MAI = 2;
    public static final int TYPE_LOADING_EXIST_ERROR = 3;

    public SmallVideoViewAdapter(Context context, int exceptedUid, Map<Integer, SurfaceView> users,
                                 VideoViewEventListener listener,Map<Integer,Integer> typeMap,int countDownTime) {
        super(context, exceptedUid, users, listener, typeMap, countDownTime);
    }

    /**
     * Appends to mUsers without clearing it, so callers that rebuild must clear first; a null view
     * is still listed and only its z-order calls are skipped, and each entry's type is looked up
     * in typeMap by its uid.
     */
    private void addUser(Map<Integer, SurfaceView> users, int exceptedUid, Map<Integer, Integer> typeMap) {
        for (Map.Entry<Integer, SurfaceView> entry : users.entrySet()) {
            if (entry.getKey() != exceptedUid) {
                if (entry.getValue() != null) {
                    // These two flags draw the small surface on top of the window and above other
                    // media surfaces, so it shows over a larger video underneath.
                    entry.getValue().setZOrderOnTop(true);
                    entry.getValue().setZOrderMediaOverlay(true);
                }
                VideoViewInfo videoViewInfo = new VideoViewInfo(entry.getKey(), entry.getValue(), 0, 0);
                videoViewInfo.setShowCount(false); // 不顯示倒數
                videoViewInfo.setType(typeMap.get(entry.getKey()));//根據uid來拿進入類型
                mUsers.add(videoViewInfo);
            }
        }
        LogUtil.log("debug_log", "SmallVideoViewAdapter--> 窗口数量 mUsers.size() =" + mUsers.size() + " systemTime = " + System.currentTimeMillis());
    }

    /**
     * 对小屏的初始化，特殊处理
     * @param users        原始数据
     * @param forceReload  是否强制刷新
     * @param typeMap      uid 对应的进入类型
     */
    @Override
    protected void customizedInit(Map<Integer, SurfaceView> users, boolean forceReload, Map<Integer, Integer> typeMap) {
        addUser(users, exceptedUid, typeMap);

        // Sizes are recomputed on forceReload or while still unset; a screen 1080 px wide gives
        // 1080 / 2.832 = 381.4, truncated to 381, so each cell is 381 by 381.
        if (forceReload || mItemWidth == 0 || mItemHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;
            //根据屏幕宽度计算小窗的宽高
            mItemWidth = (int) (screenWidth / 2.832);
            mItemHeight = (int) (screenWidth / 2.832);
        }
    }

    public int getExceptedUid() {
        return exceptedUid;
    }

    // update the mute state of each small window
    public void notifyMuteChange(Map<String, Boolean> videoStatus) {
        ArrayList<VideoViewInfo> mUsers = this.mUsers;
        if (mUsers != null && videoStatus != null) {
            for (VideoViewInfo user : mUsers) {
                // The mute map is keyed by the uid as a decimal string, so uid 42 is looked up as
                // "42"; a missing key sets the entry unmuted.
                Boolean trueOrFalse = videoStatus.get("" + user.mUid);
                user.setMute(trueOrFalse != null ? trueOrFalse.booleanValue() : false);
            }

            // When either the list or the map is null, no flag changes and nothing is redrawn.
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyUiChanged(final Map<Integer, SurfaceView> uids, int exceptedUid, final Map<Integer, Integer> status,
                                Map<Integer, Integer> volumes, final Map<Integer, Integer> typeMap, final Map<Integer, Long> startTimeMap) {
        // The previous entries are copied aside before mUsers is rebuilt, so their count-down
        // flags can be restored afterwards.
        lists.clear();
        lists.addAll(mUsers);

        mUsers.clear();
        addUser(uids, exceptedUid, typeMap);

        // 按照顺序将进入房间的排序
        Collections.sort(mUsers, new Comparator<VideoViewInfo>() {
            @Override
            public int compare(VideoViewInfo o1, VideoViewInfo o2) {
                // Orders entries by ascending start time so earlier joiners come first; a pair
                // where either uid has no start time in the map compares as equal.
                Long info1 = startTimeMap.get(o1.getmUid());
                Long info2 = startTimeMap.get(o2.getmUid());
                if (info1 != null && info2 != null) {
                    if (info1 < info2) {
                        return -1;
                    } else if (info1 > info2) {
                        return 1;
                    }
                }
                return 0;
            }
        });

        // A uid that was already listed keeps its old showCount, while a newly added uid keeps the
        // false that addUser set.
        for (VideoViewInfo info : mUsers) {
            for (VideoViewInfo list : lists) {
                if (info.getmUid() == list.getmUid()) {
                    info.setShowCount(list.isShowCount()); // 保留之前的倒数显示状态
                }
            }
        }

        notifyDataSetChanged();
    }
}
