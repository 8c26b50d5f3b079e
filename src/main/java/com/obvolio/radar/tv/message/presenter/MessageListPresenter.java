/*
 * Loads the conversation list from the API into a MessageListView, and handles marking all
 * messages read and deleting messages by type. The constructor subscribes to two hub events: a
 * room-entry event is forwarded to the view, and a message-update event reloads the list. Each
 * request passes a success check and a scheduler transformer, then an error-handling subscriber
 * that sends failure text to showError. unsubscribeAll must be called to drop both hub listeners
 * as well as the tracked requests.
 */
package com.obvolio.radar.tv.message.presenter;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.im.ConversationResponse;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.chat.room.MessageListView;
import com.obvolio.radar.tv.util.SubscriptionHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class MessageListPresenter extends BasePresenter {

  private MessageListView view;
  private ObvoLioApi api;
  /**
   * Kept so unsubscribeAll can hand the same observable back to the hub when removing the
   * listener.
   */
  private Observable<Integer> enterRoomSubscription;
  private Observable<Object> messageUpdateSubscription;

  public MessageListPresenter(MessageListView view) {
    this.view = view;
    api = ObvoLioApi.ApiClient.getService();
    registerEvents();
  }

  private void registerEvents() {
    enterRoomSubscription = SubscriptionHub.getInstance().observe("event_enter_message_room");
    enterRoomSubscription.subscribe(new Action1<Integer>() {
          @Override public void call(Integer roomId) {
            view.onEnterRoom(roomId);
          }
        });
    messageUpdateSubscription = SubscriptionHub.getInstance().observe("event_message_update");
    messageUpdateSubscription.subscribe(new Action1<Object>() {
          @Override public void call(Object o) {
            // The payload is ignored; any update event triggers a full reload of the list.
            initSubscriptions();
          }
        });
  }

  public void initSubscriptions() {
    // Registered with addSubscription so the base class cancels it in unsubscribeAll.
    addSubscription(api.getConversation("getNewClassesMessage")
        .compose(SuccessCheckTransformer.<ConversationResponse>create())
        .concatMap(new Func1<ConversationResponse, Observable<List<Message>>>() {

          @Override public Observable<List<Message>> call(ConversationResponse conversationResponse) {
            List<Message> messages = new ArrayList<>();
            // Flattens the map's values into a list and discards the keys; for data {"a": m1, "b":
            // m2} the view gets m1 and m2 in whatever order the entry set yields.
            for (Map.Entry<String,Message> me : conversationResponse.getData().entrySet()) {
              messages.add(me.getValue());
            }
            return Observable.just(messages);
          }
        })
        .compose(SchedulerTransformer.<List<Message>>create())
        .subscribe(new ErrorHandlingSubscriber<List<Message>>(view) {
          @Override public void onNext(List<Message> messages) {
            view.showMessages(messages);
          }

          @Override protected void onFail(Throwable throwable, String humanMessage) {
            view.showError(humanMessage);
          }
        }));
  }

  public void readAllMessages() {
    addSubscription(api.readAllMessage("setAllMessageRead")
        .compose(SuccessCheckTransformer.<ObvoLioResponse>create())
        .compose(SchedulerTransformer.<ObvoLioResponse>create())
        .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(view) {
          @Override public void onNext(ObvoLioResponse obvoLioResponse) {
            // A response that passed the success check is still rejected here if its state flag is
            // false, and a fixed error text is shown instead.
            if (obvoLioResponse.isState()) {
              view.onAllMessagesRead();
              // Posts false on the has-message event so other hub subscribers learn that the
              // read-all succeeded.
              SubscriptionHub.getInstance().post("event_message_is_has", false);
            } else {
              view.showError("read all message fail");
            }
          }

          @Override protected void onFail(Throwable throwable, String humanMessage) {
            view.showError(humanMessage);
          }
        }));
  }

  public void deleteMessage(final Message message, final int position) {
    // The message type must be numeric text; otherwise parseInt throws NumberFormatException
    // before any request is made.
    api.deleteConversationByType("deleteMessageByType", Integer.parseInt(message.getType()))
        .compose(SuccessCheckTransformer.<ObvoLioResponse>create())
        .compose(SchedulerTransformer.<ObvoLioResponse>create())
        .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(view) {
          @Override public void onNext(ObvoLioResponse response) {
            // The view removes the item at the position captured when the delete was requested.
            view.onMessageDeleted(message, position);
            // Posting null here reaches this presenter's own room-entry listener, which calls
            // view.onEnterRoom(null).
            SubscriptionHub.getInstance().post("event_enter_message_room", null);
          }

          @Override protected void onFail(Throwable e, String message) {
            view.showError(message);
          }
        });
  }

  @Override public void unsubscribeAll() {
    super.unsubscribeAll();
    // Hub listeners are removed by event key together with the stored observable, separately from
    // the base-class requests.
    SubscriptionHub.getInstance().unsubscribe("event_enter_message_room", enterRoomSubscription);
    SubscriptionHub.getInstance().unsubscribe("event_message_update", messageUpdateSubscription);
  }
}
