/*
 * Shows the flow settings for one user: a switch that hides that user's flow posts, a block switch
 * and a report entry. newInstance supplies the user id, sex, name and an optional known hide
 * state. When that state is -1, onCreate asks the server for it, using the time of the newest
 * locally cached post. Programmatic switch updates go through applyHideFlowState or
 * setCheckedImmediatelyNoEvent so that they do not re-enter the user-action handlers. Hiding,
 * blocking and reporting each call a remote service and then announce the outcome through
 * MessagePoster, SubscriptionHub, the host's FlowActionListener or a timed tip text.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckBlockResponse;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.ControlFlowVisibility;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FlowSettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FlowSettingsFragment extends Fragment {
    private String userId;
    private int sex;
    /**
     * Timer that hides tipsText again after a report; it is kept so that a later report can cancel
     * it and start a new one.
     */
    private Subscription hideTipSubscription;
    private TextView tipsText;
    private TextView hideFlowText;
    private FlowApiManager flowApi;
    private SwitchButton blockSwitch;
    /**
     * Kept only so that onDestroy can cancel the block-status request.
     */
    private Subscription checkBlockSubscription;
    /**
     * -1 means the hide state is unknown and must be fetched. applyHideFlowState treats 1 as
     * hidden and any other value as not hidden. fetchFlowState overwrites it with the server's
     * value.
     */
    public int excludeFlow = -1;
    private String userName;

    public FlowSettingsFragment() {
        // Required empty public constructor
    }

    private CompoundButton hideFlowSwitch;
    /**
     * True only while applyHideFlowState is setting the switch. The switch listener then skips
     * setHideFlow, so a state that came from the server or the arguments sends no hide or unhide
     * request back.
     */
    private boolean applyingHideFlowState;
    //举报
    private View reportView;

    /**
     * Sets the block switch from the server without firing its listener, so no confirm dialog
     * opens. isBlock 1 checks the switch and 0 unchecks it. Any other value, or an unsuccessful
     * response, leaves the switch as it is. A request error unchecks it.
     */
    private void checkBlockStatus() {
        checkBlockSubscription = ObvoLioApi.ApiClient.getService()
                .checkBlock("checkBlock",userId)
                .compose(SchedulerTransformer.<CheckBlockResponse>create())
                .subscribe(new rx.Observer<CheckBlockResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        blockSwitch.setCheckedImmediatelyNoEvent(false);
                    }

                    @Override
                    public void onNext(CheckBlockResponse response) {
                        if (response.isSuccessful()) {
                            int isBlock = response.getBlockSate().getIsBlock();
                            if (isBlock == 1) {
                                blockSwitch.setCheckedImmediatelyNoEvent(true);
                            } else if (isBlock == 0) {
                                blockSwitch.setCheckedImmediatelyNoEvent(false);
                            }
                        }
                    }
                });
    }

    /**
     * Returns the time of the user's newest cached post, or "0" when no post is cached or its time
     * is null; fetchFlowState passes this value on to getUserFlows.
     */
    private String getLocalFlowTime() {
        FlowPostTable lastFlowPost = FlowRepository.getLatestUserFlowPost(getContext(), userId);
        String localFlowTime = "0";
        if (lastFlowPost != null && lastFlowPost.getTime() != null) {
            localFlowTime = lastFlowPost.getTime();
        }
        return localFlowTime;
    }

    /**
     * The keys must match those written by newInstance. Missing ints fall back to 0 for sex and -1
     * for excludeFlow, so an absent hide state gets fetched later. With no bundle at all, userId
     * stays null and setHideFlow returns early.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("KEY_ARG_UID");
            sex = bundle.getInt("KEY_ARG_SEX");
            excludeFlow = bundle.getInt("KEY_ARG_EXCLUDE_FLOW",-1);
            userName=bundle.getString("key_arg_user_name");
        }
    }

    /**
     * Reached only after the IM blacklist update succeeds. The toast is shown first. Then the
     * deferred supplier posts the block event, saves relation 0 for the user and, once that save
     * emits, posts an Unfollow message.
     */
    private void blockUser() {
        ToastUtil2.show(App.getAppContext(), App.getAppContext().getString(R.string.you_have_blocked_this_user));
        RxHelper.fromSupplier(new RxHelper.Supplier<Boolean>() {
            @Override
            public Boolean get() throws Exception {
                SubscriptionHub.getInstance().post("event_user_block", userId);

                // This save is subscribed on its own on the io scheduler; the outer stream
                // completes as soon as the supplier returns, without waiting for it.
                FlowPostRepository.saveFlowPostRelation(userId, 0)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                Unfollow bus = new Unfollow();
                                bus.uid = userId;
                                MessagePoster.postUnfollowMsg(bus);
                            }
                        });
                return null;
            }
        }).compose(SchedulerTransformer.<Boolean>create()).subscribe();
    }

    /**
     * Runs only while the fragment is attached to an activity; otherwise the switch simply stays
     * on. Confirming dismisses the dialog and adds the user to the IM blacklist. Success leads to
     * blockUser, while failure or cancel turns the switch back off without events.
     */
    private void showBlockConfirm() {
        if (getActivity() != null) {
            String title = App.getAppContext().getString(R.string.common_block_popupTitle, userName);
            String content = App.getAppContext().getString(R.string.common_block_popupText);
            DialogUtil.showTwoButtonDialog(getActivity(), title, content, App.getAppContext().getString(R.string.common_button_block), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ImUtil.updateBlackList(true, userId, "0", new ImUtil.BlackListCallback() {
                        @Override
                        public void onSuccess2() {
                            blockUser();
                        }

                        @Override
                        public void onFail() {
                            blockSwitch.setCheckedImmediatelyNoEvent(false);
                        }
                    });
                }
            }, App.getAppContext().getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    blockSwitch.setCheckedImmediatelyNoEvent(false);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * The reason text sent with the report is the chosen entry of the report reasons array. The
     * description is always empty.
     */
    private void showReportDialog() {
        final String[] reasons = getResources().getStringArray(R.array.report_resons);
        DialogUtil.showListDialog(
                getActivity(),
                null,
                reasons,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // A position outside the array still sends the report, with an empty
                        // reason.
                        if (which >= 0 && which < reasons.length) {
                            reportUser(userId, "", reasons[which]);
                        } else {
                            reportUser(userId, "", "");
                        }
                        dialog.dismiss();
                    }
                },
                getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Called from the OkHttp callback in reportUser, which runs off the main thread. With a
     * listener, the host is told directly. Otherwise an empty Observable observed on the main
     * thread runs the view updates in doOnCompleted there, because views may only be touched on
     * the main thread.
     */
    private void onReportSuccess() {
        if (listener != null) {
            listener.onHideChanged(true, null);
        } else {
            rx.Observable.empty()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            tipsText.setVisibility(View.VISIBLE);
                            tipsText.setText(R.string.flow_report_flow_success);
                            // Cancelling the running timer means a second report within 3 seconds
                            // restarts the window, instead of the first timer hiding the new tip
                            // early.
                            if (hideTipSubscription != null) {
                                hideTipSubscription.unsubscribe();
                            }
                            hideTipSubscription = rx.Observable.timer(3, TimeUnit.SECONDS)
                                    .compose(SchedulerTransformer.<Long>create())
                                    .subscribe(new DefaultSubscriber<Long>() {
                                        @Override public void onNext(Long aLong) {
                                            tipsText.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    }).subscribe();
        }
    }

    private Subscription hideMomentSubscription;
    private Subscription cancelHideMomentSubscription;

    /**
     * Sends a hide or unhide request for the new switch state. A pending request of either kind is
     * cancelled first, so only the latest toggle is in flight. For example, toggling on and then
     * quickly off cancels hideMoment, and only the cancelHideMoment result is broadcast.
     */
    private void setHideFlow(boolean hide) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (hide) {
            if (hideMomentSubscription != null) {
                hideMomentSubscription.unsubscribe();
            }
            if (cancelHideMomentSubscription != null) {
                cancelHideMomentSubscription.unsubscribe();
            }
            // Only a successful response changes anything locally: relation 0 is saved, then
            // Unfollow and a hidden visibility message are posted on the main thread.
            hideMomentSubscription = flowApi.hideMoment(userId)
                    .compose(SchedulerTransformer.<BaseGsonResponse<String>>create())
                    .subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
                        @Override public void onNext(BaseGsonResponse<String> response) {
                            if (response.isSuccess()) {
                                try {
                                    FlowPostRepository.saveFlowPostRelation(userId, 0)
                                            .subscribeOn(rx.schedulers.Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new DefaultSubscriber<Boolean>() {
                                                @Override
                                                public void onNext(Boolean aBoolean) {
                                                    Unfollow bus = new Unfollow();
                                                    bus.uid = userId;
                                                    MessagePoster.postUnfollowMsg(bus);
                                                    MessagePoster.postChangeFlowHidingStatus(new ControlFlowVisibility(userId, true));
                                                }
                                            });
                                } catch (Exception e) {
                                    // Errors thrown while building the save chain are logged and
                                    // not rethrown; the switch keeps its checked state.
                                    LogUtil.log("debug_log", "hideFlow,onResponse: unfollow", e);
                                }
                            }
                        }
                    });
        } else {
            if (hideMomentSubscription != null) {
                hideMomentSubscription.unsubscribe();
            }
            if (cancelHideMomentSubscription != null) {
                cancelHideMomentSubscription.unsubscribe();
            }
            // Unhiding only broadcasts the visible state; it does not save a relation or post any
            // follow message.
            cancelHideMomentSubscription = flowApi.cancelHideMoment(userId)
                    .compose(SchedulerTransformer.<BaseGsonResponse<String>>create())
                    .subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
                        @Override public void onNext(BaseGsonResponse<String> response) {
                            if (response.isSuccess()) {
                                MessagePoster.postChangeFlowHidingStatus(new ControlFlowVisibility(userId, false));
                            }
                        }
                    });
        }
    }

    /**
     * The host becomes the listener only if it implements FlowActionListener; otherwise
     * onReportSuccess shows the tip text instead.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FlowActionListener) {
            listener = (FlowActionListener) context;
        }
    }

    /**
     * Requests the user's flows after the given time and reads the hide flag from the page. The
     * field is written before applyHideFlowState. If the view does not exist yet, the switch
     * update is skipped and onViewCreated applies the stored value later.
     */
    private void fetchFlowState(String time) {
        Subscription subscription = flowApi.getUserFlows(userId, time, "1")
                .compose(SchedulerTransformer.<BaseGsonResponse<FlowPageResponse>>create())
                .subscribe(new DefaultSubscriber<BaseGsonResponse<FlowPageResponse>>() {
                    @Override
                    public void onNext(BaseGsonResponse<FlowPageResponse> response) {
                        if (response.isSuccess()) {
                            excludeFlow = response.getData().getIsHide();
                            applyHideFlowState(excludeFlow);
                            MessagePoster.postChangeFlowHidingStatus(new ControlFlowVisibility(userId
                                    , excludeFlow == 1));
                        }
                    }
                });
        // Registered with flowApi so that unsubscribeAll in onDestroy cancels the request if it is
        // still pending.
        flowApi.addSubscription(subscription);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();

        flowApi = new FlowApiManager();

        // Only an unknown state is fetched; a value passed in the arguments is used as given.
        if (excludeFlow == -1) {
            fetchFlowState(getLocalFlowTime());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_flow_settings, container, false);

        tipsText = (TextView) contentView.findViewById(R.id.tips_activity_fragment);
        hideFlowText = (TextView) contentView.findViewById(R.id.hide_flow_text);
        hideFlowSwitch = (CompoundButton) contentView.findViewById(R.id.hide_flow_switch2);
        reportView = contentView.findViewById(R.id.report);
        View blockView = contentView.findViewById(R.id.flow_settings_vg_block);
        blockSwitch = (SwitchButton) blockView.findViewById(R.id.sb);
        TextView tvLabel = (TextView) blockView.findViewById(R.id.tv_label);
        // The label is set in code to the literal text Block, not from a string resource.
        tvLabel.setText("Block");

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the fetch registered in fetchFlowState. The block-status request is held in its
        // own field and is cancelled separately below.
        flowApi.unsubscribeAll();
        if (checkBlockSubscription != null) {
            checkBlockSubscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1 and 2 pick the gendered texts. Any other value, including 0 when the argument was
        // missing, uses the unknown-sex text.
        if (sex == 1) {
            hideFlowText.setText(R.string.flow_hide_flow_male);
        } else if (sex == 2) {
            hideFlowText.setText(R.string.flow_hide_flow_female);
        } else {
            hideFlowText.setText(R.string.flow_hide_flow_unknown_sex);
        }
        // Applies a state known from the arguments, or from a fetch that finished before the view
        // existed. This happens before the listener below is attached.
        if (excludeFlow != -1) {
            applyHideFlowState(excludeFlow);
        }

        hideFlowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!applyingHideFlowState) {
                    setHideFlow(isChecked);
                }
            }
        });
        // Must run after blockSwitch is bound in onCreateView, because the response writes to it.
        // It runs again each time the view is recreated.
        checkBlockStatus();

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showReportDialog();
            }
        });
        blockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on only opens the confirm dialog; blocking waits for
                // confirmation. Turning it off removes the user from the IM blacklist with no
                // callback, so a failure there leaves the switch off.
                if (b) {
                    showBlockConfirm();
                } else {
                    ImUtil.updateBlackList(false, userId, "0", null);
                }
            }
        });
    }

    /**
     * Mirrors a state value onto the hide switch: 1 checks it, and anything else, including -1,
     * unchecks it. It does nothing before onCreateView has bound the switch. The flag set around
     * setChecked stops the listener from sending a request.
     */
    private void applyHideFlowState(int excludeFlow) {
        if (hideFlowSwitch != null) {
            applyingHideFlowState = true;
            if (excludeFlow == 1) {
                hideFlowSwitch.setChecked(true);
            } else {
                hideFlowSwitch.setChecked(false);
            }
            applyingHideFlowState = false;
        }
    }

    private FlowActionListener listener;

    /**
     * Builds the arguments that readArguments reads back; pass -1 as excludeFlow to have onCreate
     * fetch the hide state.
     */
    public static FlowSettingsFragment newInstance(String uid, int sex, int excludeFlow,String userName) {
        FlowSettingsFragment fragment = new FlowSettingsFragment();
        Bundle args = new Bundle();
        args.putString("KEY_ARG_UID", uid);
        args.putInt("KEY_ARG_SEX", sex);
        args.putInt("KEY_ARG_EXCLUDE_FLOW", excludeFlow);
        args.putString("key_arg_user_name",userName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Failures are ignored silently. The body is closed at once, since only the status code is
     * used afterwards, and that stays readable after closing.
     */
    private void reportUser(String uid, String desc, String reason) {
        NetworkManager.reportUserDefault(getContext(), uid, desc, reason, new Callback() {
            @Override public void onFailure(Call call, IOException e) {
            }

            @Override public void onResponse(Call call, Response response)
                    throws IOException {
                response.close();
                if (response.isSuccessful()) {
                    LogUtil.log("debug_log", " --> 举报成功");
                    onReportSuccess();
                }
            }
        });
    }

    /**
     * Implemented by the host activity to hear about a successful report; it receives
     * onHideChanged(true, null) in place of the tip text.
     */
    public interface FlowActionListener {
        void onHideChanged(boolean success, String s);
    }

}
