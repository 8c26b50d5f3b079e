/*
 * Implements the product lookup by forwarding the product id, with a fixed action name, to the API
 * service. It returns the service's Observable with no scheduling applied, so callers choose the
 * threads.
 */
package com.obvolio.radar.tv.purchase;

import com.obvolio.radar.tv.bean.DictActivityProductResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class DictActivityProductRemoteSource implements DictActivityProductSource {
    private ObvoLioApi api;


    public DictActivityProductRemoteSource() {
        api = ObvoLioApi.ApiClient.getService();
    }

    @Override
    public Observable<DictActivityProductResponse> getDictActivityProduct(String productId) {
       return api.dictActivityProduct("dictActivityProduct", productId);
    }
}
