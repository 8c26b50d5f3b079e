package com.obvolio.radar.tv.message.presenter;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.RoomMessageResponse;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.chat.room.ChatRoomView;
import com.obvolio.radar.tv.span.MyURLSpan;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Pages one room's messages, turns their text into clickable spans and keeps the IM chatting
 * target for the room.
 */
public class ChatRoomPresenter extends BasePresenter {
  private ChatRoomView view;
  private int roomId;
  private int currentPage;
  private ObvoLioApi api;
  private int totalPage;
  /**
   * Both colors are resolved once when the class loads, so the App context must already exist at
   * that point.
   */
  public static int linkTextColor = App.getAppContext().getResources().getColor(R.color.link_text_color);
  public static int linkTextPressColor = App.getAppContext().getResources().getColor(R.color.link_text_press_color);

  public ChatRoomPresenter(ChatRoomView view, int roomId) {
    this.view = view;
    this.roomId = roomId;
    api = ObvoLioApi.ApiClient.getService();
  }

  public void openP2pSession() {

    ImUtil.setChattingTarget(SessionIds.systemSessionId(String.valueOf(roomId)),SessionTypeEnum.P2P);
  }

  /**
   * currentPage only advances when a response arrives, so two calls made before that both request
   * the same page.
   */
  public void loadMoreMessages() {
    addSubscription(fetchMessages(currentPage + 1)
        .subscribe(new ErrorHandlingSubscriber<List<Message>>(view) {
          @Override public void onNext(List<Message> messages) {
            // Each page is reversed before it reaches the view.
            Collections.reverse(messages);
            view.showOlderMessages(messages);
            // The counters were set by fetchMessages; for example, page 2 of 3 gives true and page
            // 3 of 3 gives false.
            view.setHasMore(currentPage < totalPage);
          }

          @Override protected void onFail(Throwable throwable, String humanMessage) {
            view.showError(humanMessage);
          }
        }));
  }

  public void closeSessions() {
    ImUtil.setChattingTarget(SessionIds.systemSessionId(String.valueOf(roomId)),SessionTypeEnum.P2P);
    // The target is set to the room session first, and the final state is always no chatting
    // target.
    ImUtil.setChattingTarget(MsgService.MSG_CHATTING_ACCOUNT_NONE,SessionTypeEnum.None);
  }

  public void initSubscriptions() {
    addSubscription(fetchMessages(1)
        .subscribe(new ErrorHandlingSubscriber<List<Message>>(view) {
          @Override public void onNext(List<Message> messages) {
            Collections.reverse(messages);
            // This runs after the reverse, so the unread check looks at the last element of the
            // reversed page.
            saveUnreadMessages(messages);
            view.showLatestMessages(messages);
            view.setHasMore(currentPage < totalPage);
            // Posting roomId lets MessageListPresenter call view.onEnterRoom with this room.
            SubscriptionHub.getInstance().post("event_enter_message_room", roomId);
          }

          @Override protected void onFail(Throwable throwable, String humanMessage) {
            view.showError(humanMessage);
          }
        }));
  }

  /**
   * Only the last message is checked. If it is unread, it is stored in the local NIM history for
   * the room's system session.
   */
  private void saveUnreadMessages(List<Message> messages) {
    if (messages.size() > 0) {
      Message message = messages.get(messages.size() - 1);
      LogUtil.log("getMessage", message.getRead_time());
      if ("0".equals(message.getRead_time())) {   //  未读消息
        IMMessage mMessage = MessageBuilder.createTextMessage(SessionIds.systemSessionId(String.valueOf(roomId)), SessionTypeEnum.P2P, message.getContent());
        // send_time is in seconds and is scaled to milliseconds, for example "1500" becomes
        // 1500000. A non-numeric value throws NumberFormatException.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(mMessage, false, Long.parseLong(message.getSend_time()) * 1000)
            .setCallback(new RequestCallback<Void>() {
              @Override
              public void onSuccess(Void param) {
                LogUtil.log("onSuccess", "onSuccess");
              }

              @Override
              public void onFailed(int code) {
                LogUtil.log("onFailed", code + "");
              }

              @Override
              public void onException(Throwable exception) {
                LogUtil.log("onException", exception.getMessage());
              }
            });
      }
    }
  }

