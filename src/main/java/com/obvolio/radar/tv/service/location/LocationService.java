/*
 * Picks one location provider at construction and forwards start and stop calls to it: the
 * Google-based presenter when Google services are available, otherwise the Baidu presenter. Both
 * receive the same listener, so callers get LocationInfo fixes the same way from either.
 */
package com.obvolio.radar.tv.service.location;

import android.content.Context;

import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.service.location.baidu.BaiduLocationPresenter;
import com.obvolio.radar.tv.util.GoogleServiceUtil;

public class LocationService extends BasePresenter {
    private GoogleLocationPresenter googlePresenter;
    private BaiduLocationPresenter baiduPresenter;

    public LocationService(Context context, LocationListener2 listener) {
        // Checked only once, so a later change in availability does not switch provider; exactly
        // one of the two fields is set.
        if (GoogleServiceUtil.isAvailable(context.getApplicationContext())) {
            googlePresenter=new GoogleLocationPresenter(context,listener);
        } else {
            baiduPresenter=new BaiduLocationPresenter(context,listener);
        }
    }

    public void start(boolean forcelocate) {
        if (googlePresenter!=null){
            googlePresenter.start(forcelocate);
        }else {
            if(baiduPresenter!=null){
                baiduPresenter.start(forcelocate);
            }
        }
    }

    public void initSubscriptions() {
        if (googlePresenter!=null){
            googlePresenter.initSubscriptions();
        }else {
            if(baiduPresenter!=null){
                baiduPresenter.initSubscriptions();
            }
        }
    }
}
