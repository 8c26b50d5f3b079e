/*
 * Loads the weekly period ranking for the current day and shows it. It falls back to the view's
 * empty state when the reply is unsuccessful or the request fails.
 */
package com.obvolio.radar.tv.search;

import com.obvolio.radar.tv.bean.PeriodRankResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.m.discovery.PeriodRankView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PeriodRankPresenter extends BasePresenter{

	private PeriodRankView view;

	public PeriodRankPresenter(PeriodRankView view){
		this.view = view;
	}

	public void initSubscriptions() {
		// Formats today as eight digits (year, month, day) using the device's default time zone
		// and locale.
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Only the date varies; the other arguments are always an empty string, "weekly" and two
		// nulls.
		addSubscription(ObvoLioApi.ApiClient.getService()
				.getPeriodRank("getPeriodRank", date, "", "weekly", null, null)
				.compose(SchedulerTransformer.create())
				.subscribe(new DefaultSubscriber<PeriodRankResponse>(){
					@Override
					public void onNext(PeriodRankResponse response) {
						if (response.isSuccessful()) {
							view.showPeriodRank(response.getData());
						} else {
							view.showEmpty();
						}
					}

					@Override
					public void onError(Throwable e) {
						// The default subscriber's error handling runs first, and then the view
						// switches to its empty state.
						super.onError(e);
						view.showEmpty();
					}
				}));
	}
}
