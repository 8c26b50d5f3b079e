/*
 * Shows the streamer's list of viewers who asked to join the live stream as guests, and starts a
 * link with the one the streamer picks. A chat-service observer parses custom notifications and
 * adds or removes list entries, or relays end-of-guest events over SubscriptionHub. After each one
 * the list is re-sorted: viewers found in the streamer's contribution list come first by rank, and
 * the rest follow by arrival time. Selecting one item enables the begin button. Begin first checks
 * that the viewer is still in the IM chat room, then asks the presenter to link. Observers
 * registered in onViewCreated are removed in onDestroyView, and every adapter change refreshes the
 * count and empty views.
 */
package com.obvolio.radar.tv.guest.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import common.recycler.adapter.ItemClickListener;
import common.recycler.adapter.data.AdapterDataSource;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.guest.adapter.GuestListAdapter;
import com.obvolio.radar.tv.guest.presenter.GuestLinkMicPresenter;
import com.obvolio.radar.tv.guest.view.GuestLinkMicView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 主播端-直播中的等待、同意连麦用户列表界面
 */
public class GuestListFragment extends BaseFragment implements GuestLinkMicView, ItemClickListener {

    /**
     * Kept as a field so onDestroyView can unregister the same instance that registerObservers
     * registered.
     */
    private Observer<CustomNotification> customNotificationObserver;

    RecyclerView recyclerView;

    LinearLayout llEmpty;

    TextView tvInvite1;

    LinearLayout llContent;

    TextView tvGuestCount;

    TextView tvBegin;

    /**
     * roomId is handed to the presenter. imRoomId is the chat room id used to check that a viewer
     * is still present before linking.
     */
    private String roomId;
    private String imRoomId;

    /**
     * Created in onViewCreated without a Looper argument, so posted work runs on the thread that
     * created the view, the UI thread.
     */
    private Handler handler;
    private GuestLinkMicPresenter presenter;

    /**
     * Holds the guest entries. Its item order is the display order that sortGuestList rewrites.
     */
    AdapterDataSource<GuestCustomNotificationMessage.Data> adapter;

    /**
     * Kept so onDestroyView can unsubscribe the same stream from the contribution-update key.
     */
    rx.Observable<Object> eventSubscription;

    /**
     * Parent fragment cast in onViewCreated. It receives count changes and accepted uids, and
     * turns the guest feature on or off.
     */
    private GuestFragmentHost host;

    /**
     * Callbacks the parent fragment must implement. onGuestCountChanged gets the new count first
     * and the count before the change second.
     */
    public interface GuestFragmentHost {
        void onGuestCountChanged(int guestCount, int lastCount);

        void setGuestEnabled(boolean enabled);

        void onGuestAccepted(String id);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Precondition: the parent fragment must implement GuestFragmentHost, or this cast throws
        // ClassCastException.
        host = (GuestFragmentHost) getParentFragment();

        // Arguments are expected from newInstance. Without them getArguments() returns null and
        // this line fails.
        roomId = getArguments().getString(KeyNames.uidKey);
        imRoomId = getArguments().getString("pull_stream_IMroomid");

        handler = new Handler();
        presenter = new GuestLinkMicPresenter(roomId, this);

        // Sorting reads App.userInfo's contribution list, so a fetch is requested early when it is
        // still missing.
        if (App.userInfo == null) {
            Navigator.requestUserInfo(getContext());
        }

        // The adapter must exist before the observers start, because their callbacks call
        // addGuest, removeGuest and sortGuestList.
        setupRecyclerView();
        registerObservers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.include_wait_response, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the two registrations made in registerObservers, so no notification or update
        // event reaches this fragment after its views are gone.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        SubscriptionHub.getInstance().unsubscribe("event_contribution_update", eventSubscription);
    }

