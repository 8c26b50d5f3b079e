/*
 * Searches broadcasts by hashtag keyword and gives the results to a featured-items view, with each
 * #tag in the text made clickable. The response passes a success check and is split into single
 * items. Each item gets a span-decorated copy of its broadcast text, and the items are then
 * gathered back into one list. That list is delivered on the schedulers set by
 * SchedulerTransformer. The subscription is registered with the base presenter, and onFail adds no
 * handling beyond the base error subscriber.
 */
package com.obvolio.radar.tv.search;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.HashTagSearchResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.m.discovery.FeaturedView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.util.ThemeColors;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HashTagSearchPresenter extends BasePresenter {

    private FeaturedView view;
    private String keyword;

    public HashTagSearchPresenter(FeaturedView view, String keyword) {
        this.view = view;
        this.keyword = keyword;
    }

    /**
     * Nothing is fetched until this is called. Each call starts another request and adds another
     * subscription.
     */
    public void initSubscriptions() {
        addSubscription(ObvoLioApi.ApiClient
                .getService()
                .getSearchHashTagStream("searchHashTag", keyword)
                .compose(SuccessCheckTransformer.create())
                .flatMap(new Func1<HashTagSearchResponse, Observable<FeaturedItemInfo>>() {
                    @Override
                    public Observable<FeaturedItemInfo> call(HashTagSearchResponse response) {
                        // Observable.from emits the data list's elements one by one. If the list
                        // is empty, toList still emits an empty list, so the view receives an
                        // empty list rather than no call.
                        return Observable.from(response.getData());
                    }
                })
                .doOnNext(new Action1<FeaturedItemInfo>() {
                    @Override
                    public void call(FeaturedItemInfo item) {
                        // Make every #tag in the broadcast text clickable
                        Pattern pattern = Pattern.compile("#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}");
                        // The pattern matches '#' followed by up to 26 word characters, CJK
                        // ideographs or hyphens. In "#rain-day ok #", it tags "#rain-day" and the
                        // lone "#". In a 30-character run after '#', only '#' plus the first 26
                        // characters is tagged.
                        Matcher matcher = pattern.matcher(item.getBroadcast());
                        // Spans go on a builder over the same text, so the matcher's start and end
                        // offsets apply to it directly.
                        SpannableStringBuilder spanBuilder = SpannableStringBuilder.valueOf(item.getBroadcast());
                        while (matcher.find()) {
                            // Captured per match, so a click reports the exact tag text, including
                            // the '#'.
                            final String tag = matcher.group();
                            int start = matcher.start();
                            int end = matcher.end();
                            // The colour comes from the current theme when the span is built.
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
                            // the span.
                            spanBuilder.setSpan(new TaggedClickableSpan(App.getAppContext().getResources().getColor(ThemeColors.getColorRes()), new ColoredClickableSpan.ClickListener() {
                                @Override
                                public void onSpanClick(View widget, ColoredClickableSpan span) {
                                    view.showMessage(tag);
                                }
                            }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The plain broadcast text stays as it is; the clickable version is stored
                        // beside it.
                        item.setBroadcastSpanned(spanBuilder);
                    }
                })
                .toList()
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<List<FeaturedItemInfo>>(view) {
                    @Override
                    public void onNext(List<FeaturedItemInfo> items) {
                        // The view receives all items at once, as one list in the order the server
                        // returned them.
                        view.showFeaturedItems(items);
                    }

                    @Override
                    protected void onFail(Throwable e, String errMsg) {

                    }
                }));
    }

}
