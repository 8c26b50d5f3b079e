/*
 * Sends a one-shot device activation request and reports its outcome only to the debug log. The
 * request runs on the IO scheduler and the callbacks run on the Android main thread. The
 * response's code and message are logged, but no view or presenter state is updated.
 */
package com.obvolio.radar.tv.activate;

import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.activate.api.ActivateRemoteSource;
import com.obvolio.radar.tv.util.LogUtil;

import rx.Subscriber;

public class ActivatePresenter extends BasePresenter {
    private ActivateRemoteSource activateSource;

    /**
     * Each presenter builds its own remote source, which fetches the API service once, at
     * construction.
     */
    public ActivatePresenter() {
        activateSource = new ActivateRemoteSource();
    }


    /**
     * Each call sends a new request. subscribeOn moves the network call off the caller's thread,
     * and observeOn brings all three callbacks back to the UI thread.
     */
    public void activateDevice() {
        activateSource.activate()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ActivateDeviceResponse>() {
                            @Override
                            public void onCompleted() {
                                LogUtil.log("debug_log", "ActivatePresent--> onCompleted() ");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // By the RxJava contract, an error ends the stream, so neither
                                // onNext nor onCompleted runs after this.
                                LogUtil.log("debug_log", "ActivatePresent--> onError() ");
                            }

                            @Override
                            public void onNext(ActivateDeviceResponse activateDeviceResponse) {
                                LogUtil.log("debug_log", "ActivatePresent--> onNext() " + " activateDeviceResponse.getMessage()= " + activateDeviceResponse.getMessage() + "activateDeviceResponse.getCode() = " + activateDeviceResponse.getCode());
                            }
                        });
    }
}
