/*
 * Shows the user's message conversations in a list and keeps an empty-state image in step with it.
 * MessageListPresenter is created last in onCreate, after the adapter exists. It feeds the list
 * through showMessages and reports back through onAllMessagesRead, onMessageDeleted and
 * onEnterRoom, which change adapter items in place. The Read all button and long-press deletes go
 * to the presenter, and item taps open RoomMessageActivity. Subscriptions started in onCreate are
 * released in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.message.presenter.MessageListPresenter;
import com.obvolio.radar.tv.chat.room.MessageListView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.ConversationAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.List;

public class ConversationActivity extends BaseActivity implements MessageListView, NavigationView.NavigationClickListener, OnItemClickListener, OnItemLongClickListener {

        private RecyclerView recyclerView;
        private View emptyView;
        private ConversationAdapter adapter;
        private MessageListPresenter presenter;

        /**
         * Only the right text action does anything; the left and second-right icon callbacks are
         * empty.
         */
        @Override
        public void onRightClick() {
                presenter.readAllMessages();
        }

        @Override
        public void onRightIconTwoClick() {

        }

        @Override
        public void onLeftClick() {

        }

        @Override public void showError(String message) {
                ToastUtil.show(this, message);
        }

        /**
         * Marks every loaded item read locally by stamping the current epoch milliseconds as a
         * string, then redraws the whole list instead of reloading it.
         */
        @Override public void onAllMessagesRead() {
                for (Message bean : adapter.getItems()) {
                        bean.setRead_time(String.valueOf(System.currentTimeMillis()));
                }
                adapter.notifyDataSetChanged();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_conversation);

                NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
                navigationView.setTitle(getResources().getString(R.string.message));
                navigationView.setRightText("Read all");
                navigationView.setClickCallback(this);

                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                emptyView = findViewById(R.id.iv_no_message);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                adapter = new ConversationAdapter(this);
                adapter.setOnItemClickListener(this);
                adapter.setOnItemLongClickListener(this);
                recyclerView.setAdapter(adapter);
                com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder dividerBuilder =
                        new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this);
                dividerBuilder.color(getResources().getColor(R.color.conversation_divider_color));
                dividerBuilder.sizeResId(R.dimen.divider_height);
                recyclerView.addItemDecoration(dividerBuilder.build());
                // The presenter is created only after the adapter is set, because its callbacks
                // read and change adapter items.
                presenter = new MessageListPresenter(this);
                presenter.initSubscriptions();
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Releasing the subscriptions stops presenter callbacks from reaching this
                // destroyed activity.
                presenter.unsubscribeAll();
        }

        @Override
        public void showMessages(List<Message> messages) {
                // The adapter gets the list exactly as passed, even null; a null or empty list
                // shows the empty image.
                adapter.setItems(messages);
                adapter.notifyDataSetChanged();
                if (messages == null || messages.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                } else {
                        emptyView.setVisibility(View.GONE);
                }
        }

        @Override
        public void onItemClick(View view, int position) {
                // The item's type string is parsed as the room id, so a non-numeric type makes
                // Integer.parseInt throw.
                startActivity(RoomMessageActivity.newIntent(ConversationActivity.this, Integer.parseInt(adapter.getItem(position).getType())));
        }

        @Override
        public void onMessageDeleted(Message message, int position) {
                // Removes the item and animates only that row; the empty image comes back once the
                // last message is gone.
                adapter.removeItem(message);
                adapter.notifyItemRemoved(position);
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                } else {
                        emptyView.setVisibility(View.GONE);
                }
        }

        @Override
        public void onEnterRoom(Integer roomId) {
                // Every item whose type text equals the room id, for example type "3" for room 3,
                // is stamped read and redrawn on its own, so more than one row can change.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                        Message message = adapter.getItems().get(i);
                        if (message.getType().equals(String.valueOf(roomId))) {
                                message.setRead_time(String.valueOf(System.currentTimeMillis()));
                                adapter.notifyItemChanged(i);
                        }
                }
        }

        @Override
        public boolean onItemLongClick(View view, final int position) {
                // The only choice, Delete, hands the message at the long-pressed position to the
                // presenter; the row is not removed here but in onMessageDeleted.
                DialogUtil.showChoiceDialog(this, null, new String[]{
                        "Delete"
                }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteMessage(adapter.getItem(position), position);
                        }
                });
                // Returns true to report the long press as handled.
                return true;
        }
}
