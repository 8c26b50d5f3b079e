/*
 * Drives a chat screen: a message list filled by a presenter that the subclass supplies, a text
 * input with a send button, an emoji panel, and an extra panel for camera and album. The presenter
 * pushes list changes, unread counts and scroll requests through the ListDataView methods. User
 * actions here call back into the presenter to send text or images, load older history and scroll.
 * The message adapter is wrapped in a HeaderFooterAdapter whose header is a LoadMoreView, so every
 * adapter index must be shifted by the header count before it is used as a RecyclerView position.
 * Emoji picks arrive over two SubscriptionHub topics, and in team sessions typing "@" opens a
 * member picker whose result is written back into the input.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.Emotion;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.flow.mention.MentionHighlighter;
import com.obvolio.radar.tv.chat.ChatPresenter;
import com.obvolio.radar.tv.friend.view.ListDataView;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.textutil.ActivityUtils;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.group.GroupMentionSelectActivity;
import com.obvolio.radar.tv.ui.adapter.MessageAdapter;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.LoadMoreView;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.widget.SelectionEditText;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.functions.Action1;

/**
 * Subclasses supply the presenter and adapter for a concrete item type E; the same instance also
 * acts as the click, text-change, list-view and back-press handler.
 */
public abstract class BaseChatFragment<E> extends BaseFragment
        implements OnItemClickListener, TextWatcher, ListDataView<E>, View.OnClickListener, ChatActivity.BackPressHandler {
    /**
     * ivPhoto, viewExt, tvUnreadCount and tvNewMessageCount are filled by
     * BaseChatFragment_ViewBinding during ButterKnife.bind; the other views are looked up in
     * initViews.
     */
    ImageView ivPhoto;
    View viewExt;
    /**
     * Clicking tvUnreadCount scrolls to the first unread message, while clicking tvNewMessageCount
     * scrolls to the bottom.
     */
    TextView tvUnreadCount;
    TextView tvNewMessageCount;

    protected RecyclerView recyclerView;
    ImageView emotionButton;
    ImageView addButton;
    TextView sendButton;
    FrameLayout extensionLayout;
    SelectionEditText inputEditText;

    protected BaseListAdapter<E, MessageAdapter.BaseMessageHolder> adapter;
    protected HeaderFooterAdapter loadMoreWrapper;
    protected LoadMoreView loadMoreView;
    protected LinearLayoutManager layoutManager;

    /**
     * Output path of the last camera capture, set in openCamera and read when request 101 returns.
     */
    private String currentPhotoPath;
    ChatPresenter presenter;

    /**
     * Observables obtained from SubscriptionHub; the same instances are handed back in
     * onDestroyView to unsubscribe.
     */
    rx.Observable<Emotion> emotionClickSubscription;
    rx.Observable<Object> emotionDeleteSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, which attaches listeners to the four bound fields and would
        // otherwise dereference null.
        ButterKnife.bind(this, view);

        initViews(view);
        requestStoragePermission();

        String sessionId = getArguments().getString("session_id");
        // createAdapter has already been called inside initViews, so a subclass's adapter factory
        // runs while presenter is still null.
        presenter = createPresenter();

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The emoji picker is placed in the fl_ext container, which is extensionLayout, so showing
        // or hiding that layout shows or hides the picker.
        fragmentTransaction.replace(R.id.fl_ext, new EmotionFragment());
        fragmentTransaction.commit();

        presenter.onStart();
        presenter.loadInitialMessages();

        emotionClickSubscription = SubscriptionHub.getInstance().observe("on_emotion_click");
        emotionDeleteSubscription = SubscriptionHub.getInstance().observe("on_emotion_delete_click");

        emotionClickSubscription.subscribe(new Action1<Emotion>() {
            @Override
            public void call(Emotion emotion) {
                insertEmotion(emotion);
            }
        });

        emotionDeleteSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                deleteInputChar();
            }
        });

        // A missing type argument defaults to 0; the @-mention support below is attached only for
        // team sessions.
        SessionTypeEnum sessionTypeEnum = SessionTypeEnum.typeOfValue(getArguments().getInt("type", 0));
        if (sessionTypeEnum == SessionTypeEnum.Team) {
            MentionHighlighter mentionHighlighter = new MentionHighlighter(inputEditText, Integer.MAX_VALUE,
                    new MentionHighlighter.MentionRule() {
                        public int endColor;
                        public int startColor;
                        public ArrayList<String> tokens;
                        public Pattern pattern;

                        @Override
                        public List<String> getTokens() {
                            // Built once and cached; "@" is the only token that starts a mention.
                            if (tokens == null) {
                                tokens = new ArrayList<String>(1);
                                tokens.add("@");
                            }

                            return tokens;
                        }

                        @Override
                        public Pattern getPattern() {
                            if (pattern == null) {
                                // Matches "@" followed by one or more non-space characters other
                                // than "@" or "#", and only where whitespace follows. So "@name "
                                // yields "@name", but an "@name" at the very end of the text does
                                // not match. The first group is empty.
                                pattern = Pattern.compile("()(@[\\S&&[^@#]]+?(?=\\s+?))");
                            }
                            return pattern;
                        }

                        @Override
                        public int getEndOffset(String token, String text) {
                            // Returns a color, not a position. A value of 0 marks the cached color
                            // as not yet computed.
                            if (endColor == 0) {
                                endColor = Color.parseColor("#ebebeb");
                            }

                            return endColor;
                        }

                        @Override
                        public int getStartOffset(String token, String text) {
                            if (startColor == 0) {
                                startColor = getResources().getColor(R.color.text_70);
                            }

                            return startColor;
                        }

                        @Override
                        public boolean isMention(String token, String text) {
                            // A pattern match counts as a mention only for the "@" token and only
                            // when the presenter accepts the text as a target.
                            return TextUtils.equals("@", token) && presenter.isMentionTarget(text);
                        }

                        @Override
                        public void onTokenSelected(String token) {
                            if (TextUtils.equals("@", token)) {
                                Intent intent = GroupMentionSelectActivity.createIntent(getActivity(), getArguments().getString("session_id"));
                                // Request 5000 is handled in onActivityResult, which inserts the
                                // chosen name at the cursor.
                                startActivityForResult(intent, 5000);
                            }
                        }
                    });

            mentionHighlighter.attach();
        }
    }

    /**
     * Request storage permission.
     * 获取读SD卡的权限
     */
    private void requestStoragePermission() {
        // Asks for read and write storage together when either one is missing. Below API 23
        // nothing is requested, because permissions are granted at install time.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            }
        }
    }


    /**
     * Takes a raw RecyclerView position that already includes the header.
     */
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }


    private void scrollToBottomDelayed() {
        // Posted 400 ms later so the scroll runs after the caller's panel or keyboard changes. The
        // target is the last row including the header; for example, 10 items plus 1 header gives
        // position 10.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(adapter.getItemCount() + loadMoreWrapper.getHeaderCount() - 1);
            }
        }, 400);
    }

    private void sendImage(String photoPath) {
        presenter.sendImage(photoPath);
    }

    protected void insertEmotion(Emotion emotion) {
        // Inserts the emotion's key text at the selection start instead of appending it, so the
        // typing position is kept.
        inputEditText.getEditableText().insert(inputEditText.getSelectionStart(),
                emotion.key);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter's subscriptions, then detaches from both hub topics so later
        // emoji events no longer reach this view.
        presenter.unsubscribeAll();
        if (emotionClickSubscription != null) {
            SubscriptionHub.getInstance().unsubscribe("on_emotion_click",
                    emotionClickSubscription);
        }
        if (emotionDeleteSubscription != null) {
            SubscriptionHub.getInstance().unsubscribe("on_emotion_delete_click",
                    emotionDeleteSubscription);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.resetChatting();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request 102 comes from the camera button; the camera opens only when both camera and
        // storage permissions were granted.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0]
                == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resumeChatting();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // State 1 is the one onScrolled checks before loading older messages; the other value set
        // here does not trigger loading.
        loadMoreView.setState(visible ? 1 : 3);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button is enabled only while the input holds text.
        if (TextUtils.isEmpty(s)) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void showCount(int count) {
        tvNewMessageCount.setVisibility(View.VISIBLE);
        // The running total is kept in the view's tag, so repeated calls add up. For example, a
        // tag of 2 plus a count of 3 shows "5 new messages", while a total of 1 uses the singular.
        // resetNewMessageCount clears the tag.
        if (tvNewMessageCount.getTag() != null) {
            count += (int) tvNewMessageCount.getTag();
        }
        tvNewMessageCount.setTag(count);
        if (count > 1) {
            tvNewMessageCount.setText(count + " new messages");
        } else {
            tvNewMessageCount.setText(count + " new message");
        }
    }

    @Override
    public void showTotal(int count) {
        // The banner is shown only for more than 15 unread messages; showTotal(0) hides it.
        tvUnreadCount.setVisibility(count > 15 ? View.VISIBLE : View.GONE);
        tvUnreadCount.setText(count + " new messages");
    }

    @Override
    public void smoothScrollToItem(int position) {
        // Shifts the adapter index past the load-more header.
        recyclerView.smoothScrollToPosition(position +
                loadMoreWrapper.getHeaderCount());
    }

    @Override
    public void smoothScrollToLast() {
        // Passes the last adapter index; smoothScrollToItem adds the header offset.
        smoothScrollToItem(adapter.getItems().size() - 1);
    }

    @Override
    public void closeChat() {
        getActivity().finish();
    }

    @Override
    public void appendList(List<E> list) {
        // Both appendList and showRefreshList replace the whole item list and redraw every row.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRefreshList(List<E> list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) (view.findViewById(R.id.recycler_view));

        emotionButton = (ImageView) view.findViewById(R.id.iv_emotion);
        addButton = (ImageView) view.findViewById(R.id.iv_add);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        extensionLayout = (FrameLayout) view.findViewById(R.id.fl_ext);
        inputEditText = (SelectionEditText) view.findViewById(R.id.et_content);

        // Bound and looked-up views all route clicks to onClick, which switches on the view id.
        tvNewMessageCount.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        view.findViewById(R.id.iv_camera).setOnClickListener(this);
        view.findViewById(R.id.iv_album).setOnClickListener(this);

        // Touching the input closes the emoji and extra panels and scrolls to the newest message.
        // Returning false lets the EditText still take focus and place the cursor.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    extensionLayout.setVisibility(View.GONE);
                    hideExtraPanel();
                    scrollToBottomDelayed();
                }
                return false;
            }
        });
        tvUnreadCount.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The LoadMoreView sits above the first message as the wrapper's header and starts in
        // state 4. The wrapper, not the bare adapter, is set on the RecyclerView at the end of
        // this method.
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        loadMoreWrapper = new HeaderFooterAdapter(adapter);
        loadMoreView = new LoadMoreView(getActivity());
        loadMoreView.setState(4);
        loadMoreWrapper.addHeader(loadMoreView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();

                // reached the top while more history can be loaded
                if (firstItemPosition == 0) {
                    // Loads only in state 1. loadMoreMessages switches to state 2 first, so
                    // repeated scroll callbacks at the top send no second request until
                    // setLoadingVisible sets state 1 again.
                    if (loadMoreView.getState() == 1) {
                        loadMoreMessages();
                    }
                }

                if (adapter.getItemCount() > 0) {
                    if (firstItemPosition >= 0 && tvUnreadCount.getVisibility() == View.VISIBLE) {
                        int anchorIndex = presenter.getAnchorIndex();
                        if (anchorIndex != -1) {
                            // Hides the unread banner once the first visible message is at or
                            // above the anchor. For example, with 1 header, anchor 3 and first
                            // visible position 4, the check is 3 <= 3.
                            if (firstItemPosition - loadMoreWrapper.getHeaderCount() <= anchorIndex) {
                                showTotal(0);
                            }
                        }
                    }
                }

                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int unreadIndex = presenter.getPendingIndex();
                if (unreadIndex != -1) {
                    // Clears the new-message counter once the pending message is in view. For
                    // example, with pending index 20 and 1 header, a last visible position of 21
                    // or more triggers it.
                    if (lastItemPosition >= unreadIndex + loadMoreWrapper.getHeaderCount()) {
                        resetNewMessageCount();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag closes the keyboard and all panels.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideAllPanels();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the RecyclerView still scrolls and delivers item clicks after
                // the panels are hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideAllPanels();
                }
                return false;
            }
        });
        inputEditText.addTextChangedListener(this);
        recyclerView.setAdapter(loadMoreWrapper);
    }

    private void resetNewMessageCount() {
        tvNewMessageCount.setVisibility(View.GONE);
        tvNewMessageCount.setTag(null);
        // Clears both the displayed total and the presenter's pending marker, so the next
        // showCount starts again from its own count.
        presenter.clearPendingMessage();
    }

    private void hideAllPanels() {
        // Unlike hideExtraPanel, this also hides the keyboard and the emoji layout.
        ActivityUtils.hideKeyboard(getActivity());
        viewExt.setVisibility(View.GONE);
        extensionLayout.setVisibility(View.GONE);
        ivPhoto.setSelected(false);
    }

    private void hideExtraPanel() {
        viewExt.setVisibility(View.GONE);
        ivPhoto.setSelected(false);
    }

    private void showExtraPanel() {
        viewExt.setVisibility(View.VISIBLE);
        // The photo button's selected state mirrors the extra panel's visibility.
        ivPhoto.setSelected(true);
    }

    @Override
    public void showItemsInserted(List<E> list, int start, int count) {
        // Takes the presenter's full list and animates only the given range of adapter indices.
        adapter.setItems(list);
        adapter.notifyItemRangeInserted(start, count);
    }

    @Override
    public void showItemChanged(List<E> list, int index) {
        adapter.setItems(list);
        adapter.notifyItemChanged(index);
    }

    @Override
    public void showItemRemoved(List<E> list, int index) {
        adapter.setItems(list);
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void scrollToItem(int index) {
        // Shifts past the header; with 1 header, item 5 becomes position 6.
        int position = index + loadMoreWrapper.getHeaderCount();
        scrollToPosition(position);
    }

    @Override
    public void showPosition(int position) {
        // An offset of 0 places the item at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(position + loadMoreWrapper.getHeaderCount(), 0);
    }

    @Override
    public boolean isItemVisible(int index) {
        // Compares the last visible item index, minus the header, with itemCount - index - 1. When
        // that index is reached, the list smooth-scrolls to the bottom and the method returns
        // true. For example, 10 items and index 8 give delta 2, so the result is true once the
        // last visible item index is 1 or more.
        int delta = adapter.getItemCount() - index;
        int lastItem = layoutManager.findLastVisibleItemPosition() - loadMoreWrapper.getHeaderCount();
        if (lastItem >= (delta - 1)) {
            recyclerView.smoothScrollToPosition(
                    adapter.getItemCount() + loadMoreWrapper.getHeaderCount() - 1);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: sends the file whose path openCamera stored; an empty path sends nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && !TextUtils.isEmpty(currentPhotoPath)) {
            sendImage(currentPhotoPath);
        }
        if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            // The album result from request 30 carries the chosen paths under "select_result".
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            sendSelectedImages(path);
        }

        if (requestCode == 5000) {
            if (resultCode == Activity.RESULT_OK) {
                String uId = data.getStringExtra(KeyNames.uidKey);
                // The special whole-group id maps to the localized all-members label, and any
                // other id uses the cached display name. The trailing space is required because
                // the mention pattern only matches a name followed by whitespace.
                String name = "kAllGroupMembersIdentifier".equals(uId) ? getString(R.string.mention_all_member) : UserInfoCache.getInstance().getDisplayName(uId);
                inputEditText.getText().insert(inputEditText.getSelectionStart(), name + " ");
            }
            // Runs whether or not a member was picked, bringing the keyboard back 500 ms later.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.showKeyboard(getActivity());
                }
            }, 500L);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emotion:
                // Marked selected when the emoji layout was hidden, that is, when this click is
                // about to show it.
                emotionButton.setSelected(extensionLayout.getVisibility() == View.GONE);
                hideExtraPanel();
                if (extensionLayout.getVisibility() == View.VISIBLE) {
                    extensionLayout.setVisibility(View.GONE);
                    ActivityUtils.showKeyboard(getActivity());
                } else {

                    // If the keyboard is up, it is hidden first and the panel is shown 200 ms
                    // later, so the two don't overlap during the switch.
                    if (ActivityUtils.isKeyboardShown(getActivity())) {
                        extensionLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                extensionLayout.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                        ActivityUtils.hideKeyboard(getActivity());
                    } else {
                        extensionLayout.setVisibility(View.VISIBLE);
                    }
                }
                scrollToBottomDelayed();
                break;
            case R.id.tv_unread_count:
                presenter.scrollToFirstUnread();
                break;

            case R.id.iv_photo:
                // Toggles the extra panel. Opening it follows the same
                // hide-keyboard-then-wait-200-ms sequence and also closes the emoji layout.
                if (viewExt.getVisibility() == View.GONE) {
                    if (ActivityUtils.isKeyboardShown(getActivity())) {
                        extensionLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showExtraPanel();
                            }
                        }, 200);
                        ActivityUtils.hideKeyboard(getActivity());
                    } else {
                        showExtraPanel();
                    }
                    extensionLayout.setVisibility(View.GONE);
                    scrollToBottomDelayed();
                } else {
                    hideExtraPanel();
                }
                break;
            case R.id.iv_camera:
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Runtime checks apply only from API 23; otherwise the camera opens directly. The
                // extra panel closes either way.
                if (Build.VERSION.SDK_INT >= 23 && (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
                    requestPermissions(perms, 102);
                } else {
                    openCamera();
                }
                hideExtraPanel();
                break;
            case R.id.iv_album:
                // Allows up to 9 items with multi-select and no in-picker camera; the result
                // returns as request 30.
                me.nereo.multi_image_selector.MultiImageSelector.create()
                        .showCamera(false)
                        .count(9)
                        .multi()
                        .origin(null)
                        .showVideo()
                        .start(this, 30);
                hideExtraPanel();
                break;
            case R.id.tv_send:
                presenter.sendTextMessage(inputEditText.getText().toString());
                // Clearing the input after handing its text to the presenter also disables the
                // send button through onTextChanged.
                inputEditText.setText("");
                break;
            case R.id.tv_new_count:
                presenter.scrollToBottom();
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is stored before launch so onActivityResult can send it. A MediaStore entry is
        // created for that path, and its URI is passed as EXTRA_OUTPUT for the camera to write
        // into.
        currentPhotoPath = ImageUtil.createImageFilePath(getActivity());
        ContentValues photoValues = new ContentValues(1);
        photoValues.put(MediaStore.Images.Media.DATA, currentPhotoPath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getActivity().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoValues));
        startActivityForResult(cameraIntent, 101);
    }


    protected void loadMoreMessages() {
        // State 2 is set before the request so the scroll listener won't start another load.
        loadMoreView.setState(2);
        presenter.loadOlderMessages();
    }

    /**
     * 发送图片
     */
    private void sendSelectedImages(ArrayList<String> data) {
        presenter.sendImages(data);
    }

    @Override
    public boolean handleBackPressed() {
        // Closes the emoji layout first, then the extra panel, one per back press. Returning true
        // means the press was consumed; false lets the activity handle it.
        if (extensionLayout.getVisibility() == View.VISIBLE) {
            extensionLayout.setVisibility(View.GONE);
            return true;
        }
        if (viewExt.getVisibility() == View.VISIBLE) {
            hideExtraPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Tapping a message closes the keyboard and all panels.
        hideAllPanels();
    }

    /**
     * Called in onViewCreated after initViews.
     */
    protected abstract ChatPresenter createPresenter();

    /**
     * Called from initViews, before createPresenter.
     */
    protected abstract BaseListAdapter<E, MessageAdapter.BaseMessageHolder> createAdapter();

    protected void deleteInputChar() {
        // Builds a Delete key-down flagged as coming from the soft keyboard, so the EditText
        // removes text at the cursor as a backspace would.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        inputEditText.dispatchKeyEvent(event);
    }
}
