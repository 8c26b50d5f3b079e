/*
 * Sends share and chat report requests through the Retrofit service with RxJava. Each response's
 * stop flag is stored in per-user SharedPreferences named "report_config_" plus the uid, under
 * share_status or chat_status. Errors and completion are ignored, so a failed request leaves any
 * earlier flag in place.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ReportResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;

public class ReportUtil {


    public static void reportShare() {
        // The subscription is not kept, so callers cannot cancel the request.
        ObvoLioApi.ApiClient.getService()
                .reportShare("ppShare")
                .compose(SchedulerTransformer.create())
                .subscribe(new rx.Subscriber<ReportResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ReportResponse reportResponse) {
                        // The user is checked when the response arrives, not when the request was
                        // sent; if there is no user then, nothing is stored. apply() writes the
                        // change asynchronously.
                        if (App.userInfo != null) {
                            App.getAppContext().getSharedPreferences("report_config_" + App.userInfo.getUid(), Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("share_status", reportResponse.isStop())
                                    .apply();
                        }
                    }
                });
    }

    public static void reportChat(String uid) {
        // Same flow as reportShare, but tagged with the target uid, and the flag is written under
        // chat_status.
        ObvoLioApi.ApiClient.getService()
                .reportChat("ppMessage", uid)
                .compose(SchedulerTransformer.create())
                .subscribe(new rx.Subscriber<ReportResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ReportResponse reportResponse) {
                        if (App.userInfo != null) {
                            App.getAppContext().getSharedPreferences("report_config_" + App.userInfo.getUid(), Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("chat_status", reportResponse.isStop())
                                    .apply();
                        }
                    }
                });
    }
}
