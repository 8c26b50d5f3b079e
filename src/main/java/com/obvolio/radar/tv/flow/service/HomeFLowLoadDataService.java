/*
 * Fetches flow posts page by page from FlowApiManager and chains each next page by starting this
 * service again with a newer time cursor, not by looping. An int extra picks one of two modes. The
 * user page mode is keyed by uid. The home flow mode is keyed by moment id and time, and carries a
 * caller Bundle through every hop. Each chain ends with a result broadcast of RESULT_SUCCESS or
 * RESULT_FAILURE once no newer post comes back, a request fails, or, in user page mode, the
 * request cap held in the instance field requestCount is passed.
 */
package com.obvolio.radar.tv.flow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.util.BackgroundUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.List;

public class HomeFLowLoadDataService extends IntentService {
  /**
   * Action of the user page result broadcast; receivers read ARG_RESULT and the "__UID" extra set
   * by sendFlowPageResult.
   */
  public static final String ACTION_RESULT_FLOW_PAGE =
      "com.obvolio.radar.tv.flow.receiver.FlowPageReceiver_RESULT_FLOW_PAGE";
  public static final String ARG_RESULT = "RESULT";
  public static final int RESULT_SUCCESS = 1;
  public static final int RESULT_FAILURE = 2;

  private static final String KEY_SERVICE_TYPE = "KEY_SERVICE_TYPE";
  private static final String KEY_FLOW_PAGE_TIME = "KEY_FLOW_PAGE_TIME";
  private static final String KEY_FLOW_PAGE_UID = "KEY_FLOW_PAGE_UID";
  /**
   * Shared by the final home flow result and the partial one; only the partial broadcast carries
   * ARG_ON_PART_LOADED, ARG_MOMENT_ID and ARG_TIME.
   */
  private static final String ACTION_RESULT_HOME_FLOW =
      "com.obvolio.radar.tv.flow.receiver.HomeFlowReceiver_RESULT_HOME_FLOW";
  private static final String ARG_PAYLOAD = "ARG_PAYLOAD";
  private static final String ARG_ON_PART_LOADED = "ARG_ON_PART_LOADED";
  private static final String ARG_MOMENT_ID = "ARG_MOMENT_ID";
  private static final String ARG_TIME = "ARG_TIME";

  /**
   * Mode tags stored under KEY_SERVICE_TYPE; onHandleIntent ignores any other value.
   */
  private static final int HOME_FLOW_SERVICE = 2;

  private static final String KEY_HOME_FLOW_ID = "KEY_HOME_FLOW_ID";
  private static final String KEY_HOME_FLOW_TIME = "KEY_HOME_FLOW_TIME";
  private static final String KEY_HOME_FLOW_PART_NOTIFY = "KEY_HOME_FLOW_PART_NOTIFY";
  private static final String KEY_HOME_FLOW_PAYLOAD = "KEY_HOME_FLOW_PAYLOAD";
  private static final int FLOW_PAGE_SERVICE = 1;

  /**
   * loadUserFlowPage checks requestCount > 10 before incrementing, so counts 0 through 10 allow 11
   * requests and the 12th call only broadcasts success.
   */
  private static final int USER_MOMENT_MAX_PAGE_COUNT = 10;

  private FlowApiManager apiManager;
  /**
   * Counts user page requests for this service instance and is never reset here, so it spans every
   * chained intent the same instance handles.
   */
  int requestCount;

  public HomeFLowLoadDataService() {
    this("com.obvolio.radar.tv.flow.service.FlowLoadDataService");
  }

  public HomeFLowLoadDataService(String name) {
    super(name);
  }

  /**
   * Creates the manager lazily, and both load paths call this before their request.
   */
  private void ensureApiManager() {
    if (apiManager == null) {
      apiManager = new FlowApiManager();
    }
  }

