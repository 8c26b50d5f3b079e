/*
 * Runs a slide-up gift panel for a live stream. It splits a gift list into pages of rows × columns
 * items and shows one GiftFragment per page in a ViewPager. Send and blank-area clicks are
 * forwarded to the GiftActionListener. The balance comes from the "user_star_coin" preference or
 * from setStarCoin, and comparing it with the selected gift's price decides whether a send starts
 * a 3000 ms countdown. hideGiftList and showGiftList animate translationY by the display height.
 * GiftManager callbacks show freshman guides, and a type-2 guide is deferred until the show
 * animation ends. setGiftItems and the show/hide calls need the views looked up in
 * onActivityCreated.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.fenranix.library.guide.Guide;
import cn.fenranix.library.guide.Overlay;
import cn.fenranix.library.guide.TipLayout;
import cn.fenranix.library.guide.TipLayoutFactory;
import cn.fenranix.library.guide.ToolTip;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.giftcenter.GiftManager;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.adapter.FragmentListAdapter;
import com.obvolio.radar.tv.ui.dialog.SingleButtonDialog;
import com.obvolio.radar.tv.ui.fragment.GiftFragment;
import com.obvolio.radar.tv.ui.view.BattarView;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.LogUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PullStreamGiftFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, GiftManager.GiftListener {
    public interface GiftActionListener {
        void onAction(View view);
    }

    /**
     * Called with the send button, which carries the selected gift as its tag, or with the blank
     * area. It is used without a null check, so it must be set before any send or blank-area
     * click.
     */
    private GiftActionListener actionListener;

    private View panel;
    private View blankArea;
    private TextView sendButton;

    private ViewPager giftViewPager;
    private CirclePageIndicator pageIndicator;
    private FragmentListAdapter pagerAdapter;
    /**
     * Compared with the selected gift's price: only a price strictly below it lets a send start
     * the countdown.
     */
    private long starCoin;
    private View balanceLayout;
    private TextView balanceText;
    private View balanceSendLayout;
    private SharedPreferences prefs;
    private BattarView countdownView;
    /**
     * Remaining countdown in milliseconds. sendSelectedGift resets it to 3000 for gift types 1 and
     * 3, and each handler tick lowers it by 100.
     */
    private int countdownMillis = 3000;
    /**
     * Each message 1000 lowers the time by 100 ms and re-posts itself 100 ms later. Starting from
     * 3000, the 30th tick reaches 0, and then the countdown view is hidden and the send button
     * returns.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                countdownMillis -= 100;

                countdownView.setTime(countdownMillis);

                if (countdownMillis > 0) {
                    countdownHandler.sendEmptyMessageDelayed(1000, 100);
                } else {
                    countdownView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            }
        }

    };
    private int currentPosition;
    private int pageCount;
    private int selectedPage;
    private Guide guideManager;
    /**
     * Full display height. Translating the panel by this amount moves it entirely below the
     * screen.
     */
    private int panelHeight;
    private Animator animator;
    /**
     * System.nanoTime at the start of the last hide. Together with animating, it drops repeated
     * hides that come within 500 ms.
     */
    private long lastToggleTime;
    private boolean animating;
    /**
     * Set when a type-2 guide is requested while the panel is hidden or still sliding in. The show
     * animation's end consumes it.
     */
    private boolean pendingGuide = false;
    private List<Fragment> pageFragments;
    private SingleButtonDialog tipDialog;
    private GiftItemInfo selectedGift;
    /**
     * True while the type-3 guide points at the send button. The next send click dismisses the
     * guide and clears the selection.
     */
    private boolean freshmanGuideShowing = false;
    private boolean listShown = false;
    /**
     * False from showGiftList until its animation ends. Blank-area hides and immediate type-2
     * guides wait until it is true again.
     */
    private boolean animationIdle = true;
    private boolean listHidden = false;

    private List<List<GiftItemInfo>> pages = new ArrayList<List<GiftItemInfo>>();
    /**
     * Ten gifts per pager page. splitIntoPages uses the product of these two values.
     */
    private int rows = 2, columns = 5;
    /**
     * -1 means no page was recorded, and clearLastPageSelection returns early on it.
     */
    private int lastPageIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pull_stream_gifts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        // The panel slides by this height. The width read on the line above is discarded.
        panelHeight = wm.getDefaultDisplay().getHeight();

        panel = getView();
        giftViewPager = (ViewPager) getView().findViewById(R.id.gift_viewpager);
        pageIndicator = (CirclePageIndicator) getView().findViewById(R.id.inidcator);
        sendButton = (TextView) panel.findViewById(R.id.btn_gift_send);
        blankArea = getView().findViewById(R.id.fragment_gift_zhanwei);
        balanceLayout = getView().findViewById(R.id.gift_ll_balance);
        balanceText = (TextView) getView().findViewById(R.id.gifr_list_balance);
        balanceSendLayout = getView().findViewById(R.id.gift_balance_send_layout);
        countdownView = (BattarView) getView().findViewById(R.id.battar);
        // The same "params" file holds "user_star_coin", which onSharedPreferenceChanged watches.
        prefs = getActivity().getSharedPreferences("params", Context.MODE_PRIVATE);

        // At this point pageCount is still zero unless a list was already split, so this normally
        // builds an empty pager.
        setupPager();
        bindListeners();

        // The panel is made GONE first. The hide animation then parks it at panelHeight, so the
        // first showGiftList slides it up from off-screen.
        panel.setVisibility(View.GONE);
        // 控制礼物列表显示与否，初始化为隐藏
        hideGiftList();
    }

    /**
     * Counts pages by rounding up, then copies items in order. Example: 23 items with 10 per page
     * give rest 3 and pageCount 3, so the pages hold 10, 10 and 3 items. 20 items give 2 full
     * pages, and an empty list gives 0 pages. The pages hold the same GiftItemInfo objects as the
     * input list.
     */
    private void splitIntoPages(List<GiftItemInfo> list) {
        int size = list.size();
        int total = rows * columns;
        int rest = size % total;
        if (rest == 0) {
            pageCount = size / total;
        } else {
            pageCount = size / total + 1;
        }
        // Clearing first keeps pages from an earlier list from surviving past the new pageCount.
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            List<GiftItemInfo> pageList = new ArrayList<>();
            if (rest == 0)
                for (int j = 0; j < total; j++) {
                    int index = i * total + j;
                    pageList.add(list.get(index));
                }
            else {
                if (i == (pageCount - 1)) {
                    for (int j = 0; j < rest; j++) {
                        int index = i * total + j;
                        pageList.add(list.get(index));
                    }
                } else {
                    for (int j = 0; j < total; j++) {
                        int index = i * total + j;
                        pageList.add(list.get(index));
                    }
                }
            }
            pages.add(pageList);
        }
    }

    /**
     * 返回在giftfragment中选中的的gift
     */
    private GiftItemInfo getSelectedGift() {
        LogUtil.log("debug_log", "PullStreamGiftFragment-->" + " 获取选中gift =" + selectedGift);
        return selectedGift;
    }

    /**
     * splitIntoPages must run before setupPager, because setupPager builds one fragment for each
     * of the pageCount pages. onGiftCountChanged is an empty hook here.
     */
    public void setGiftItems(List<GiftItemInfo> items) {
        onGiftCountChanged(items.size());
        splitIntoPages(items);
        setupPager();
    }


    /**
     * Returns true when the panel was visible and a hide was requested. The panel stays VISIBLE
     * until the hide animation ends, so calls during that time also return true.
     */
    public boolean hideGiftListIfVisible() {
        if (panel.getVisibility() == View.VISIBLE) {
            hideGiftList();
            return true;
        }
        return false;
    }

    /**
     * Each call creates new GiftFragments, named by their page index, and a new adapter that
     * replaces the old one. The indicator is then re-bound so it tracks the new adapter's page
     * count.
     */
    private void setupPager() {
        pageFragments = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            GiftFragment itemFragment = GiftFragment.newInstance(String.valueOf(i));
            pageFragments.add(itemFragment);
        }
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), pageFragments);
        giftViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.setViewPager(giftViewPager);
    }

    public int getLastPageIndex() {
        return lastPageIndex;
    }

    private void bindListeners() {
        countdownView.setOnClickListener(this);
        balanceSendLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        blankArea.setOnClickListener(this);
        // Records the visible page only. lastPageIndex is changed solely through setLastPageIndex.
        giftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                selectedPage = position;
            }
        });

        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rechargeStarCoin = new Intent(getActivity(), RechargeStarCoinActivity.class);
                startActivity(rechargeStarCoin);
            }
        });
        // Unregistered in onDetach.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }


    public long getStarCoin() {
        return starCoin;
    }


    public void hideGiftList() {
        // Elapsed time in nanoseconds. Dividing by 1,000,000 below converts it to milliseconds.
        long elapsed = System.nanoTime() - lastToggleTime;
        // 上一次隐藏动画开始不到500ms时忽略
        if (animating && (elapsed / 1000000L) <= 500) {
            return;
        }
        lastToggleTime = System.nanoTime();
        animating = true;
        // Always animates from 0, so a panel caught partway through sliding jumps back to 0 before
        // sliding down.
        animator = ObjectAnimator.ofFloat(panel, "translationY", 0, panelHeight);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            // Per-animation flag. When showGiftList cancels this hide, Android still calls
            // onAnimationEnd, and the flag keeps that call from making the reappearing panel GONE.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared even on cancel, so the next hideGiftList is not dropped by the 500 ms
                // check.
                listHidden = true;
                animating = false;
                Log.d("PullStreamGiftFragment", "onAnimationEnd: hide end");
                if (cancelled) return;
                panel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
                listHidden = false;
                Log.d("PullStreamGiftFragment", "onAnimationStart: hide start");
            }
        });
        animator.start();
        Log.d("PullStreamGiftFragment", "hideGiftList: hide gift list ");
        // Marked hidden as soon as the hide starts, so a type-2 gift arriving mid-hide goes
        // through showGiftList.
        listShown = false;
    }

    public void showGiftList() {
        // The field holds only the hide animator; cancelling it lets the hide's cancel flag skip
        // the GONE.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // A GONE or VISIBLE panel becomes VISIBLE, while an INVISIBLE panel is left invisible.
        if (panel.getVisibility() != View.INVISIBLE) {
            panel.setVisibility(View.VISIBLE);
        }

        // The send button is enabled only when a gift is selected.
        if (getSelectedGift() != null) {
            setSendEnabled(true);
        } else {
            setSendEnabled(false);
        }
        // This local shadows the field, so the show animation is never stored and nothing here
        // cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "translationY", panelHeight, 0);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationIdle = true;
                Log.d("PullStreamGiftFragment", "onAnimationEnd: end");
                // Runs a deferred type-2 guide only after the panel has fully arrived, then clears
                // the request so it runs once.
                if (pendingGuide) {
                    pendingGuide = false;
                    showFreshmanGuide(2);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationIdle = false;
                Log.d("PullStreamGiftFragment", "onAnimationStart: start");
            }
        });
        Log.d("PullStreamGiftFragment", "showGiftList: ");
        animator.start();
        listShown = true;
        // Set before the start callback fires, so checks made right after this call already see an
        // animation in progress.
        animationIdle = false;
    }

    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    /**
     * 点击发送时候
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 倒计时点击发送
            case R.id.battar:
                // Tapping the countdown stops the ticks. It swaps back to the send button only
                // when the price is at least the balance; otherwise sendSelectedGift restarts the
                // countdown from 3000 for types 1 and 3.
                if (getSelectedGift() != null) {
                    countdownHandler.removeMessages(1000);
                    if (getSelectedGift().getPrice() >= starCoin) {
                        countdownView.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }
                sendSelectedGift();
                break;
            // 正常点击发送
            case R.id.btn_gift_send:
                // The countdown is shown only with no guide, a selected gift and a price below the
                // balance. Example: balance 100 and price 100 gives 100 >= 100, so the send button
                // stays. This matches the starCoin > price test in sendSelectedGift.
                if (freshmanGuideShowing || getSelectedGift() == null
                        || getSelectedGift().getPrice() >= starCoin) {
                    countdownView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    countdownView.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                }

                sendSelectedGift();
                // The guide is dismissed after the send. Clearing the selection disables the send
                // button, and GiftManager is told that gift type 3 is done.
                if (freshmanGuideShowing) {
                    freshmanGuideShowing = false;
                    guideManager.dismiss();
                    setSelectedGift(null);
                    GiftManager.getInstance().notifyGiftRemoved(3);
                }
                break;
            case R.id.fragment_gift_zhanwei:
                // Ignored while the show animation runs, so a tap during slide-in neither hides
                // the panel nor notifies the listener.
                if (animationIdle) {
                    hideGiftList();
                    actionListener.onAction(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击发送gift
     */
    private void sendSelectedGift() {
        // The balance check here only picks the countdown behaviour. A selected gift is forwarded
        // to the listener whatever its price. Type 2 disables sending until a gift is selected
        // again or the panel is reshown. Other types start no countdown.
        GiftItemInfo selectedGift = getSelectedGift();
        if (selectedGift != null) {
            if (starCoin > selectedGift.getPrice()) {
                switch (selectedGift.getType()) {
                    case 1:
                        countdownMillis = 3000;
                        countdownView.setTime(countdownMillis);
                        countdownHandler.sendEmptyMessageDelayed(1000, 100);
                        break;
                    case 2:
                        countdownView.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                        setSendEnabled(false);
                        break;
                    case 3:
                        countdownMillis = 3000;
                        countdownView.setTime(countdownMillis);
                        countdownHandler.sendEmptyMessageDelayed(1000, 100);
                        break;
                }
            }
        }
        // With no selection, only the tip dialog appears, and the listener is not called.
        if (selectedGift == null) {
            showSelectGiftTip();
            return;
        }

        // The tag lets the listener read the gift from the clicked view.
        sendButton.setTag(selectedGift);
        actionListener.onAction(sendButton);
    }

    private void showSelectGiftTip() {
        String title = getString(R.string.tips);
        String content = getResources().getString(R.string.please_selected_a_gift);
        String leftNButtonName = getResources().getString(R.string.ok);
        tipDialog = new SingleButtonDialog(getContext(), title, content, leftNButtonName);
        // The dialog's only button dismisses it.
        tipDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
        tipDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, or earlier when onGiftRemoved receives -1.
        GiftManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GiftManager.getInstance().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // prefs is assigned only in onActivityCreated, so it can still be null here.
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("user_star_coin")) {
            // The value is stored as an int. The current balance, narrowed to int, serves as the
            // default if the key has no value.
            starCoin = sharedPreferences.getInt("user_star_coin", (int) starCoin);
            setStarCoin(starCoin);
        }
    }

    public void setStarCoin(long coin) {
        starCoin = coin;
        // Formats with the default locale's grouping, for example 12345 becomes "12,345" in an
        // English locale.
        NumberFormat numberInstance = NumberFormat.getNumberInstance();
        balanceText.setText(numberInstance.format(coin));

    }

    @Override
    public void onGiftAdded(int type) {
        Log.d("freshmanGift", "startTip: pullstreamgiftfragment");
        Animator animator = this.animator;
        if (type == 2) {
            if (listShown) {
                if (animationIdle)
                    showFreshmanGuide(2);
                else {
                    pendingGuide = true;
                }
                Log.d("freshmanGift", "startTip: start guide");
            } else {
                pendingGuide = true;
                if (animator != null) {
                    animator.cancel();
                }
                showGiftList();
            }
        } else if (type == 3) {
            showFreshmanGuide(3);
        }
    }

    /**
     * Type 2 hands the tip to the first page's GiftFragment, so at least one page must exist. Type
     * 3 builds an overlay tooltip anchored on the send button inside the tip container.
     */
    private void showFreshmanGuide(int tipType) {
        Log.d("PullStreamGiftFragment", "showFreshmanGiftTip: ");

        if (tipType == 2) {
            // 新人礼物提示页面2
            ((GiftFragment) pageFragments.get(0)).setTipState(2);
        } else if (tipType == 3) {
            // 新人礼物提示页面3
            TipLayout inflate = TipLayoutFactory.create(getContext(), null);
            inflate.secondaryView.setVisibility(View.GONE);
            inflate.textView.setText(R.string.freshman_gift_tip_3);

            Guide build = Guide.init(getActivity());
            build.setContainerId(R.id.over_giftpanel_tip_container);//设置引导的容器
            Overlay overlay = new Overlay();
            overlay.setDisableClick(true);
            overlay.setStyle(Overlay.Style.NoHole);

            overlay.setHolePadding(30, 25, 30, 25);
            overlay.setHoleGravity(1);
            overlay.setHoleDrawable(R.drawable.icon_freshman_gift_hole2);
            overlay.setBackgroundColor(Color.parseColor("#7F000000"));
            build.setOverlay(overlay);

            ToolTip toolTip = new ToolTip();
            toolTip.setCustomView(inflate.contentView);
            toolTip.setShadow(false);
            toolTip.setGravity(Gravity.LEFT | Gravity.TOP);
            toolTip.setPointerGravity(2);
            toolTip.setAdjustment(ToolTip.Adjustment.END);

            toolTip.setOffset(DensityUtils.dpToPx(getContext(), 15.0F));
            build.setToolTip(toolTip);

            guideManager = build;
            guideManager.show(sendButton);
            // Marks the guide as active, so the next send click dismisses it and clears the
            // selection.
            freshmanGuideShowing = true;
        }
    }

    @Override
    public void onGiftRemoved(int type) {
        if (type == -1) {
            GiftManager.getInstance().removeListener(this);
            pendingGuide = false;
            freshmanGuideShowing = false;
            if (guideManager != null) {
                guideManager.dismiss();
            }
        }
    }

    public void setActionListener(GiftActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Empty hook that setGiftItems calls with the new list size.
     */
    public void onGiftCountChanged(int count) {
    }

    /**
     * Returns null only when no pages exist. Otherwise position must lie within pages.
     */
    public List<GiftItemInfo> getPageGifts(int position) {
        if (pages.size() > 0) {
            return pages.get(position);
        } else
            return null;

    }

    public void setLastPageIndex(int lastPageSelected) {
        lastPageIndex = lastPageSelected;
    }

    /**
     * 清空上一个选中元素
     */
    public void clearLastPageSelection(int i) {
        LogUtil.log("debug_log", "PullStreamGiftFragment-->" + "updatelastfragment");
        if (i == -1) return;
        List<GiftItemInfo> pageGifts = getPageGifts(i);
        if (pageGifts != null) {
            for (GiftItemInfo item : pageGifts) {
                item.setIsChosen(0);
                try {
                    GiftFragment giftFragment = (GiftFragment) pageFragments.get(i);
                    giftFragment.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtil.log("debug_log", "PullStreamGiftFragment,updateLastFragment: ", e);
                }

            }
            LogUtil.log("debug_log", "PullStreamGiftFragment-->" + "更新Fragemnt所有数据");

        }
    }

    /**
     * Enabling follows the selection. A visible countdown is made INVISIBLE rather than GONE, and
     * the send button is shown.
     */
    public void setSelectedGift(GiftItemInfo giftItemInfo) {
        this.selectedGift = giftItemInfo;
        if (giftItemInfo != null) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
        if (countdownView.getVisibility() == View.VISIBLE) {
            countdownView.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

}
