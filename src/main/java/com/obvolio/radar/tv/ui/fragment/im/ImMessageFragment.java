/*
 * Makes an instant-messaging chat list interactive. It supplies the message adapter and a chat
 * presenter built from the fragment arguments "session_id" and "type", then handles long presses
 * and taps on message rows. A long press opens a choice dialog, and the chosen label drives copy,
 * forward, recall or local delete through the presenter. Forwarding keeps the message in a field
 * and finishes in onActivityResult once the contact picker returns. Taps are dispatched on the
 * clicked view id to resend, profile, image preview, shared live, invitation accept or group
 * opening, with row positions offset by the load-more wrapper's header count.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.chat.ChatPresenter;
import com.obvolio.radar.tv.logic.chat.DefaultChatPresenter;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.ui.activity.EndStreamActivityParentActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.contacts.RecentContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.im.IMImagePreActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.adapter.MessageAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MessageTypes;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImMessageFragment extends BaseChatFragment<IMMessageWrap> implements OnItemLongClickListener {

    private static final String TAG = ImMessageFragment.class.getSimpleName();
    /**
     * Obtained in onViewCreated, so the Copy action in the long-press dialog depends on the view
     * having been created first.
     */
    private ClipboardManager clipboardManager;
    /**
     * Holds the message picked for forwarding across the contact-picker round trip; it is
     * overwritten on each Forward choice and is not reset after the forward is sent.
     */
    private IMMessage forwardMessage;

    @Override
    protected BaseListAdapter<IMMessageWrap, MessageAdapter.BaseMessageHolder> createAdapter() {
        // onViewCreated casts the adapter to MessageAdapter, so an override must return a
        // MessageAdapter subtype.
        return new MessageAdapter(getActivity());
    }

    @Override
    protected ChatPresenter createPresenter() {
        // Both arguments come from the newInstance factories; the session type falls back to 0
        // when "type" was not stored, and getArguments() must be non-null here.
        String sessionId = getArguments().getString("session_id");
        return new DefaultChatPresenter(sessionId, getArguments().getInt("type", 0), this);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // The row position counts load-more header rows, so the header count is subtracted to
        // reach the adapter index; with one header, row 5 maps to item 4.
        final IMMessageWrap wrap = adapter.getItem(position - loadMoreWrapper.getHeaderCount());
        // Rows with no IM message get no menu, but returning true still consumes the long press.
        if (wrap.imMessage == null) {
            return true;
        }

        final String delete = getString(R.string.delete);
        // The dialog callback matches the tapped label text, so each label added here must match
        // the string compared below exactly.
        final List<String> options = new ArrayList<>(4);

        if (MessageTypes.isTextMessage(wrap.imMessage)) {
            options.add("Copy");
        }
        options.add("Forward");
        // Recall is only offered within two minutes after sending
        if (MessageTypes.isOutgoingContent(wrap.imMessage) && wrap.imMessage.getTime() + 2 * 60 * 1000 > System.currentTimeMillis()) {
            // A message sent at time T can be recalled while now is below T + 120000 ms; at
            // exactly T + 120000 the option is no longer offered.
            options.add("Recall");
        }
        // Delete uses a localized string resource, so it is compared against that same string
        // rather than a literal.
        options.add(delete);
        String[] choices = new String[options.size()];
        options.toArray(choices);
        // which indexes options in the order they were added; for an incoming text message the
        // choices are Copy, Forward, delete, so which = 1 means Forward.
        DialogUtil.showChoiceDialog(getActivity(), null, choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("Copy".equals(options.get(which))) {
                    String text = wrap.imMessage.getContent();
                    // Any exception while writing the clipboard is logged and dropped, so a failed
                    // copy does not crash the dialog callback.
                    try {
                        clipboardManager.setPrimaryClip(
                                ClipData.newPlainText(null, text));
                    } catch (Exception e) {
                        LogUtil.error(TAG, "READ_CLIPBOARD ERROR");
                    }
                } else if ("Forward".equals(options.get(which))) {
                    // Stored because the target session only arrives later, in onActivityResult
                    // under request code 1000.
                    forwardMessage = wrap.imMessage;
                    Intent intent = RecentContactSelectActivity.newIntent(getActivity(), 1, "chat");
                    startActivityForResult(intent, 1000);
                } else if ("Recall".equals(options.get(which))) {
                    presenter.recallMessage(wrap.imMessage);
                } else if (delete.equals(options.get(which))) {
                    presenter.deleteLocalMessage(wrap.imMessage);
                }
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, the single-selection result carrying one session id and its
        // session type.
        if (resultCode == -1) {
            if (requestCode == 1000) {
                String sessionId = data.getStringExtra("session_id");
                // A missing session_type extra defaults to -1; forwarding goes ahead only when
                // typeOfValue yields a non-null type and a message was stored.
                SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(data.getIntExtra("session_type", -1));
                if (forwardMessage != null && sessionType != null) {
                    presenter.forwardMessage(forwardMessage, sessionId, sessionType);
                    ToastUtil2.showToast(getActivity(), "Sent");
                }
            }
        } else if (resultCode == 1000) {
            // Several contacts were selected at once
            if (requestCode == 1000 && forwardMessage != null) {
                // Each id is forwarded as a one-to-one session with its own Sent toast, so three
                // ids give three forwards and three toasts.
                ArrayList<String> sessionIds = data.getStringArrayListExtra("session_ids");
                for (String id : sessionIds) {
                    presenter.forwardMessage(forwardMessage, id, SessionTypeEnum.P2P);
                    ToastUtil2.showToast(getActivity(), "Sent");
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached for the Copy action of the long-press dialog.
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        adapter.setOnItemLongClickListener(this);
        // Sender names are shown only in team sessions; team sessions whose resolved team type is
        // local or hash also show location.
        int type = getArguments().getInt("type", 0);
        ((MessageAdapter) adapter).setShowSenderName(SessionTypeEnum.typeOfValue(type) == SessionTypeEnum.Team);
        if (SessionTypeEnum.typeOfValue(type) == SessionTypeEnum.Team) {
            // The team type is resolved from the session id; only ImUtil.teamLocal and
            // ImUtil.teamHash turn location display on.
            int teamType = ImUtil.resolveTeamType(getArguments().getString("session_id"), SessionTypeEnum.Team.getValue());
            if (teamType == ImUtil.teamLocal ||
                    teamType == ImUtil.teamHash) {

                ((MessageAdapter) adapter).setShowLocation(true);
            }
        }
    }


    /**
     * Progress goes two ways: into the adapter keyed by uuid, so rows bound later show it, and
     * straight to the visible holder, so the on-screen row updates without a rebind.
     */
    @Override
    public void showUploadProgress(final String uuid, int percent, final int
            position) {
        // Any exception thrown while updating the adapter or views is caught and dropped.
        try {
            if (adapter instanceof MessageAdapter) {
                ((MessageAdapter) adapter).setProgress(uuid, percent);
            }
            final int nowFirst = layoutManager.findFirstVisibleItemPosition();
            final int nowLast = layoutManager.findLastVisibleItemPosition();
            // Only acts when the item's row (position plus header count) lies in the visible
            // range; with first 3, last 10, one header and position 4, the row is 5.
            if (nowFirst <= loadMoreWrapper.getHeaderCount()
                    + position && loadMoreWrapper.getHeaderCount() + position <= nowLast) {
                // Child views are indexed from the first visible row, so the example above gives
                // child index 5 − 3 = 2.
                final View view = recyclerView.getChildAt(position - nowFirst + loadMoreWrapper.getHeaderCount());
                if (recyclerView.getChildViewHolder(view) != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);

                    if (holder instanceof MessageAdapter.ProgressListener) {
                        ((MessageAdapter.ProgressListener) holder).setProgress(percent);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void showFeaturedItem(FeaturedItemInfo event) {
        // Launching the stream is left to StreamLauncher with the hosting activity as context.
        StreamLauncher.pullStream(getActivity(), event);
    }


    @Override
    public void showLastStream(String uid, LastStreamInfo event) {
        // The end-of-stream screen is filled from the response data; follow equal to 1 becomes the
        // followed flag, and the avatar URL is derived from uid.
        LastStreamInfo.Data data = event.getData();
        startActivity(EndStreamActivityParentActivity.newIntent(getActivity(), uid, event.getData().getName(), UserInfoViews.getSmallIconUrl(uid, true), false, data.getConsume_lvl(), data.getFollow() == 1, data.getLikes(), data.getViews(), data.getLive_time(), data.getStreamer_lvl(), data.getCoins()));
    }


    @Override
    public void onItemClick(View view, int position) {
        // The superclass handles the tap first; this method then dispatches on the clicked child
        // view id.
        super.onItemClick(view, position);
        final IMMessageWrap wrap = adapter.getItem(position - loadMoreWrapper.getHeaderCount());


        if (view.getId() == R.id.iv_fail) {
            // A failed message is resent only after confirmation: the OK button resends through
            // the presenter, and cancel just dismisses.
            DialogUtil.showTwoButtonDialog(getActivity(), null, "Resend", getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    presenter.resendMessage(wrap.imMessage);
                }
            }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (view.getId() == R.id.iv_avatar) {
            startActivity(ViewProfileActivity.buildUidIntent(getActivity(), wrap.imMessage.getFromAccount()));
        } else if (view.getId() == R.id.iv_image) {
            // Only image messages open the preview; other content under the same view id is
            // ignored.
            if (MessageTypes.isImageMessage(wrap.imMessage)) {
                startActivity(IMImagePreActivity.newIntent(getActivity(), wrap.imMessage));
            }
        } else if (view.getId() == R.id.fl_image) {

            IMMessage imMessage = wrap.imMessage;
            // Only live-share attachments are opened, using the shared stream owner's uid.
            if (imMessage.getAttachment() instanceof LiveShareAttachment) {
                presenter.openSharedLive(((LiveShareAttachment) imMessage.getAttachment()).getUid());
            }
        } else if (view.getId() == R.id.tv_accept) {
            final IMMessage message = wrap.imMessage;
            // Only incoming invitations can be accepted; taps on outgoing ones do nothing.
            if (MessageTypes.isIncoming(message)) {


                // Acceptance is kept in the message's local extension under ImUtil.ACCEPT_KEY; a
                // missing extension or key counts as not accepted.
                Boolean accepted = null;
                if (message.getLocalExtension() != null) {
                    accepted = (Boolean) message.getLocalExtension().get(ImUtil.ACCEPT_KEY);
                }
                // An already accepted invitation only shows a toast, so a second tap does not call
                // the server again.
                if (accepted != null && accepted) {
                    ToastUtil2.showToast(getActivity(), getString(R.string.group_infoLocal_2ndacceptToast));

                } else {
                    final InvitationJoinGroupAttachment invitation = (InvitationJoinGroupAttachment) message.getAttachment();
                    // The server is asked to enter the group first; the IM team invite is accepted
                    // only after it reports success.
                    ObvoLioApi.ApiClient.getService().enterGroup("enterGroup", invitation.getTid(), AccountManager.getCurrentAccount()).compose(SchedulerTransformer.create()).subscribe(new ErrorHandlingSubscriber<GroupAboutResponse>(this) {

                        @Override
                        protected void onFail(Throwable e, String msg) {

                        }

                        @Override
                        public void onNext(GroupAboutResponse resultBean) {

                            if (resultBean != null) {

                                if (resultBean.isState()) {
                                    NIMClient.getService(TeamService.class)
                                            .acceptInvite(invitation.getTid(), message.getFromAccount());


                                    // Remember locally that this invitation was accepted
                                    Map<String, Object> extension = new HashMap<>();
                                    extension.put(ImUtil.ACCEPT_KEY, true);
                                    // A new map holding only the accept flag becomes the local
                                    // extension and is persisted, which is what the accepted check
                                    // above reads on the next tap.
                                    message.setLocalExtension(extension);
                                    NIMClient.getService(MsgService.class).updateIMMessage(message);
                                    // Redraws the tapped row so it reflects the accepted state,
                                    // using the adapter index from the captured click position.
                                    adapter.notifyItemChanged(position - loadMoreWrapper.getHeaderCount());

                                    // Once the team is found, its chat opens 500 ms later through
                                    // a runnable posted on the recycler view.
                                    TeamManager.getInstance().queryTeamById(invitation.getTid(), new RequestCallback2<Team>() {
                                        @Override
                                        public void onResult(boolean success, final Team t) {
                                            if (t != null) {
                                                recyclerView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ImUtil.openChatDefault(getActivity(), invitation.getTid(), SessionTypeEnum.Team.getValue());
                                                    }
                                                }, 500);
                                            }
                                        }
                                    });

                                } else {

                                    // A failed join shows a toast only for codes 608 and 612;
                                    // other codes or a missing data block show nothing.
                                    if (resultBean.data != null && resultBean.data.code == 608) {
                                        ToastUtil2.showToast(getActivity(), getString(R.string.group_infoLocal_joinToast));
                                    } else if (resultBean.data != null && resultBean.data.code == 612) {
                                        ToastUtil2.showToast(getActivity(), getString(R.string.group_invitation_deletedToast));
                                    }
                                }
                            }
                        }
                    });

                }
            }
        } else if (view.getId() == R.id.ll_invita) {
            // Tapping the invitation card opens the group: the cached team is used if present,
            // otherwise it is fetched first.
            final InvitationJoinGroupAttachment invitation = (InvitationJoinGroupAttachment) wrap.imMessage.getAttachment();

            Team t = TeamManager.getInstance().getTeamById(invitation.getTid());
            if (t == null) {
                TeamManager.getInstance().fetchTeam(invitation.getTid(), new RequestCallback2<Team>() {
                    @Override
                    public void onResult(boolean success, Team t) {
                        if (t != null) {
                            if (t.isMyTeam()) {
                                ImUtil.openChatDefault(getActivity(), t.getId(), SessionTypeEnum.Team.getValue());
                            } else {
                                openTeam(t);
                            }
                        } else {

                            // When the fetch yields no team, the local group detail screen is
                            // opened by the invitation's tid.
                            Intent intent = LocalGroupDetailActivity.createIntent(getActivity(), invitation.getTid());
                            startActivity(intent);

                        }


                    }
                });
            } else {
                if (t.isMyTeam()) {
                    ImUtil.openChatDefault(getActivity(), t.getId(), SessionTypeEnum.Team.getValue());
                } else {
                    openTeam(t);
                }
            }
        }
    }

    /**
     * Opens the chat for a team the user belongs to; otherwise reads the team's server extension
     * as GroupExt and opens the local or hash group detail screen by its type. A null team, an
     * unparsable extension or any other type opens nothing.
     */
    private void openTeam(Team t) {
        if (t != null) {
            if (t.isMyTeam()) {
                ImUtil.openChatDefault(getActivity(), t.getId(), SessionTypeEnum.Team.getValue());
            } else {

                GroupExt team = JsonUtil.fromJson(t.getExtServer(), GroupExt.class);
                if (team != null) {
                    if ("LOCAL".equals(team.type)) {
                        startActivity(LocalGroupDetailActivity.createIntent(getActivity(), t.getId()));
                    } else if ("HASH".equals(team.type)) {
                        startActivity(HashGroupDetailActivity.createIntent(getActivity(), t.getId()));
                    }
                }
            }
        }
    }


}