  /**
   * 判断 time 是否比 lastTime 新。目前规则是 time 大的就大。
   *
   * @param time List中最大的 Time
   * @param lastTime 本地最新的 Time
   * @return 取值标记
   */
  private boolean isTimeNewer(String time, String lastTime) {
    // An empty or null lastTime counts as 0 and a null time gives false. Either value failing to
    // parse is logged and gives false. Example: time "1500" with lastTime "1200" gives true, and
    // time "5" with lastTime "" gives true.
    try {
      return time != null
          && (TextUtils.isEmpty(lastTime) ? 0 : Long.parseLong(lastTime))
              < Long.parseLong(time);
    } catch (Exception ex) {
      LogUtil.error("debug_log", "FlowLoadDataService,validateTimeForFetchingData: ", ex);
    }
    return false;
  }

  /**
   * Returns the first post holding the greatest time, since only a strictly later time replaces
   * it. Posts with a null time are never chosen, and an empty list gives null.
   */
  private FlowPost findNewestPost(List<FlowPost> items) {
    FlowPost item = null;
    String maxTime = null;
    for (FlowPost post : items) {
      if (compareTimes(maxTime, post.getTime()) < 0) {
        maxTime = post.getTime();
        item = post;
      }
    }
    return item;
  }

  /**
   * Returns -1 when time2 is later. A null time maps to the Long.MIN_VALUE sentinel and ranks
   * below everything. A non-null string that fails to parse keeps its initial 0, so "abc" ranks
   * like "0". Example: ("10", "20") gives -1, and (null, "abc") also gives -1.
   */
  private int compareTimes(String time1, String time2) {
    long maxValue = time1 == null ? Long.MIN_VALUE : 0;
    long nextValue = time2 == null ? Long.MIN_VALUE : 0;
    try {
      maxValue = time1 == null ? Long.MIN_VALUE : Long.parseLong(time1);
    } catch (NumberFormatException e) {
      LogUtil.error("debug_log", "FlowLoadDataService,getMaxTime: ", e);
    }
    try {
      nextValue = time2 == null ? Long.MIN_VALUE : Long.parseLong(time2);
    } catch (NumberFormatException e) {
      LogUtil.error("debug_log", "FlowLoadDataService,getMaxTime: ", e);
    }

    if (maxValue == Long.MIN_VALUE && nextValue == Long.MIN_VALUE) {
      return 0;
    }
    if (maxValue == Long.MIN_VALUE) {
      return -1;
    }
    if (nextValue == Long.MIN_VALUE) {
      return +1;
    }
    if (nextValue > maxValue) {
      return -1;
    } else if (nextValue == maxValue) {
      return 0;
    } else {
      return +1;
    }
  }

  /**
   * Folds getLaterTime over the list; an empty list or one where every time is null gives null.
   */
  private String findMaxTime(List<FlowPost> items) {
    String maxTime = null;
    for (FlowPost post : items) {
      maxTime = getLaterTime(maxTime, post.getTime());
    }
    return maxTime;
  }

  /**
   * Uses the same null and parse rules as compareTimes but returns the string itself. Ties return
   * time1, so the earlier list entry is kept.
   */
  private String getLaterTime(String time1, String time2) {
    long maxValue = time1 == null ? Long.MIN_VALUE : 0;
    long nextValue = time2 == null ? Long.MIN_VALUE : 0;
    try {
      maxValue = time1 == null ? Long.MIN_VALUE : Long.parseLong(time1);
    } catch (NumberFormatException e) {
      LogUtil.error("debug_log", "FlowLoadDataService,getMaxTime: ", e);
    }
    try {
      nextValue = time2 == null ? Long.MIN_VALUE : Long.parseLong(time2);
    } catch (NumberFormatException e) {
      LogUtil.error("debug_log", "FlowLoadDataService,getMaxTime: ", e);
    }

    if (maxValue == Long.MIN_VALUE && nextValue == Long.MIN_VALUE) {
      return null;
    }
    if (maxValue == Long.MIN_VALUE) {
      return time2;
    }
    if (nextValue == Long.MIN_VALUE) {
      return time1;
    }
    return nextValue > maxValue ? time2 : time1;
  }