    private void registerObservers() {
        customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                // 解析自定义通知内容，获得自定义通知所包含的信息
                String content = customNotification.getContent();

                // Stays -1 if parsing fails. The exception is swallowed and the notification is
                // dropped.
                int type = -1;
                try {
                    JSONObject contentObj = new JSONObject(content);
                    type = contentObj.optInt("type");

                    // Only these seven types are decoded and handled. Every other type is ignored.
                    if (type == 2 || type == 3 || type == 11
                            || type == 9 ||
                            type == 14 || type == 15 || type == 16) {
                        GuestCustomNotificationMessage pushCustomMessage = JsonUtil.fromJson(content, GuestCustomNotificationMessage.class);
                        handleCustomNotification(customNotification, pushCustomMessage);
                    }
                } catch (Exception e) {
                    //ignored
                }
            }
        };

        // Passing true registers the observer. onDestroyView passes false with the same instance
        // to remove it.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);

        eventSubscription = SubscriptionHub.getInstance().observe("event_contribution_update");
        // Any contribution update re-sorts the list, because contribution ranks decide the order.
        eventSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                sortGuestList();
            }
        });
    }


    /**
     * Wires the adapter, the grid and the count display. It starts with an empty list and the
     * begin button disabled.
     */
    private void setupRecyclerView() {

        adapter = new AdapterDataSource<>(getActivity());
        adapter.setItemAdapter(new GuestListAdapter(null));
        // Every change notification refreshes the empty/content toggle and the count label, so
        // each notify call keeps them in sync.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateGuestCountView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateGuestCountView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateGuestCountView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateGuestCountView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateGuestCountView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                updateGuestCountView();
            }
        });
        adapter.setOnItemClickListener(this);

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        // 两行高度：每格为屏宽的四分之一加上间距
        lp.height = (int) ((ScreenUtil.getScreenWidth(getActivity()) / 4f + ScreenUtil.dpToPx(getActivity(), 18f)) * 2f);
        recyclerView.setLayoutParams(lp);

        recyclerView.setAdapter(adapter);
        // Four columns, matching the quarter-width cell used for the height above.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(getResources().getColor(ics.datepicker.R.color.transparent))
                        .size(ScreenUtil.dpToPx(getActivity(), 18f))
                        .build());
        // Starts with no items. The notify call fires onChanged, which shows the empty layout and
        // "(0)".
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
        tvBegin.setEnabled(false);
    }

    /**
     * Stores both ids in the arguments bundle, which onViewCreated reads back under the same keys.
     */
    public static GuestListFragment newInstance(String roomId, String imRoomId) {
        Bundle bundle = new Bundle();
        GuestListFragment fragment = new GuestListFragment();
        bundle.putString(KeyNames.uidKey, roomId);
        bundle.putString("pull_stream_IMroomid", imRoomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void removeGuest(GuestCustomNotificationMessage.Data data) {
        // The count is captured before removal so the host gets both the old and the new size.
        int lastCount = adapter.getItemCount();
        adapter.removeItem(data);
        adapter.notifyDataSetChanged();
        host.onGuestCountChanged(adapter.getItemCount(), lastCount);
    }

    /**
     * Called only from the observer for the accepted types. It always ends by re-sorting the list.
     */
    private void handleCustomNotification(CustomNotification customNotification, GuestCustomNotificationMessage pushCustomMessage) {

        if (pushCustomMessage.getType() == 2) {   // 收到了观众请求连麦的消息

            // A request from a viewer already listed does not add a second entry. The reply below
            // is still sent either way.
            if (adapter.getItems() == null || !adapter.getItems().contains(pushCustomMessage.getData())) {
                // The arrival time stamped here is the tie-break in sortGuestList for viewers with
                // no contribution rank.
                pushCustomMessage.getData().setJoinTime(System.currentTimeMillis());
                addGuest(pushCustomMessage.getData());
            }

            //拿到观众的申请连麦请求后发一条返回给观众，自定义消息type=12
            reportGuestEvent(12, customNotification.getFromAccount());
        } else if (pushCustomMessage.getType() == 3) {  // 收到了观众取消连麦请求的通知
            removeGuest(pushCustomMessage.getData());
        } else if (pushCustomMessage.getType() == 11) {
            removeGuest(pushCustomMessage.getData());
        } else if (pushCustomMessage.getType() == 9) {
            removeGuest(pushCustomMessage.getData());
        } else if (pushCustomMessage.getType() == 14) {
            LogUtil.log("debug_log", "GuestListFragment -->  主播收到收到观众结束连麦的消息  取消连麦窗口");
            //如果收到结束观众消息，发通知 清除倒计时
            SubscriptionHub.getInstance().post("event_count_down_stop_guest", pushCustomMessage.getData().getUid());

        } else if (pushCustomMessage.getType() == 15) {
            LogUtil.log("debug_log", "GuestListFragment -->  连麦期间 观众主动结束连麦， 主播端收到观众的结束消息");
            String uid = pushCustomMessage.getData().getUid();
            SubscriptionHub.getInstance().post("event_lian_mai_ending_state", uid);
        } else if (pushCustomMessage.getType() == 16) {
            // Replies to a type 16 query with a flag saying whether the asking viewer is still in
            // the waiting list. It is false when the list is empty or null.
            boolean hasMember = false;
            if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                hasMember = adapter.getItems().contains(pushCustomMessage.getData());
            }
            ImUtil.sendGuestNotificationWithFlag(16, customNotification.getFromAccount(), hasMember, ImUtil.buildGuestUserData());
        }
        sortGuestList();
    }

    private void reportGuestEvent(int type, String uid) {
        ImUtil.sendGuestNotification(type, uid, ImUtil.buildGuestUserData());
    }

    /**
     * Asks the chat room service for this one uid. Linking only goes ahead if the viewer is still
     * in the room.
     */
    private void verifyGuestMember(GuestCustomNotificationMessage.Data data) {
        List<String> list = new ArrayList<>();
        list.add(data.getUid());
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(imRoomId, list).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
            @Override
            public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                boolean find = false;
                if (chatRoomMembers != null && chatRoomMembers.size() > 0) {
                    for (ChatRoomMember n : chatRoomMembers) {
                        // A member counts as present only if the account matches the uid and its
                        // enter time is positive.
                        if (n.getAccount().equals(data.getUid()) && n.getEnterTime() > 0) {
                            find = true;
                            break;
                        }
                    }
                }

                if (find) {
                    // The fragment passed itself to this presenter as its GuestLinkMicView when it
                    // was created.
                    presenter.requestLinkMic(data);
                } else {
                    Toast.makeText(App.getAppContext(), "This person is no longer available!", Toast.LENGTH_SHORT).show();
                    // The departed viewer is dropped from the list and the host is told the new
                    // count.
                    removeGuest(data);
                }
            }
        });
    }

    /**
     * The guest uid is sent as the type 4 target, matched against getUid() and passed to
     * onGuestAccepted. Without user info, it returns before notifying anyone.
     */
    @Override
    public void onLinkMicAccepted(String uid) {
        if (App.userInfo == null) {
            Navigator.requestUserInfo(getContext());
            return;
        }


        ImUtil.sendGuestNotification(4, uid, ImUtil.buildGuestUserData());
        for (GuestCustomNotificationMessage.Data data : adapter.getItems()) {
            if (data.getUid().equals(uid)) {
                removeGuest(data);
                tvBegin.setEnabled(false);
                break;
            }
        }

        host.onGuestAccepted(uid);

        // Posted to the handler, so the host is re-enabled on a later pass of the UI message loop,
        // after the current work finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                host.setGuestEnabled(true);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_begin:
                beginSelectedGuest();
                break;
            case R.id.tv_invite2:
                break;
            case R.id.tv_ok:
                // Tells the parent to turn the guest feature off.
                host.setGuestEnabled(false);
                break;
        }
    }

    /**
     * Uses the current selection. Nothing happens when no item is selected.
     */
    private void beginSelectedGuest() {
        GuestCustomNotificationMessage.Data selectedData = null;
        // If several items were selected the last one wins, though onItemClick keeps at most
        // one.
        for (GuestCustomNotificationMessage.Data data : adapter.getItems()) {
            if (data.isSelect()) {
                selectedData = data;
            }
        }

        if (selectedData != null) {
            verifyGuestMember(selectedData);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Ends true only if the clicked item is left selected. For example, clicking an item that
        // is already selected clears it and disables begin.
        boolean select = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            GuestCustomNotificationMessage.Data item = adapter.getItem(i);
            if (i == position) {
                // The clicked item flips and every other item is cleared, so at most one item
                // stays selected.
                item.setSelect(!item.isSelect());
            } else {
                item.setSelect(false);
            }
            select |= item.isSelect();
        }
        tvBegin.setEnabled(select);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLinkMicFailed(final GuestResponse response, final GuestCustomNotificationMessage.Data data) {
        if (response.getData().getRet() == 1001 || response.getData().getRet() == 1002) {
            showGuestErrorDialog(response);
        } else if (response.getData().getRet() == 1007) {
            showRestartStreamDialog();
        } else if (response.getData().getRet() == 1006) {
            removeGuest(data);
        } else if (response.getData().getRet() == 1008) {
            DialogUtil.showConfirmDialog(getActivity(), null, "Your account has been banned from streaming. For questions please contact support@streaming.example.",
                    getString(R.string.ok), null);
        } else if (response.getData().getRet() == 1003) {
            DialogUtil.showConfirmDialog(getActivity(), null, "You have reached the max guests allowed.",
                    getString(R.string.ok), null);
        }
    }


    private void showRestartStreamDialog() {
        DialogUtil.showConfirmDialog(getActivity(), null, "Streamer needs to restart the stream in order for Guesting to work properly.",
                getString(R.string.ok), null);
    }

    private void showGuestErrorDialog(GuestResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);

        // A null parent is passed because the view goes into a dialog, so no parent layout params
        // exist yet.
        @SuppressLint("InflateParams") View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_guest_error, null);

        TextView tvTitle = dialogContent.findViewById(R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);

        TextView contributorLevel = dialogContent.findViewById(R.id.tv_contributor_level);
        TextView streamerLevel = dialogContent.findViewById(R.id.tv_streamer_level);

        // Each hint string is a format pattern. Its placeholder gets a colored number, and
        // Html.fromHtml turns that markup into styled text.
        contributorLevel.setText(Html.fromHtml(
                String.format(
                        getString(R.string.contributor_level_error_hint),
                        wrapColoredNumber(response.getData().getInfo().getConfig().getVlevel())
                )
        ));

        streamerLevel.setText(Html.fromHtml(
                String.format(
                        getString(R.string.streamer_level_error_hint),
                        wrapColoredNumber(response.getData().getInfo().getConfig().getLevel_min())
                )
        ));

        builder.setView(dialogContent);

        final Dialog dialog = builder.create();
        // The dialog is created before this listener is set so the OK button can dismiss that same
        // instance.
        dialogContent.findViewById(R.id.tv_ok).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Zero items shows the empty layout. Otherwise the content layout shows and the label reads,
     * for example, "(3)".
     */
    private void updateGuestCountView() {
        if (adapter.getItemCount() <= 0) {
            llEmpty.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }
        tvGuestCount.setText(String.format("(%s)", adapter.getItemCount()));
    }

    /**
     * The count is captured before the add so the host gets the old and the new size.
     */
    private void addGuest(GuestCustomNotificationMessage.Data item) {
        int lastCount = adapter.getItemCount();
        adapter.addItem(item);
        adapter.notifyDataSetChanged();

        host.onGuestCountChanged(adapter.getItemCount(), lastCount);
    }

    /**
     * Nothing to sort or refresh when the list is empty.
     */
    private void sortGuestList() {
        if (adapter.getItemCount() == 0) {
            return;
        }
        RxHelper.fromSupplier(new RxHelper.Supplier<List<GuestCustomNotificationMessage.Data>>() {
            @Override
            public List<GuestCustomNotificationMessage.Data> get() throws Exception {
                // With one item there is nothing to order. Only its contribution index is set, to
                // the first matching position in the list.
                if (adapter.getItems().size() == 1) {
                    UserInfoBean userInfo = App.userInfo;
                    if (userInfo != null) {
                        List<ContributionBean> contributionList = userInfo.getContribution();
                        if (contributionList != null && contributionList.size() > 0) {
                            GuestCustomNotificationMessage.Data item = adapter.getItem(0);
                            for (int i = 0; i < contributionList.size(); i++) {
                                ContributionBean bean = contributionList.get(i);
                                if (item.getUid().equals(String.valueOf(bean.getUid()))) {
                                    item.setContributionIndex(i);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Sorts the adapter's own list in place. The same list is then returned and
                    // set again in onNext.
                    Collections.sort(adapter.getItems(), new Comparator<GuestCustomNotificationMessage.Data>() {
                        @Override
                        public int compare(GuestCustomNotificationMessage.Data data, GuestCustomNotificationMessage.Data t1) {
                            // Both indexes are reset and recomputed on every compare. Because the
                            // scan does not break, the last matching position in the contribution
                            // list wins.
                            data.setContributionIndex(-1);
                            t1.setContributionIndex(-1);
                            UserInfoBean userInfo = App.userInfo;
                            if (userInfo != null) {
                                List<ContributionBean> contributionList = userInfo.getContribution();
                                if (contributionList != null && contributionList.size() > 0) {
                                    for (int i = 0; i < contributionList.size(); i++) {
                                        ContributionBean bean = contributionList.get(i);
                                        if (data.getUid().equals(String.valueOf(bean.getUid()))) {
                                            data.setContributionIndex(i);
                                        }
                                        if (t1.getUid().equals(String.valueOf(bean.getUid()))) {
                                            t1.setContributionIndex(i);
                                        }
                                    }
                                }
                            } else {
                                Navigator.requestUserInfo(getContext());
                            }

                            // Ranked viewers come before unranked ones. For example, A at index 0
                            // and B not listed makes compare(B, A) return 1, so A goes first.
                            if (data.getContributionIndex() < 0 && t1.getContributionIndex() >= 0) {
                                return 1;
                            } else if (data.getContributionIndex() >= 0 && t1.getContributionIndex() < 0) {
                                return -1;
                            } else {
                                if (data.getContributionIndex() >= 0 && data.getContributionIndex() >= 0) {
                                    if (data.getContributionIndex() < t1.getContributionIndex()) {
                                        return -1;
                                    } else if (data.getContributionIndex() > t1.getContributionIndex()) {
                                        return 1;
                                    }
                                }
                            }

                            // Ties fall back to arrival time, earlier first. For example, join
                            // times 100 and 200 return -1, so the earlier viewer stays ahead.
                            if (data.getJoinTime() == t1.getJoinTime()) {
                                return 0;
                            } else if (data.getJoinTime() < t1.getJoinTime()) {
                                return -1;
                            } else if (data.getJoinTime() > t1.getJoinTime()) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                }
                return adapter.getItems();
            }
        }).compose(SchedulerTransformer.<List<GuestCustomNotificationMessage.Data>>create())
                .subscribe(new DefaultSubscriber<List<GuestCustomNotificationMessage.Data>>() {
                    @Override
                    public void onNext(List<GuestCustomNotificationMessage.Data> data) {
                        // Setting the items and notifying redraws the grid in the new order and
                        // refreshes the count views through the observer.
                        adapter.setItems(data);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Returns a font tag with a fixed color around the number, followed by a trailing space. It is
     * meant to be embedded in text passed to Html.fromHtml.
     */
    public static String wrapColoredNumber(int number) {
        return "<font color=\"#ee2668\">" + number + "</font> ";
    }

}