  private Observable<List<Message>> fetchMessages(int page) {
    return api.getRoomMessages("getClassesMessage", roomId, page)
        .compose(SuccessCheckTransformer.<RoomMessageResponse>create())
        .concatMap(new Func1<RoomMessageResponse, Observable<Message>>() {
          @Override public Observable<Message> call(RoomMessageResponse response) {
            // This is a side effect: every fetch, including loadMore, overwrites the page counters
            // from the response.
            currentPage = response.getData().getPage();
            totalPage = response.getData().getTotalPage();
            return Observable.from(response.getData().getList());
          }
        })
        .filter(new Func1<Message, Boolean>() {
          @Override public Boolean call(Message message) {
            // Only messages whose is_del is exactly "0" are kept.
            return "0".equals(message.getIs_del());
          }
        })
        .doOnNext(new Action1<Message>() {
          @Override public void call(Message message) {
            applySpans(message);
          }
        })
        .toList()
        .compose(SchedulerTransformer.<List<Message>>create());
  }


  /**
   * For example, buildLink("u", "Ann") gives <a href="u">Ann</a>.
   */
  private static String buildLink(String content, String name) {
    return "<a href=\"" + content + "\">" + name + "</a>";
  }

  private void applySpans(Message message) {
    SpannableStringBuilder ss;
    String text;
    try {
      if (message.getType2() == 1) {
        text = message.getContent2();
        Pattern pattern = Pattern.compile("\\{[^\\}]*\\}");
        Matcher m = pattern.matcher(message.getContent2());
        while (m.find()) {
          String match = m.group(0);
          String[] split = match.replace("{", "").replace("}", "").split("\\|");
          String uid = split[0];
          // A placeholder without '|' makes this index throw, and the catch below falls back to
          // the plain content.
          String name = split[1];
          String replacement = "user://userInfo?uid=" + uid;
          String link = buildLink(replacement, name);
          text = text.replace(match, link);
        }
      } else {
        text = message.getContent();
      }

      // A non-empty url_text is appended after a space as one more link, pointing to getUrl().
      if (!TextUtils.isEmpty(message.getUrl_text())) {
        String link = buildLink(message.getUrl(), message.getUrl_text());
        text = text + " " + link;
      }

      // If fromHtml returns something other than a SpannableStringBuilder, the ClassCastException
      // is caught below.
      ss = (SpannableStringBuilder) Html.fromHtml(text);
      URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
      // Each URLSpan is swapped for a MyURLSpan over the same range, keeping its URL and adding
      // the link colors.
      for (URLSpan span : spans) {
        int start = ss.getSpanStart(span);
        int end = ss.getSpanEnd(span);
        MyURLSpan n = new MyURLSpan(span.getURL());
        n.setTextColor(linkTextColor);
        n.setBackgroundColor(linkTextPressColor);
        ss.removeSpan(span);
        ss.setSpan(n, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    } catch (Exception e) {
      // On any failure the message shows getContent() as plain text with no links.
      ss = SpannableStringBuilder.valueOf(message.getContent());
    }
    message.setContentSpannable(ss);
  }


  public void deleteMessage(final Message message, final int position) {
    // Long.parseLong throws before the request is sent if the id is not numeric.
    api.deleteMessageById("deleteMessageByMessageID", Long.parseLong(message.getId()))
            .compose(SuccessCheckTransformer.<ObvoLioResponse>create())
            .compose(SchedulerTransformer.<ObvoLioResponse>create())
            .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(view) {
              @Override public void onNext(ObvoLioResponse response) {
                view.onMessageDeleted(message, position);
              }

              @Override protected void onFail(Throwable e, String message) {
                view.showError(message);
              }
            });
  }
}