  /**
   * On Android O and later, reports true only when BackgroundUtil says the app is not in the
   * background, because that platform restricts starting services from the background; on older
   * versions it is always true.
   */
  public static boolean canStartBackgroundService() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return !BackgroundUtil.getInstance().isInBackground();
    } else {
      return true;
    }
  }

  /**
   * The time is the cursor that the next request pages after.
   */
  public static Intent createFlowPageIntent(Context context, String time, String uid) {
    Intent intent = new Intent(context, HomeFLowLoadDataService.class);
    intent.putExtra(KEY_SERVICE_TYPE, FLOW_PAGE_SERVICE);
    intent.putExtra(KEY_FLOW_PAGE_TIME, time);
    intent.putExtra(KEY_FLOW_PAGE_UID, uid);
    return intent;
  }

  public static Intent createHomeFlowIntent(Context context, String id, String time, Bundle payload) {
    return createHomeFlowIntentWithOptions(context, id, time, false, payload);
  }

  /**
   * When partNotify is true, a successful response that queues another page also sends a partial
   * broadcast.
   */
  public static Intent createHomeFlowIntentWithOptions(Context context, String id, String time, boolean partNotify, Bundle payload) {
    Intent intent = new Intent(context, HomeFLowLoadDataService.class);
    intent.putExtra(KEY_SERVICE_TYPE, HOME_FLOW_SERVICE);
    intent.putExtra(KEY_HOME_FLOW_TIME, time);
    intent.putExtra(KEY_HOME_FLOW_ID, id);
    intent.putExtra(KEY_HOME_FLOW_PART_NOTIFY, partNotify);
    intent.putExtra(KEY_HOME_FLOW_PAYLOAD, payload);
    return intent;
  }

  private void loadUserFlowPage(String uid, String time) {
    // The cap ends the chain with success, not failure, so callers get whatever loaded so far.
    if (requestCount > USER_MOMENT_MAX_PAGE_COUNT) {
      sendFlowPageResult(RESULT_SUCCESS, uid);
      return;
    }
    requestCount++;
    ensureApiManager();
    apiManager.getUserFlows(uid, time, "1")
        .subscribe(new DefaultSubscriber<BaseGsonResponse<FlowPageResponse>>() {

          @Override
          public void onNext(BaseGsonResponse<FlowPageResponse> response) {
            boolean found = false;
            if (!response.isSuccess()) {
                sendFlowPageResult(RESULT_FAILURE, uid);
                return;
            }
            FlowPageResponse resource = response.getData();
            List<FlowPost> items = resource.getFlows();
            // False for an empty list or for a single post whose time equals the cursor. Example:
            // cursor "100" with one post at "100" means only the boundary post came back, so
            // nothing is new.
            boolean contains = !items.isEmpty() && (items.size() != 1 || !TextUtils.equals(items.get(0).getTime(), time));
            if (contains) {
              String maxTime = findMaxTime(items);
              // Requires a strictly newer time so the chain cannot re-request the same cursor
              // forever.
              if (isTimeNewer(maxTime, time)) {
                // The next page runs as a new intent, and that request or a later one sends the
                // final broadcast.
                startService(createFlowPageIntent(HomeFLowLoadDataService.this, maxTime, uid));
                found = true;
              }
            }
            if (!found) {
              sendFlowPageResult(RESULT_SUCCESS, uid);
            }
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.error("debug_log", "FlowLoadDataService,onError: ", e);
            sendFlowPageResult(RESULT_FAILURE, uid);
          }
        });
  }

  private void sendFlowPageResult(int result, String uid) {
    Intent intent = new Intent();
    intent.setAction(ACTION_RESULT_FLOW_PAGE);
    intent.putExtra(ARG_RESULT, result);
    // The uid lets receivers match a result to the user whose page chain finished.
    intent.putExtra("__UID", uid);
    sendBroadcast(intent);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    // Defaults to 0, which matches no case, so an intent without a mode is dropped silently.
    int serviceType = intent.getIntExtra(KEY_SERVICE_TYPE, 0);
    switch (serviceType) {
      case HOME_FLOW_SERVICE:
        loadHomeFlowData(
            intent.getStringExtra(KEY_HOME_FLOW_ID),
            intent.getStringExtra(KEY_HOME_FLOW_TIME),
            intent.getBooleanExtra(KEY_HOME_FLOW_PART_NOTIFY, false),
            intent.getBundleExtra(KEY_HOME_FLOW_PAYLOAD));
        break;
      case FLOW_PAGE_SERVICE:
        String time = intent.getStringExtra(KEY_FLOW_PAGE_TIME);
        String uid = intent.getStringExtra(KEY_FLOW_PAGE_UID);
        loadUserFlowPage(uid, time);
        break;
    }
  }

  private void loadHomeFlowData(String id, String time, boolean partNotify, Bundle payload) {
    ensureApiManager();
    apiManager.getAllMoments(id, time, "1")
        .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {

          @Override
          public void onNext(BaseGsonResponse<List<FlowPost>> response) {
            if (!response.isSuccess()) {
              sendHomeFlowResult(RESULT_FAILURE, payload);
              return;
            }
            List<FlowPost> items = response.getData();
            boolean found = false;
            // Same boundary rule as the user page check: an empty list or the lone cursor post
            // means no new data.
            boolean contains = !items.isEmpty() && (items.size() != 1 || !TextUtils.equals(items.get(0).getTime(), time));
            if (contains) {
              FlowPost post = findNewestPost(items);
              // Uses the newest post, not just the newest time, because the next hop needs both
              // its id and its time.
              found = post != null && isTimeNewer(post.getTime(), time);
              if (found) {
                // createHomeFlowIntent always passes false for partNotify, so only the first
                // request of a chain can send a partial broadcast.
                startService(createHomeFlowIntent(HomeFLowLoadDataService.this, post.getId(), post.getTime(),
                    payload));
                if (partNotify) {
                  // Reports the id and time this request used, not the newer cursor it just
                  // queued.
                  sendHomeFlowPartResult(RESULT_SUCCESS, partNotify, id, time, payload);
                }
              }
            }
            if (!found) {
              sendHomeFlowResult(RESULT_SUCCESS, payload);
            }
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.error("debug_log", "HomeFLowLoadDataService,loadHomeFlowData: ", e);
            // Catches anything thrown while broadcasting so the error callback itself does not
            // throw.
            try {
              sendHomeFlowResult(RESULT_FAILURE, payload);
            } catch (Exception error) {
              LogUtil.error("debug_log", "HomeFLowLoadDataService,onError: ", error);
            }
          }
        });
  }

  private void sendHomeFlowResult(int result, Bundle payload) {
    Intent intent = new Intent();
    intent.setAction(ACTION_RESULT_HOME_FLOW);
    intent.putExtra(ARG_RESULT, result);
    // The payload Bundle is handed back unchanged so the receiver can tie the result to its
    // request.
    intent.putExtra(ARG_PAYLOAD, payload);
    sendBroadcast(intent);
  }


  private void sendHomeFlowPartResult(int result, boolean partLoaded, String id, String time, Bundle payload) {
    Intent intent = new Intent();
    intent.setAction(ACTION_RESULT_HOME_FLOW);
    intent.putExtra(ARG_RESULT, result);
    intent.putExtra(ARG_ON_PART_LOADED, partLoaded);
    intent.putExtra(ARG_MOMENT_ID, id);
    intent.putExtra(ARG_TIME, time);
    intent.putExtra(ARG_PAYLOAD, payload);
    sendBroadcast(intent);
  }
}
