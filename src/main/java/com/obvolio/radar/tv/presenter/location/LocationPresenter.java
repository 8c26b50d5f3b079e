/*
 * Reports the device's position to the server and caches the latest fix in preferences.
 * reportLocation needs a stored token and a non-null fix. It reverse-geocodes the fix to a city
 * with the system Geocoder, then calls uploadPosition. uploadPosition sends the latitude,
 * longitude and city, stores two on/off switches from the reply and notifies the view. If
 * geocoding yields no address, the view is told of the failure instead. saveLocation is static and
 * separate from reporting: it only writes the fix to preferences in the background.
 */
package com.obvolio.radar.tv.presenter.location;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.presenter.location.api.PositionApi;
import com.obvolio.radar.tv.presenter.location.api.RetrofitPositionApi;
import com.obvolio.radar.tv.presenter.location.view.PositionView;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPresenter extends BasePresenter{
    private PositionView view;
    private PositionApi api;

    public LocationPresenter(PositionView view) {
        this.view = view;
        this.api = new RetrofitPositionApi();
    }

    /**
     * This write is fire-and-forget. It runs on the io scheduler, and its subscription is not
     * kept, so this presenter cannot cancel it.
     */
    public static void saveLocation(final LocationInfo locationInfo) {
        RxHelper.fromSupplier(new RxHelper.Supplier<Integer>() {
            @Override
            public Integer get() throws Exception {
                double latitude = locationInfo.getLatitude();
                double longitude = locationInfo.getLongitude();
                long time = locationInfo.getTime();
                JSONObject jsonObject = new JSONObject();
                // JSONObject.put rejects NaN or infinite doubles with a JSONException. The error
                // is only printed, and the partly filled object is still saved.
                try {
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("longitude", longitude);
                    jsonObject.put("time", time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = jsonObject.toString();
                PrefsUtil.put(App.getAppContext(), "location_changed_json", json);
                // The same fix is also stored as latitude_longitude text; for example, 31.2 and
                // 121.5 give "31.2_121.5".
                String latLong = locationInfo.getLatitude() + "_" + locationInfo.getLongitude();
                PrefsUtil.put(App.getAppContext(), "location_changed", latLong);
                // This records when the value was saved, not the fix's own time, which goes into
                // the JSON above.
                PrefsUtil.put(App.getAppContext(), "location_changed_time", System.currentTimeMillis());
                LogUtil.debug("debug_log", "PositionReportPresent --> latLong = " + latLong);

                // The emitted value is never used; the bare subscribe() call only triggers the
                // work.
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * It is called only from reportLocation's supplier. The reply is handled on whatever threads
     * SchedulerTransformer chooses.
     */
    private void uploadPosition(String latitude, String longitude, String city) {
        addSubscription(api.requestPositionReport(latitude, longitude, city)
                .compose(SchedulerTransformer.<PositionReportResponse>create())
                .subscribe(new ErrorHandlingSubscriber<PositionReportResponse>(view) {
                    @Override
                    public void onNext(PositionReportResponse locationResponse) {
                        LogUtil.debug("debug_log", "PositionReportPresent -->定位 上传用户位置 返回结果= " + locationResponse.isState());
                        // Only a successful reply updates the stored discover and group switches
                        // and reaches onPositionReported. A reply that is not successful is logged
                        // and dropped.
                        if (locationResponse.isSuccessful()){
                            int discover = locationResponse.getData().getDiscover();
                            int group = locationResponse.getData().getGroup();
                            PrefsUtil.put(App.getAppContext(), "discover_off_and_on_key", discover);
                            PrefsUtil.put(App.getAppContext(), "group_off_and_on_key", group);
                            if (view != null) {
                                view.onPositionReported(locationResponse);
                            }
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String message) {
                        LogUtil.debug("debug_log", "PositionReportPresent --> positionReport  onError()");
                        if (view != null) {
                            view.onPositionFailed(e, message);
                        }
                    }
                }));
    }

    /**
     * 上报当前位置信息
     *
     * @param locationInfo 定位得到的经纬度
     */
    public void reportLocation(final LocationInfo locationInfo) {
        // The subscription is registered with addSubscription, next to any upload this work
        // starts.
        final rx.Subscription subscription = RxHelper.fromSupplier(new RxHelper.Supplier<Integer>() {
            @Override
            public Integer get() throws Exception {
                // Without a stored token, nothing is geocoded or sent, and the view gets no
                // callback.
                String token = PrefsUtil.get(App.getAppContext(), "token");
                if (TextUtils.isEmpty(token)) {
                    return null;
                }

                LogUtil.debug("debug_log", "PositionReportPresent--> 根据经纬度 获取 详细地理位置");
                // Locale.US asks the geocoder for address text such as the city in US English,
                // whatever the device locale.
                Geocoder geocoder = new Geocoder(App.getAppContext(), Locale.US);
                List<Address> addresses = null;
                // A null fix also ends quietly, with no callback to the view.
                if (locationInfo == null) {
                    return null;
                }
                try {
                    // At most one address is requested. Any exception from the geocoder, such as a
                    // network error, leaves addresses null and takes the failure branch below.
                    addresses = geocoder.getFromLocation(
                            locationInfo.getLatitude(), locationInfo.getLongitude(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (addresses != null && addresses.size() > 0) {
                    // getLocality may return null, and that null is passed on as the city.
                    String city = addresses.get(0).getLocality();
                    LogUtil.debug("debug_log", "PositionReportPresent-->定位 获取到 位置信息  city = " + city + "  latitude = " + locationInfo.getLatitude() + " longitude = " + locationInfo.getLongitude());

                    if (TextUtils.isEmpty(token)) {
                        return null;
                    }
                    // Coordinates are sent as Java's decimal text; for example, 31.2 becomes
                    // "31.2".
                    uploadPosition(
                            String.valueOf(locationInfo.getLatitude()),
                            String.valueOf(locationInfo.getLongitude()),
                            city);
                } else {
                    if (view != null) {
                        // This runs on the io scheduler; the view is told on the main thread, as
                        // uploadPosition's results are.
                        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                view.onPositionFailed(new Exception("反向地理编码失败"), "反向地理编码失败");
                            }
                        });
                    }
                }
                return null;
            }
        }).compose(SchedulerTransformer.<Integer>create()).subscribe();

        addSubscription(subscription);
    }
}
