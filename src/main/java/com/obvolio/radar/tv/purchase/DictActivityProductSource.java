/*
 * Abstraction for fetching product data for a given product id as an Observable.
 */
package com.obvolio.radar.tv.purchase;

import com.obvolio.radar.tv.bean.DictActivityProductResponse;

import rx.Observable;

public interface DictActivityProductSource {
    Observable<DictActivityProductResponse> getDictActivityProduct(String productId);
}
