/*
 * Keeps the promotion event data fetched through EventRepository. fetchEventInfo records the fetch
 * time and subscribes. A successful response is kept in a static field and written as JSON to
 * private shared preferences. Readers use the in-memory copy through getCachedEvent and
 * isCachedSkinOn, or parse the saved copy through loadStoredEvent and isStoredSkinOn. isEventOn
 * decides whether a time window covers now; getActiveActs filters acts by it and orders them.
 * formatCountdown turns the remaining seconds into display text.
 */
package com.obvolio.radar.tv.util.promotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.presenter.event.repository.EventRepository;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;

public class PromotionManager {
    private static final String TAG = "a";

    /**
     * One preference file holds both the saved event JSON and the fetch time.
     */
    private static final String PROMOTION_SP_NAME = "PromotionManager";

    /**
     * Returns null when no act is active, otherwise the first act in the order set by
     * getActiveActs.
     */
    public static EventResponse.Act getFirstAct(EventResponse response) {
        List<EventResponse.Act> list = getActiveActs(response);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<EventResponse.Act> getActiveActs(EventResponse response) {
        // A missing response, data or act list gives an empty immutable list, never null.
        if (response == null || response.getData() == null) {
            return Collections.emptyList();
        }
        List<EventResponse.Act> acts = response.getData().getActs();
        if (acts == null) {
            return Collections.emptyList();
        }
        List<EventResponse.Act> result = new ArrayList<>();
        for (EventResponse.Act act : acts) {
            if (act != null) {
                // An act is kept only while its show window covers the current time. Acts with
                // unset times drop out.
                if (!isEventOn(act.getActStartShowTime(), act.getActEndShowTime())) {
                    continue;
                }
                // Acts with show type "0" are left out even inside their window.
                if ("0".equals(act.getShowType())) {
                    continue;
                }
                result.add(act);
            }
        }
        // Acts with the name tested by isChristmasPayAct sort after all others. Collections.sort
        // is stable, so the other acts keep their order. For example, [X, that act, Y] becomes [X,
        // Y, that act].
        Collections.sort(result, new Comparator<EventResponse.Act>() {
            @Override
            public int compare(EventResponse.Act o1, EventResponse.Act o2) {
                if (TextUtils.equals("christmas_pay_2017", o1.getActName())) {
                    return 1;
                }
                if (TextUtils.equals("christmas_pay_2017", o2.getActName())) {
                    return -1;
                }
                return 0;
            }
        });
        return result;
    }

    public static boolean isStoredSkinOn() {
        try {
            // Reads and parses the preferences on each call, unlike isCachedSkinOn.
            EventResponse event = loadStoredEvent();
            if (event != null && event.getData() != null) {
                    // A null skin throws a NullPointerException here; the catch below turns it
                    // into false.
                    return PromotionManager.isEventOn(event.getData().getSkin().getStartTime(),
                            event.getData().getSkin().getEndTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isCachedSkinOn() {
        try {
            // Uses only the in-memory copy, so this is false until a successful fetch or
            // setCachedEvent.
            if (cachedEvent != null && cachedEvent.getData() != null) {
                return PromotionManager.isEventOn(cachedEvent.getData().getSkin().getStartTime(),
                        cachedEvent.getData().getSkin().getEndTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isChristmasPayAct(EventResponse.Act act) {
        if (act == null) {
            return false;
        }
        if ("christmas_pay_2017".equals(act.getActName())) {
            return true;
        }

        return false;
    }

    public static String formatCountdown(long seconds) {
        // Above one day the text shows days and hours. For example, 90061 seconds gives "01d 01h".
        if (seconds > 86400L) {
            int day = (int) (seconds / 86400L);
            int hour = (int) (seconds % 86400L / 3600L);
            return String.format(Locale.US, "%02dd %02dh", day, hour);
        } else if (seconds > 0) {
            int hour = (int) (seconds / 3600L);
            int minute = (int) (seconds % 3600L / 60L);
            int second = (int) (seconds % 60L);
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        // Zero or negative input gives all zeros.
        return "00:00:00";
    }

    /**
     * onFetchSuccess also receives null or unsuccessful responses, so implementations must check
     * the response.
     */
    public interface FetchCallback {
        void onFetchSuccess(EventResponse response);

        void onFetchError();
    }

    public static EventResponse loadStoredEvent() {
        if (App.getAppContext() == null) {
            return null;
        }
        // Reads the key that saveEvent writes; if the key is absent, the result is null.
        String savedEvent = App.getAppContext().getSharedPreferences(PROMOTION_SP_NAME, Context.MODE_PRIVATE).getString("event_obj", null);
        if (savedEvent == null) {
            return null;
        }
        try {
            return new Gson().fromJson(savedEvent, EventResponse.class);
        } catch (Exception e) {
            // Malformed JSON gives null instead of an exception.
            return null;
        }
    }

    /**
     * The in-memory event is null until a fetch or setCachedEvent sets it. An unsuccessful fetch
     * sets it back to null.
     */
    private static EventResponse cachedEvent = null;

    public static void setCachedEvent(EventResponse cachedEvent) {
        PromotionManager.cachedEvent = cachedEvent;
    }

    private static void saveEvent(EventResponse response) {
        if (App.getAppContext() == null) {
            return;
        }
        String eventJson = new Gson().toJson(response);
        // commit writes to disk on the calling thread before returning.
        App.getAppContext().getSharedPreferences(PROMOTION_SP_NAME, Context.MODE_PRIVATE).edit().putString("event_obj", eventJson).commit();
    }

    public static EventResponse getCachedEvent() {
        return cachedEvent;
    }

    public static boolean isEventOn(long startTime, long endTime) {
        LogUtil.log("debug_log", TAG + " --> isEventOn startTime = " + startTime + " endTime = " + endTime);
        // Times are in seconds. Zero or negative means unset, so the window counts as off.
        if (startTime <= 0 || endTime <= 0) {
            return false;
        }
        long currentMillis = System.currentTimeMillis();
        // Seconds are scaled to milliseconds, and both ends are inclusive. For example, start 100
        // and end 200 are on for current millis from 100000 to 200000.
        return startTime * 1000 <= currentMillis && currentMillis <= endTime * 1000;
    }

    private static class FetchTimeRecorder {
        public void recordFetchTime() {
            if (App.getAppContext() == null) {
                return;
            }
            // Stored in epoch milliseconds under its own key in the same preference file.
            App.getAppContext().getSharedPreferences(PROMOTION_SP_NAME, Context.MODE_PRIVATE).edit()
                    .putLong("fetch_into_time", System.currentTimeMillis()).commit();
        }
    }

    public static Subscription fetchEventInfo() {
        return fetchEventInfo(null);
    }

    public static Subscription fetchEventInfo(final FetchCallback callback) {
        // The time is recorded when the fetch starts, whether or not it later succeeds.
        FetchTimeRecorder fetchTimeRecorder = new FetchTimeRecorder();
        fetchTimeRecorder.recordFetchTime();
        EventRepository eventRepository = new EventRepository();
        // The returned Subscription lets the caller cancel the fetch.
        return eventRepository.fetchEvents()
                .compose(SchedulerTransformer.create())
                .subscribe(new Subscriber<EventResponse>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.log("debug_log", "fetchEventInfo onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("debug_log", "PromotionManager,fetchEventInfo onError: ", e);
                        if (callback != null) {
                            // After an error the cached and saved copies are left as they were.
                            callback.onFetchError();
                        }
                    }

                    @Override
                    public void onNext(EventResponse response) {
                        LogUtil.log("debug_log", "fetchEventInfo onNext: event is null ? " +
                                (response == null ? "yes" : "no, and event is successful ? " + response.isSuccessful()));
                        // Only a successful response replaces the cached and saved copies.
                        if (response != null && response.isSuccessful()) {
                            setCachedEvent(response);
                            try {
                                // If saving fails, the failure is ignored and the in-memory copy
                                // is still kept.
                                saveEvent(response);
                            } catch (Exception ignored) {
                            }
                            Log.e("EventResponse", "onNext: " + response.toString());
                        } else {
                            // A null or unsuccessful response clears the cache, so isCachedSkinOn
                            // returns false. The saved copy is left unchanged.
                            setCachedEvent(null);
                        }
                        if (callback != null) {
                            // The callback runs on every onNext, whatever the response holds.
                            callback.onFetchSuccess(response);
                        }
                    }
                });
    }
}
