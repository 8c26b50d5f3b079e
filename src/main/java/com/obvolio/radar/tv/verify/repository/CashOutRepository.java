/*
 * Declares the one call that fetches the cash-out switch state as an RxJava Observable.
 */
package com.obvolio.radar.tv.verify.repository;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;

public interface CashOutRepository {
    rx.Observable<CheckCashOutResponse> getCashOutSwitch();
}
