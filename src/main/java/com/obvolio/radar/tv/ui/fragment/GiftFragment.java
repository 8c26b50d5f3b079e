/*
 * Shows one page of the gift grid inside a PullStreamGiftFragment parent. The parent supplies the
 * page's gifts by the numeric label argument and tracks the selected gift and the last touched
 * page across all pages. A tap toggles a gift's chosen flag, clears the previous choice on this
 * page and, when the page changes, asks the parent to clear the old page. Only the page labelled
 * "0" listens to GiftManager. Code 2 in onGiftAdded moves GiftManager's current gift to the front
 * and anchors a guide tip on the first cell. onGiftRemoved with 3 or -1 undoes the move and stops
 * listening.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.fenranix.library.guide.Guide;
import cn.fenranix.library.guide.Overlay;
import cn.fenranix.library.guide.TipLayout;
import cn.fenranix.library.guide.TipLayoutFactory;
import cn.fenranix.library.guide.ToolTip;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.giftcenter.GiftManager;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.adapter.GiftGridAdapter;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamGiftFragment;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class GiftFragment extends Fragment implements GiftManager.GiftListener {

    private static final String TAG = GiftFragment.class.getName();

    private GridView gridView;

    private GiftGridAdapter adapter;

    private List<GiftItemInfo> gifts;

    private String label;

    /**
     * Grid position of the gift last tapped on this page, or -1 before any tap; it is kept even
     * when that tap unselected the gift.
     */
    private int selectedPosition = -1;

    /**
     * 免费礼物 Tip
     */
    private boolean tipShown = false;
    /**
     * 0 until the tip has been shown on a laid-out grid, then 1, so onGiftAdded shows it at most
     * once; tipShown instead tracks whether the tip is on screen now.
     */
    private int tipState=0;
    private Guide tipController;
    /**
     * Last gift of the list, taken out by onGiftAdded to make room for the current gift;
     * restoreGifts appends it again.
     */
    private GiftItemInfo removedGift;

    /**
     * The string is stored as "label" and later parsed with Integer.valueOf, so it must be a page
     * index such as "0".
     */
    public static GiftFragment newInstance(String position) {
        Bundle bundle = new Bundle();
        bundle.putString("label", position);
        GiftFragment fragment = new GiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("freshmanGift", "onCreate: tip ");
        Bundle bundle = getArguments();
        if (bundle != null) {
            label = bundle.getString("label");
            // Registered here and removed in onDestroy or when onGiftRemoved handles code 3 or -1.
            if ("0".equals(label)) {
                GiftManager.getInstance().addListener(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("debug_log", TAG + "onCreateView()");
        View root = inflater.inflate(R.layout.fragment_gift, container, false);
        gridView = root.findViewById(R.id.gv_gift);
        bindItemClick();
        setupAdapter();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterGiftListener();
    }

    private void setupAdapter() {
        // Casts the parent, so this fragment must be nested in a PullStreamGiftFragment; this list
        // is the one onGiftAdded and restoreGifts later edit in place.
        gifts = ((PullStreamGiftFragment) getParentFragment()).getPageGifts(Integer.valueOf(label));
        adapter = new GiftGridAdapter(getActivity(), gifts);
        gridView.setAdapter(adapter);
    }

    private void bindItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //免费礼物 tip
                if (tipShown && position == 0){
                    tipShown = false;
                    tipController.dismiss();
                    GiftManager.getInstance().notifyGiftAdded(3);
                }
                GiftItemInfo itemInfo = adapter.getGifts().get(position);
                int isSelected = itemInfo.getIsChosen();
                // 1. 清除上一页面被设置isChosen = 1的选中项的状态。

                int lastPageIndex = ((PullStreamGiftFragment) getParentFragment()).getLastPageIndex();
                int currentPageIndex = Integer.valueOf(label);
                // Selection spans pages: when this tap is on a different page than the last one,
                // the parent records this page and clears the old page's chosen gift.
                if (lastPageIndex != currentPageIndex) {
                    ((PullStreamGiftFragment) getParentFragment()).setLastPageIndex(currentPageIndex);
                    ((PullStreamGiftFragment) getParentFragment()).clearLastPageSelection(lastPageIndex);
                }
                // 2. 设置当前页面被选中的礼物gift = 1
                if (isSelected == 0) {
                    adapter.getGifts().get(position).setIsChosen(1);
                    LogUtil.d("debug_log", TAG + "--> 设置选中的礼物 itemInfo =" + itemInfo + "  isSelected=" + itemInfo.getIsChosen());
                    ((PullStreamGiftFragment) getParentFragment()).setSelectedGift(itemInfo);
                } else {
                    // 礼物已处于选中状态，则取消该礼物的选中状态。
                    adapter.getGifts().get(position).setIsChosen(0);
                    ((PullStreamGiftFragment) getParentFragment()).setSelectedGift(null);
                }
                // 3. 设置同一页面中，非当前被选中礼物的状态为isChosen = 0。
                if (selectedPosition != -1 && selectedPosition != position) {
                    adapter.getGifts().get(selectedPosition).setIsChosen(0);
                    adapter.refreshVisibleItem(selectedPosition, gridView);
                }
                // 4. 刷新当前位置的子item。
                adapter.refreshVisibleItem(position, gridView);
                // Stored after both refreshes so the next tap knows which cell to reset.
                selectedPosition = position;
            }
        });
    }

    public GiftGridAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onGiftAdded(int giftCode) {
        Log.d("freshmanGift", "startTip: ");
        //新人免费礼物 Tip提示
        if (tipState == 0 && giftCode == 2) {
            // With no gifts there is no cell to anchor the tip on, so code -1 is reported as
            // removed instead.
            if (gifts != null && gifts.size() != 0) {
                TipLayout layout = TipLayoutFactory.create(getContext(), null);
                layout.secondaryView.setVisibility(View.GONE);
                layout.textView.setText(R.string.freshman_gift_tip_2);
                //限定提示范围在 giftPanel
                Guide controller =
                        Guide.init(getActivity());
                controller.setContainerId(R.id.over_giftpanel_tip_container);
                Overlay overlay = new Overlay();
                overlay.setDisableClick(true);
                overlay.setHolePadding(
                        30,
                        30,
                        40,
                        20);
                overlay.setHoleGravity(1);
                overlay.setStyle(Overlay.Style.NoHole);
                overlay.setHoleDrawable(R.drawable.icon_freshman_gift_hole2);
                overlay.setBackgroundColor(Color.parseColor("#7F000000"));
                overlay.setHoleDrawableEnabled(true);
                controller.setOverlay(overlay);
                ToolTip toolTip = new ToolTip();
                toolTip.setCustomView(layout.contentView);
                toolTip.setShadow(
                        false);
                toolTip.setGravity(Gravity.TOP | Gravity.RIGHT);
                toolTip.setPointerGravity(1);
                toolTip.setAdjustment(ToolTip.Adjustment.START);
                toolTip.setOffset(DensityUtils.dp2px(getContext(), 7.0F));
                controller.setToolTip(toolTip);
                // Kept so a tap on the first cell or onGiftRemoved(-1) can dismiss this tip later.
                tipController = controller;
                //移动免费礼物到第一项
                if (removedGift == null) {
                    removedGift = gifts.remove(gifts.size() - 1);
                    GiftItemInfo currentGift = GiftManager.getInstance().getCurrentGift();
                    gifts.add(0,currentGift);
                    adapter.notifyDataSetChanged();
                }
                // If the grid has no child views yet, the tip is not shown and tipState stays 0,
                // so a later call with code 2, such as through setTipState, can show it without
                // repeating the swap.
                if (gridView.getChildCount() > 0) {
                    //展示tip
                    controller.show(gridView.getChildAt(0));
                    tipShown = true;
                    tipState = 1;
                }
            } else {
                GiftManager.getInstance().notifyGiftRemoved(-1);
            }
        }
    }

    /**
     * The gift panel calls this with 2 once it is open and idle: the free-gift tip of step 2 is
     * shown now if this page has not shown it yet (onGiftAdded may have come while the grid was
     * still empty).
     */
    public void setTipState(int state) {
        // Any other state is ignored.
        if (state == 2) {
            onGiftAdded(state);
        }
    }

    @Override
    public void onGiftRemoved(int giftCode) {
        // Both codes stop listening and put the list back; -1 also clears tipShown and dismisses a
        // tip that may still be showing.
        if (giftCode == 3){
            unregisterGiftListener();
            restoreGifts();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }else if (giftCode == -1){
            unregisterGiftListener();
            tipShown = false;
            restoreGifts();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (tipController != null) {
                tipController.dismiss();
            }
        }
    }

    private void unregisterGiftListener() {
        GiftManager.getInstance().removeListener(this);
    }

    private void restoreGifts() {
        // gifts stays null until setupAdapter runs in onCreateView, so a call before the view
        // exists changes nothing.
        if (gifts == null){
            return;
        }
        //去掉新人免费礼物，恢复普通礼物
        if (gifts.size() > 0 && gifts.get(0).getType() == 98){
            gifts.remove(0);
        }
        //将原来被删除的免费礼物，重新放到最后
        if (removedGift != null) {
            gifts.add(removedGift);
        }
    }
}
