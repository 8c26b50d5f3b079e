/*
 * Lists incoming friend requests, one FriendMessageWrap per account, and supports an edit mode for
 * accepting or ignoring many requests at once. FriendRequestPresenter loads the requests and calls
 * back through the FriendMessageView methods. The activity then fetches profile info for any
 * accounts not yet in UserInfoCache, and redraws the list when it arrives. In edit mode the
 * adapter shows check boxes, and each wrap's isCheck flag holds the selection. Select-all acts
 * only on wraps whose first system message is still pending (init). Tapping a row opens the
 * request chat with request code 100, and its result marks that account's messages passed or
 * ignored.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.chat.FriendRequestPresenter;
import com.obvolio.radar.tv.friend.view.FriendMessageView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.FriendRequestAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestActivity extends BaseActivity implements FriendMessageView, OnItemClickListener, OnItemLongClickListener, View.OnClickListener {

    /**
     * These views are assigned by FriendRequestActivity_ViewBinding. Several of them also route
     * their clicks to onClick.
     */
    XRecyclerView xRecyclerView;
    TextView tvIgnore;
    TextView tvAccept;
    LinearLayout llActionBottom;
    TextView navigationMiddleTv;
    TextView navigationRightTv;
    ImageView ivAll;
    LinearLayout llAll;

    /**
     * The adapter's items are the only store of both the check state (isCheck) and the request
     * status, so every helper below reads them from it.
     */
    private FriendRequestAdapter adapter;
    private FriendRequestPresenter presenter;

    /**
     * Only accounts missing from the cache are fetched. For example, with [a, b] where a is
     * cached, only [b] is requested, and an all-cached list makes no request at all.
     */
    private void addUnknownAccounts(List<String> accounts) {
        List<String> fetchAccounts = new ArrayList<>();
        for (String account : accounts) {
            if (!UserInfoCache.getInstance().hasUserInfo(account)) {
                fetchAccounts.add(account);
            }
        }
        if (!fetchAccounts.isEmpty()) {
            fetchUserInfo(fetchAccounts);
        }
    }

    private void fetchUserInfo(List<String> accounts) {
        UserInfoCache.getInstance().fetchUserInfoList(accounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                // The list is redrawn only on code 200 with a non-empty result. Any failure leaves
                // the rows as they were and shows nothing.
                if (code == 200 && result != null && !result.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void updateActionButtons() {
        // Any wrap with isCheck set counts here, whatever its status, so one checked row is enough
        // to enable both buttons.
        if (getCheckedWraps().size() > 0) {
            tvIgnore.setEnabled(true);
            tvAccept.setEnabled(true);
        } else {
            tvIgnore.setEnabled(false);
            tvAccept.setEnabled(false);
        }
    }

    // Selected only when there is at least one pending request and every pending request is checked.
    private void updateSelectAllState() {
        boolean selectAll = false;
        // The status comes from the first message only. For example, pending A checked and pending
        // B unchecked gives true at A, then false at B and the loop stops. Wraps that are not
        // pending are skipped and do not affect the result.
        for (FriendMessageWrap wrap : adapter.getItems()) {
            SystemMessage message = wrap.systemMessages.get(0);
            if (message.getStatus() == SystemMessageStatus.init) {
                if (wrap.isCheck) {
                    selectAll = true;
                } else {
                    selectAll = false;
                    break;
                }
            }
        }
        ivAll.setSelected(selectAll);
    }

    /**
     * Returns a new list in adapter order, and an empty list when nothing is checked.
     */
    private List<FriendMessageWrap> getCheckedWraps() {
        List<FriendMessageWrap> wraps = new ArrayList<>();
        for (FriendMessageWrap wrap : adapter.getItems()) {
            if (wrap.isCheck) {
                wraps.add(wrap);
            }
        }
        return wraps;
    }

    /**
     * Unlike uncheckPending, this clears every wrap whether it is pending or not. It also resets
     * ivAll, but it does not notify the adapter.
     */
    private void uncheckAll() {
        for (FriendMessageWrap wrap : adapter.getItems()) {
            wrap.isCheck = false;
        }
        ivAll.setSelected(false);
    }

    /**
     * Checks only pending wraps and leaves the flags of the others as they were. ivAll is not set
     * here; the caller recomputes it through updateSelectAllState.
     */
    private void checkAll() {
        for (FriendMessageWrap wrap : adapter.getItems()) {
            SystemMessage message = wrap.systemMessages.get(0);
            if (message.getStatus() == SystemMessageStatus.init) {
                wrap.isCheck = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void enterEditMode() {
        // The right navigation text becomes Cancel while in edit mode, and the action buttons
        // start from the current check state.
        navigationRightTv.setText(getString(ics.datepicker.R.string.common_button_cancel));
        llActionBottom.setVisibility(View.VISIBLE);
        llAll.setVisibility(View.VISIBLE);
        updateActionButtons();
        adapter.setSelectable(true);
    }

    private void uncheckPending() {
        for (FriendMessageWrap wrap : adapter.getItems()) {
            SystemMessage message = wrap.systemMessages.get(0);
            if (message.getStatus() == SystemMessageStatus.init) {
                wrap.isCheck = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void exitEditMode() {
        // Flags are cleared before the adapter leaves selectable mode, so no stale checks remain
        // when edit mode is entered again.
        navigationRightTv.setText(getString(R.string.edit));
        llActionBottom.setVisibility(View.GONE);
        llAll.setVisibility(View.GONE);
        uncheckAll();
        adapter.setSelectable(false);
    }

    @Override
    public void showFriendMessageRemoved(List<FriendMessageWrap> wraps, int position) {
        // Replaces the items with the presenter's list, then animates the removal at position.
        // That list must already lack the removed wrap so that the positions line up.
        adapter.setItems(wraps);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set after super.finish(), so it applies to this activity's
        // closing.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from a row tap in onItemClick. Both handled result codes expect
        // data to carry "session_id", and only the first wrap for that account is updated.
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    // RESULT_OK: every message of that account is marked passed.
                    case RESULT_OK:
                        String sessionId = data.getStringExtra("session_id");
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            FriendMessageWrap wrap = adapter.getItems().get(i);
                            if (sessionId.equals(wrap.account)) {
                                for (SystemMessage message : wrap.systemMessages) {
                                    message.setStatus(SystemMessageStatus.passed);
                                }
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        break;
                    // The custom result code 100 marks every message of the matching account as
                    // ignored, then redraws only that row.
                    case 100:
                        String sessionId2 = data.getStringExtra("session_id");
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            FriendMessageWrap wrap = adapter.getItems().get(i);
                            if (sessionId2.equals(wrap.account)) {
                                for (SystemMessage message : wrap.systemMessages) {
                                    message.setStatus(SystemMessageStatus.ignored);
                                }
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_left_iv:
                finish();
                break;
            case R.id.tv_accept:
                // 批量接受.
                presenter.acceptRequests(getCheckedWraps());
                exitEditMode();
                break;
            case R.id.tv_ignore:
                // 批量忽略.
                presenter.ignoreRequests(getCheckedWraps());
                exitEditMode();
                break;
            case R.id.navigation_right_tv:
                // item为空 直接return.
                if (adapter.getItemCount() == 0) {
                    return;
                }

                // Toggles edit mode according to the adapter's selectable flag, which
                // enterEditMode and exitEditMode keep in step.
                if (adapter.getSelectable() == false) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
                break;
            case R.id.ll_all:
                // ll_all takes the opposite of ivAll's selected state. ivAll is then recomputed, so with no
                // pending requests it stays unselected after the tap.
                v.setSelected(!ivAll.isSelected());

                if (v.isSelected()) {
                    checkAll();
                } else {
                    uncheckPending();
                }
                updateSelectAllState();
                updateActionButtons();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate, so the opening slide is used when the
        // screen enters.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        navigationMiddleTv.setText(getString(R.string.friend_request));

        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendRequestAdapter(this);
        xRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        xRecyclerView.setFooterState(3);

        presenter = new FriendRequestPresenter(this);
        // Subscriptions are set up before the load is started.
        presenter.initSubscriptions();
        presenter.loadFriendRequests();

        navigationRightTv.setText(getString(R.string.edit));
        // The select-all row stays hidden until enterEditMode shows it.
        llAll.setVisibility(View.GONE);

        xRecyclerView.getRecyclerView().addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin).colorResId(R.color.conm_div_color).sizeResId(R.dimen.divider_height).build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This call pairs with resumeChatting in onResume, so the presenter's chatting state
        // follows whether the screen is in the foreground.
        presenter.resetChatting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeChatting();
    }

    @Override
    public void showFriendMessageDone() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFriendMessageList(List<FriendMessageWrap> wraps) {
        adapter.setItems(wraps);
        adapter.notifyDataSetChanged();
        // Collects the account of each wrap so that profile info can be fetched for those missing
        // from the cache.
        List<String> accounts = new ArrayList<>();
        for (FriendMessageWrap wrap : wraps) {
            accounts.add(wrap.account);
            addUnknownAccounts(accounts);
        }
    }

    @Override
    public void showFriendMessageEmpty() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, final int position) {
        final FriendMessageWrap wrap = adapter.getItem(position);
        // A check-box tap only recomputes the buttons and the select-all icon from the current
        // isCheck flags. Any other tap opens the chat for that account, with result code 100
        // handled in onActivityResult.
        if (view.getId() == R.id.iv_check) {
            updateActionButtons();
            updateSelectAllState();
        } else {
            startActivityForResult(AcceptFriendRequestChatActivity.createIntent(this, wrap.account), 100);
        }
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        final FriendMessageWrap wrap = adapter.getItem(position);
        // The wrap and the position are captured when the row is pressed, and the presenter
        // removes that wrap once Delete is chosen. Returning true consumes the long press.
        DialogUtil.showChoiceDialog(this, null, new String[]{getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.removeWrap(wrap, position);
            }
        });
        return true;
    }
}
