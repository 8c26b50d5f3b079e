package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.battle.LiveStreamViewModel;
import com.obvolio.radar.tv.bean.AudioInfoResponse;
import com.obvolio.radar.tv.chatroom.callback.EnterChatRoomCallback;
import com.obvolio.radar.tv.chatroom.callback.SendMessageCallback;
import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.datamap.UserInfoMapper;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.guest.fragment.WatcherGuestFragment;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.MessageInfo;
import com.obvolio.radar.tv.im.parser.CustomMessageInfoParser;
import com.obvolio.radar.tv.im.parser.EndLiveInfoParser;
import com.obvolio.radar.tv.im.parser.GiftMessageParser;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.OnlineMember;
import com.obvolio.radar.tv.service.bean.WatchDatainfo;
import com.obvolio.radar.tv.service.parser2.RoomOnlineMemberParser;
import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.room.RoomControlView;
import com.obvolio.radar.tv.ui.adapter.ChatMessageAdapter;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.TextFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The viewer's overlay on a live room: anchor header (name, avatar, online count, follow), the
 * chat room list and input, likes, gift and share buttons. It enters and leaves the NIM chat room
 * of the stream, shows its messages and hands gifts, pauses and link-mic signals to the activity.
 * Clicks on its buttons go to the activity's ActionListener.
 */
public class PullStreamFragment extends Fragment implements View.OnClickListener, WatcherGuestFragment.GuestHost {

    /** Chat message types that the viewer sends and receives (imMessageType). */
    public static final int MESSAGE_TEXT = 1;
    public static final int MESSAGE_END = 3;
    public static final int MESSAGE_GIFT = 4;
    public static final int MESSAGE_LIKE = 5;
    public static final int MESSAGE_PAUSE = 10;
    public static final int MESSAGE_RESUME = 11;
    public static final int MESSAGE_SHARE = 12;
    public static final int MESSAGE_LINK_MIC = 19;

    /** Clicks on the overlay's buttons. */
    public interface ActionListener {
        void onAction(View view);
    }

    /** What the overlay asks of its activity. */
    public interface ActivityCallback {
        boolean isAnimationIdle();

        void showGiftAnimation(CustomMessageInfo customMessageInfo);

        void onAnchorPaused(boolean showText, String uid);

        void onAnchorResumed(String uid);

        void onLinkMicMessage(int messageType);

        void hideChatInput();

        void onMiniCardClick(String type);
    }

    /** Gives the swipe/fling listener that the overlay's touches go to. */
    public interface GestureProvider {
        GestureDetector.OnGestureListener getGestureListener();
    }

    View bottomLayout;
    private View actionLayout;
    private View inputLayout;
    private EditText inputText;
    private ListView chatListView;
    private TextView anchorNameText;
    private ImageView anchorAvatarView;
    private TextView onlineText;
    private TextView likeText;
    private TextView followButton;
    private TextView broadcastTextView;
    private View authorizedView;
    private View guestButton;
    private View insufficientTip;
    private View giftGuide;
    private TextView contributionText;

