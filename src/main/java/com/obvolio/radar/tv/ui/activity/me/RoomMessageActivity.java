/*
 * Shows one chat room's messages in a vertical list with a load-more header row above them, and
 * leaves data work to ChatRoomPresenter, which calls back through the ChatRoomView methods here.
 * onCreate builds the adapter chain and the presenter from the "type" extra, then starts
 * subscriptions. Scrolling to the top asks for an older page, and setHasMore reopens or closes
 * that path. onResume and onPause open and close presenter sessions, and onDestroy undoes the
 * subscriptions and the ActivityStateManager registration made in onCreate. Long press offers copy
 * or delete, a tap on an image message opens a preview, and the unread label follows counts pushed
 * by ActivityStateManager.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.message.presenter.ChatRoomPresenter;
import com.obvolio.radar.tv.chat.room.ChatRoomView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ImagePreActivity;
import com.obvolio.radar.tv.ui.adapter.ChatOtherMessageAdapter;
import com.obvolio.radar.tv.ui.adapter.ConversationAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.LoadMoreView;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.im.ActivityStateManager;
import com.obvolio.radar.tv.util.im.ImUtil;

import java.util.List;

public class RoomMessageActivity extends BaseActivity implements ChatRoomView,OnItemLongClickListener, OnItemClickListener,
        NavigationView.NavigationClickListener, ActivityStateManager.StateListener,View.OnClickListener{

    private TextView unreadText;
    private RecyclerView recyclerView;
    private ChatOtherMessageAdapter adapter;
    private ChatRoomPresenter presenter;
    private LoadMoreView loadMoreView;
    private LinearLayoutManager layoutManager;
    private ClipboardManager clipboardManager;
    protected NavigationView navigationView;

    /**
     * Needs recyclerView, layoutManager and loadMoreView to be set already, so onCreate calls it
     * only after the adapter chain is built.
     */
    private void initScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Position 0 is the load-more header, not a message, so a value of 0 means the
                // header has scrolled into view.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();

                // load older messages once the top is reached and the loader is idle
                if (firstPosition == 0 && loadMoreView.getState() == LoadMoreView.STATE_NORMAL) {
                    // Moving to STATE_LOADING before the request means later scroll callbacks at the top
                    // no longer match STATE_NORMAL. Only one load goes out until setHasMore sets the
                    // state again.
                    loadMoreView.setState(LoadMoreView.STATE_LOADING);
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
    private void loadMore() {
        presenter.loadMoreMessages();
    }

    @Override
    public void finish() {
        super.finish();
        // 横向切换Activity
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // STATE_NORMAL lets the scroll listener ask for another page and STATE_HIDE stops it. Any
        // pending STATE_LOADING is replaced here.
        loadMoreView.setState(hasMore ? LoadMoreView.STATE_NORMAL : LoadMoreView.STATE_HIDE);
    }

    /**
     * Replaces every item. With the header at position 0, message i sits at adapter position i +
     * 1, so for 20 messages scrollToPosition(20) lands on the last message at the bottom.
     */
    @Override
    public void showLatestMessages(List<Message> messages) {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(messages.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            onLeftClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 横向切换Activity
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setClickCallback(this);

        findViewById(R.id.ll_back).setOnClickListener(this);
        unreadText = (TextView) findViewById(R.id.tv_unread);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatOtherMessageAdapter(this);
        loadMoreView = new LoadMoreView(this);
        // Starts hidden so no older page is requested before the presenter reports through
        // setHasMore.
        loadMoreView.setState(LoadMoreView.STATE_HIDE);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemClickListener(this);

        HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(adapter);
        headerFooterAdapter.addHeader(loadMoreView);
        recyclerView.setAdapter(headerFooterAdapter);
        initScrollListener();

        // A missing extra gives -1. The title is looked up in ConversationAdapter.titleByType by
        // the decimal string, so type 3 looks up "3".
        int type = getIntent().getIntExtra("type", -1);
        presenter = new ChatRoomPresenter(this, type);
        navigationView.setTitle(ConversationAdapter.titleByType.get(String.valueOf(type)));
        presenter.initSubscriptions();
        // Registering before reading the count means any later change reaches
        // onUnreadCountChanged. The call is paired with unregister in onDestroy.
        ActivityStateManager.getInstance().register(this);
        updateUnreadCount(ActivityStateManager.getInstance().getUnreadCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
        ActivityStateManager.getInstance().unregister(this);
    }

    /**
     * Sessions are closed on every pause and opened again in onResume, so they are live only while
     * the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.closeSessions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.openP2pSession();
    }

    /**
     * Older messages go in ahead of the current ones. With 15 older messages the header stays at 0
     * and the new ones take positions 1 to 15. scrollToPositionWithOffset(15, 0) puts the last of
     * them at the top edge, so the messages already shown stay just below it instead of jumping.
     */
    @Override
    public void showOlderMessages(List<Message> messages) {
        adapter.addItems(0, messages);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(messages.size(), 0);
    }

    /**
     * For any positive count the label shows "Chat(n)", with n formatted by
     * ImUtil.formatUnreadCount. Zero or a negative count hides the label entirely.
     */
    protected void updateUnreadCount(int count) {
        if (count > 0) {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(String.format("Chat(%s)", ImUtil.formatUnreadCount(count)));
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnreadCountChanged(int count) {
        updateUnreadCount(count);
    }

    /**
     * Builds the launch intent. onCreate reads its "type" extra to set up the presenter and choose
     * the title.
     */
    public static Intent newIntent(Context context, int type) {
        return new Intent(context, RoomMessageActivity.class).putExtra("type", type);
    }

    @Override
    public void showError(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightIconTwoClick() {
    }

    @Override
    public void onRightClick() {

    }

    public void onLoadError(int errorCode) {

    }

    /**
     * Always returns true so the long press is consumed. Image messages get only Delete. Other
     * messages get Copy at index 0 and Delete at index 1, matching the which values checked below.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        // positions are shifted by one because of the load-more header
        Message message = adapter.getItem(position - 1);
        if (!TextUtils.isEmpty(message.getImage())) {
            DialogUtil.showChoiceDialog(this, null, new String[]{"Delete"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.deleteMessage(message, position - 1);
                }
            });
        } else {
            DialogUtil.showChoiceDialog(this, null, new String[]{"Copy", "Delete"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // When a URL exists it is appended directly with no separator, so content
                        // "hello" and url "abc" copy as "helloabc".
                        String text = message.getContent();
                        if (!TextUtils.isEmpty(message.getUrl())) {
                            text += message.getUrl();
                        }
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null,text));
                    } else if (which == 1) {
                        presenter.deleteMessage(message, position - 1);
                    }
                }
            });
        }
        return true;
    }

    /**
     * The check runs before removal, so position is compared with the last index of the list as it
     * was. Deleting the last message posts "event_message_update" with no payload.
     */
    @Override
    public void onMessageDeleted(Message message, int position) {
        if (position == adapter.getItems().size() - 1) {
            SubscriptionHub.getInstance().post("event_message_update", null);
        }
        adapter.removeItem(message);
        adapter.notifyItemRemoved(position);
    }

    /**
     * Only messages with an image react to a tap. The one-row header shift is undone the same way
     * as in onItemLongClick.
     */
    @Override
    public void onItemClick(View view, int position) {
        Message message = adapter.getItem(position - 1);
        if (!TextUtils.isEmpty(message.getImage())) {
            startActivity(ImagePreActivity.start(this, message.getImage()));
        }
    }
}