    private ActivityCallback activityCallback;
    private BroadcastReceiver mentionReceiver;
    private View.OnTouchListener touchListener;
    private ChatMessageAdapter chatAdapter;
    private final ArrayList<MessageInfo> chatMessages = new ArrayList<>();
    private final List<OnlineMember> onlineMembers = new ArrayList<>();
    private final LinkedList<CustomMessageInfo> giftQueue = new LinkedList<>();
    private List<GiftItemInfo> giftItemList;
    private Observer<List<ChatRoomMessage>> chatRoomObserver;
    private String chatRoomId;
    private String liveId;
    private String anchorId;
    private String anchorName;
    private String anchorAvatar;
    private String broadcastText;
    private int onlineCount;
    private int likeBase;
    private int likeCeiling;
    private int likeCount;
    private boolean followed;
    private boolean battleMode;
    private boolean guestPanelShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pull_stream, container, false);
        bottomLayout = root.findViewById(R.id.pull_stream_bottom_layout);
        actionLayout = root.findViewById(R.id.pull_stream_action_layout);
        inputLayout = root.findViewById(R.id.pull_stream_input_layout);
        inputText = (EditText) root.findViewById(R.id.pull_stream_input);
        chatListView = (ListView) root.findViewById(R.id.pull_stream_chat_list);
        anchorNameText = (TextView) root.findViewById(R.id.anchor_name);
        anchorAvatarView = (ImageView) root.findViewById(R.id.anchor_avatar);
        onlineText = (TextView) root.findViewById(R.id.online_count);
        likeText = (TextView) root.findViewById(R.id.like_count);
        followButton = (TextView) root.findViewById(R.id.follow);
        broadcastTextView = (TextView) root.findViewById(R.id.broadcast_text);
        authorizedView = root.findViewById(R.id.anchor_authorized);
        guestButton = root.findViewById(R.id.btn_add_guest);
        insufficientTip = root.findViewById(R.id.insufficient_tip);
        giftGuide = root.findViewById(R.id.gift_guide);
        contributionText = (TextView) root.findViewById(R.id.contribution_ranks);
        int[] clickIds = {R.id.anchoravatarandonlineusers, R.id.follow, R.id.gift, R.id.share, R.id.stop,
                R.id.pull_stream_messageeditview, R.id.anchor_level_percent_view, R.id.viewer_and_gift_root,
                R.id.btn_add_guest, R.id.pull_stream_send, R.id.like};
        for (int id : clickIds) {
            root.findViewById(id).setOnClickListener(this);
        }
        inputText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                sendInput();
                return true;
            }
            return false;
        });
        chatAdapter = new ChatMessageAdapter(getContext(), chatMessages);
        chatListView.setAdapter(chatAdapter);
        root.setOnTouchListener((view, event) -> touchListener != null && touchListener.onTouch(view, event));
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PullStreamLayoutListener(this));
        showAnchor();
        // A mention from a user card opens the input with "@name ", as on the broadcaster's overlay.
        mentionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserInfoBean user = (UserInfoBean) intent.getSerializableExtra("user_info");
                if (user != null) {
                    showInput();
                    inputText.setText(String.format("@%s ", user.getName()));
                    inputText.setSelection(inputText.length());
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mentionReceiver,
                new IntentFilter("com.obvolio.radar.tv.action_mention_user"));
        return root;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mentionReceiver);
        leaveChatRoom();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pull_stream_send) {
            sendInput();
            return;
        }
        if (id == R.id.like) {
            likeCount++;
            showLikes();
            sendCustomMessage("", chatRoomId, null, MESSAGE_LIKE, 0);
            // The like is counted for the room on the server by RadarService.
            if (RadarService.isAllowedInBackground()) {
                getContext().startService(new Intent(getContext(), RadarService.class)
                        .setAction("com.obvolio.radar.tv.action_setlike").putExtra("rid", liveId));
            }
            return;
        }
        if (id == R.id.btn_add_guest) {
            if (guestPanelShown) {
                hideGuestPanel();
            } else {
                requestGuest();
            }
        }
        if (id == R.id.pull_stream_messageeditview) {
            showInput();
        }
        if (id == R.id.follow) {
            view.setTag(followed);
        }
        if (getActivity() instanceof ActionListener) {
            ((ActionListener) getActivity()).onAction(view);
        }
    }

    /** Chat list height: the space above the bottom bar, at most half of the overlay, below an audio room's seats. */
    void adjustChatListHeight() {
        View root = getView();
        if (root == null || chatListView == null) {
            return;
        }
        int height = Math.min(root.getHeight() / 2, bottomLayout.getTop());
        // the seat grid lies in the activity's audio container, laid out from the overlay's top
        View seats = getActivity().findViewById(R.id.grid_audio_view_container).findViewById(R.id.recycler_view);
        if (seats != null) {
            height = Math.min(height, bottomLayout.getTop() - seats.getBottom());
        }
        ViewGroup.LayoutParams params = chatListView.getLayoutParams();
        if (height > 0 && height != params.height) {
            params.height = height;
            chatListView.setLayoutParams(params);
        }
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setAnchorInfo(String name, String avatar, String id) {
        anchorName = name;
        anchorAvatar = avatar;
        anchorId = id;
        showAnchor();
    }

    public void setAnchorStats(String name, String avatar, int online) {
        anchorName = name;
        anchorAvatar = avatar;
        onlineCount = online;
        showAnchor();
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void updateAnchorAvatar(String avatar) {
        anchorAvatar = avatar;
        showAnchor();
    }

    public void setBroadcastText(String text) {
        broadcastText = text;
        if (broadcastTextView != null) {
            broadcastTextView.setText(text);
            broadcastTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setAuthorizedVisibility(int realFlag) {
        if (authorizedView != null) {
            authorizedView.setVisibility(realFlag == 1 ? View.VISIBLE : View.GONE);
        }
    }

    private void showAnchor() {
        if (anchorNameText == null) {
            return;
        }
        anchorNameText.setText(anchorName);
        onlineText.setText(TextFormatter.formatCount(onlineCount));
        if (!TextUtils.isEmpty(anchorAvatar) && getContext() != null) {
            Glide.with(getContext()).load(anchorAvatar).into(anchorAvatarView);
        }
        setBroadcastText(broadcastText);
        setFollowed(followed);
        showLikes();
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
        if (followButton != null) {
            followButton.setTag(followed);
            followButton.setVisibility(followed ? View.GONE : View.VISIBLE);
        }
    }

    public void onFollowed() {
        setFollowed(true);
        // Followers are announced in the room as a system line.
        sendRoomMessage(getString(R.string.live_agora_followed_anchor), chatRoomId, null, MESSAGE_SHARE, 0);
    }

    public void setLikeBase(int base) {
        likeBase = base;
        showLikes();
    }

    public void setLikeCeiling(int ceiling) {
        likeCeiling = ceiling;
        showLikes();
    }

    private void showLikes() {
        if (likeText != null) {
            likeText.setText(TextFormatter.formatCount(Math.max(likeBase + likeCount, likeCeiling)));
        }
    }

    public void updateWatchData(WatchDatainfo watchDatainfo) {
        if (watchDatainfo.getGiftItemList() != null) {
            setGiftItemList(watchDatainfo.getGiftItemList());
        }
        setLikeBase(watchDatainfo.getSpotLikeCount());
    }

    public void setGiftItemList(List<GiftItemInfo> giftList) {
        giftItemList = giftList;
    }

    public void updateGiftAdapter(List<GiftItemInfo> giftList) {
        if (chatAdapter != null) {
            chatAdapter.setGifts(giftList);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /** The online list of the room online reply (data.list). */
    public void updateOnlineMembers(CodeResponseDataInfo info) {
        if (info == null || !info.isState() || info.getData() == null) {
            return;
        }
        try {
            JSONArray list = new JSONObject(info.getData()).getJSONArray("list");
            onlineMembers.clear();
            for (int i = 0; i < list.length(); i++) {
                OnlineMember member = RoomOnlineMemberParser.parse(list.getJSONObject(i));
                if (member != null && !onlineMembers.contains(member)) {
                    onlineMembers.add(member);
                }
            }
            onlineCount = Math.max(onlineCount, onlineMembers.size());
            showAnchor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<OnlineMember> getOnlineMembers() {
        return onlineMembers;
    }

    public void updateContributionRanks(List<ContributionBean> contributions) {
        if (contributionText == null || contributions == null) {
            return;
        }
        contributionText.setText(String.valueOf(contributions.size()));
    }

    /** Own gifts that the server accepted are shown in the chat and played like received ones. */
    public void onGiftSent(MysendGiftinfos mysendGiftinfos) {
        dismissInsufficientTip();
        if (TextUtils.isEmpty(chatRoomId)) {
            refreshChatList();
            return;
        }
        // The reply's accepted gifts go to the room as one gift message, in the shape
        // GiftMessageParser reads (the anchor takes gifts only from a phone client).
        try {
            JSONArray success = new JSONArray(mysendGiftinfos.getSuccess());
            JSONObject images = TextUtils.isEmpty(mysendGiftinfos.getGiftBeanJson())
                    ? new JSONObject() : new JSONObject(mysendGiftinfos.getGiftBeanJson());
            ArrayList<Map<String, Object>> giftMessages = new ArrayList<>();
            for (int i = 0; i < success.length(); i++) {
                JSONObject gift = success.getJSONObject(i);
                Map<String, Object> giftMessage = new HashMap<>();
                for (java.util.Iterator<String> keys = gift.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    giftMessage.put(key, gift.get(key));
                }
                giftMessage.put("user_id", mysendGiftinfos.getUser_id());
                giftMessage.put("user_name", mysendGiftinfos.getUser_name());
                giftMessage.put("user_image", mysendGiftinfos.getUser_image());
                ArrayList<String> dynamicImages = new ArrayList<>();
                JSONArray giftImages = images.optJSONArray(gift.optString("gift_id"));
                for (int j = 0; giftImages != null && j < giftImages.length(); j++) {
                    dynamicImages.add(giftImages.getString(j));
                }
                giftMessage.put("dynamicImages", dynamicImages);
                giftMessages.add(giftMessage);
            }
            ChatRoomMessage message = newMessage("", chatRoomId, null, MESSAGE_GIFT, 0);
            message.getRemoteExtension().put("giftMessages", giftMessages);
            message.getRemoteExtension().put("streamer_buck", mysendGiftinfos.getStreamer_buck());
            message.getRemoteExtension().put("streamerActivityScore", mysendGiftinfos.getStreamer_score());
            send(message, MESSAGE_GIFT);
            // The own message does not come back from the room: it is shown and played here.
            onChatRoomMessages(java.util.Collections.singletonList(message));
        } catch (Exception e) {
            e.printStackTrace();
            refreshChatList();
        }
    }

    public void showInsufficientTip() {
        if (insufficientTip != null) {
            insufficientTip.setVisibility(View.VISIBLE);
        }
    }

    public void dismissInsufficientTip() {
        if (insufficientTip != null) {
            insufficientTip.setVisibility(View.GONE);
        }
    }

    public void showGiftGuide() {
        if (giftGuide != null) {
            giftGuide.setVisibility(View.VISIBLE);
            giftGuide.postDelayed(() -> giftGuide.setVisibility(View.GONE), 3000L);
        }
    }

    public void showActionLayout() {
        if (actionLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideActionLayout() {
        if (actionLayout != null) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    private void showInput() {
        inputLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        inputText.requestFocus();
    }

    private void hideInput() {
        inputLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        if (activityCallback != null) {
            activityCallback.hideChatInput();
        }
    }

    public boolean isInputVisible() {
        return inputLayout != null && inputLayout.getVisibility() == View.VISIBLE;
    }

    private void sendInput() {
        String text = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        inputText.setText("");
        sendRoomMessage(text, chatRoomId, null, MESSAGE_TEXT, 0);
        hideInput();
    }

    /** The viewer has no face effects: there is no pager to show. */
    public ViewPager getFaceUnityPager() {
        return null;
    }

    public boolean isFaceUnityShown() {
        return false;
    }

    public void hideFaceUnityPanel() {
    }

    /** Shows the panel where the viewer asks the anchor to be a guest; it stays added to hear the anchor's answers. */
    public void requestGuest() {
        guestPanelShown = true;
        if (getChildFragmentManager().findFragmentById(R.id.fl_guest) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_guest, WatcherGuestFragment.newInstance(anchorId, anchorName, anchorAvatar)).commitNow();
        }
        getView().findViewById(R.id.fl_guest).setVisibility(View.VISIBLE);
    }

    public void updateGuestButton(int state) {
        if (guestButton != null) {
            guestButton.setSelected(state == 1);
        }
    }

    public boolean isGuestPanelShown() {
        return guestPanelShown;
    }

    public void hideGuestPanel() {
        guestPanelShown = false;
        if (getView() != null) {
            getView().findViewById(R.id.fl_guest).setVisibility(View.GONE);
        }
    }

    @Override
    public void onJoin() {
    }

    @Override
    public void setGuestState(int state) {
        updateGuestButton(state);
    }

    @Override
    public void notifyDone() {
        hideGuestPanel();
    }

    /** The anchor's answers to the request (4 accepted, 13 and 14 ended) go to the screen as its link-mic messages. */
    @Override
    public void setStatus(int type) {
        if (activityCallback != null) {
            activityCallback.onLinkMicMessage(type);
        }
    }

    public boolean isSidePanelShown() {
        return isInputVisible();
    }

    /** Back closes the chat input first; true when it did. */
    public boolean handleBackPressed() {
        if (isInputVisible()) {
            hideInput();
            return true;
        }
        return false;
    }

    public void setBattleMode(boolean battleMode) {
        this.battleMode = battleMode;
        if (likeText != null) {
            likeText.setVisibility(battleMode ? View.GONE : View.VISIBLE);
        }
    }

    public void setSendEnabled(boolean enabled) {
        if (inputText != null) {
            inputText.setEnabled(enabled);
        }
    }

    /** Enters the stream's chat room and listens to its messages until leaveChatRoom. */
    public void joinChatRoom(String roomId, String liveId) {
        if (TextUtils.equals(roomId, chatRoomId)) {
            return;
        }
        leaveChatRoom();
        this.chatRoomId = roomId;
        this.liveId = liveId;
        chatRoomObserver = this::onChatRoomMessages;
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomObserver, true);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(roomId))
                .setCallback(new EnterChatRoomCallback(System.currentTimeMillis(), roomId) {
                    @Override
                    public void onSuccess(EnterChatRoomResultData result) {
                        super.onSuccess(result);
                        sendCustomMessage("", roomId, null, MESSAGE_RESUME, 0);
                    }
                });
    }

    public void leaveChatRoom() {
        if (chatRoomObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomObserver, false);
            chatRoomObserver = null;
        }
        if (chatRoomId != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(chatRoomId);
            chatRoomId = null;
        }
    }

    private void onChatRoomMessages(List<ChatRoomMessage> messages) {
        if (getActivity() == null) {
            return;
        }
        for (ChatRoomMessage message : messages) {
            if (!TextUtils.equals(message.getSessionId(), chatRoomId)) {
                continue;
            }
            CustomMessageInfo info = CustomMessageInfoParser.parseChatMessage(message);
            switch (info.getType()) {
                case MESSAGE_GIFT:
                    List<CustomMessageInfo> gifts = GiftMessageParser.parseMessage(message).getMessages();
                    chatMessages.addAll(gifts);
                    giftQueue.addAll(gifts);
                    break;
                case MESSAGE_LIKE:
                    likeCount++;
                    showLikes();
                    break;
                case MESSAGE_PAUSE:
                    if (activityCallback != null) {
                        activityCallback.onAnchorPaused(true, info.getSenderId());
                    }
                    break;
                case MESSAGE_RESUME:
                    if (activityCallback != null && TextUtils.equals(info.getSenderId(), anchorId)) {
                        activityCallback.onAnchorResumed(info.getSenderId());
                    }
                    break;
                case 13:
                case 14:
                    if (activityCallback != null) {
                        activityCallback.onLinkMicMessage(info.getType());
                    }
                    break;
                case 300:
                    // the audio room's seats go to the seat grid's model, as on the streamer's screen
                    new ViewModelProvider(requireActivity()).get(LiveStreamViewModel.class).updateGuestList(JsonUtil.fromJson(
                            JsonUtil.toJson(message.getRemoteExtension().get("data")), AudioInfoResponse.Data.class));
                    break;
                case MESSAGE_END:
                    // the streamer's end, with the room's figures, closes the room on its end screen; else a chat line
                    StreamRoomInfo ended = EndLiveInfoParser.parseEndLive(message);
                    if (ended != null && getActivity() instanceof RoomControlView) {
                        ((RoomControlView) getActivity()).updateStreamState(false, ended);
                        return;
                    }
                default:
                    // the PK steps and scores (123-132) are for the streamers' screens
                    if (info.getType() < 123 || info.getType() > 132) {
                        chatMessages.add(info);
                    }
                    break;
            }
        }
        playNextGift();
        refreshChatList();
    }

    /** Hands queued gifts to the activity while its animation is idle (a gift with none leaves it idle); it calls again when one ends. */
    public void playNextGift() {
        while (activityCallback != null && !giftQueue.isEmpty() && activityCallback.isAnimationIdle()) {
            activityCallback.showGiftAnimation(giftQueue.poll());
        }
    }

    private void refreshChatList() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(chatAdapter.getCount() - 1);
        }
    }

    /** Sends a chat line of imMessageType and shows it in the own list. */
    public void sendRoomMessage(String text, String roomId, UserInfoBean target, int imMessageType, int state) {
        ChatRoomMessage message = buildMessage(text, roomId, target, imMessageType, state);
        if (message == null) {
            return;
        }
        CustomMessageInfo info = CustomMessageInfoParser.parseChatMessage(message);
        chatMessages.add(info);
        refreshChatList();
    }

    /** Sends a signal of imMessageType (pause, link-mic state, like) that is not shown locally. */
    public void sendCustomMessage(String text, String roomId, UserInfoBean target, int imMessageType, int state) {
        buildMessage(text, roomId, target, imMessageType, state);
    }

    private ChatRoomMessage buildMessage(String text, String roomId, UserInfoBean target, int imMessageType, int state) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        return send(newMessage(text, roomId, target, imMessageType, state), imMessageType);
    }

    private ChatRoomMessage newMessage(String text, String roomId, UserInfoBean target, int imMessageType, int state) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text);
        UserInfoBean sender = App.userInfo != null ? App.userInfo : new UserInfoBean();
        Map<String, Object> extension = new HashMap<>();
        extension.put("imMessageType", imMessageType);
        extension.put(ImKeys.userTagInfoKey, UserInfoMapper.toMap(sender));
        if (imMessageType == MESSAGE_LINK_MIC) {
            extension.put(ImKeys.guestingViewerStateKey, state);
        } else if (imMessageType == MESSAGE_SHARE) {
            extension.put("shareWay", state);
        }
        if (target != null) {
            extension.put("targetUserInfo", UserInfoMapper.toMap(target));
        }
        message.setRemoteExtension(extension);
        return message;
    }

    private ChatRoomMessage send(ChatRoomMessage message, int imMessageType) {
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), message.getSessionId(), imMessageType));
        return message;
    }
}
