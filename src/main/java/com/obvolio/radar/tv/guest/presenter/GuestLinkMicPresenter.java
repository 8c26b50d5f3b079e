/*
 * Sends a link-mic add request for one guest in a fixed room and reports the outcome to a
 * GuestLinkMicView. The call is chained through SuccessCheckTransformer and SchedulerTransformer.
 * The subscription is registered with BasePresenter.addSubscription.
 */
package com.obvolio.radar.tv.guest.presenter;

import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.guest.view.GuestLinkMicView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;

public class GuestLinkMicPresenter extends BasePresenter {

    private GuestLinkMicView view;
    private String roomId;
    public GuestLinkMicPresenter(String roomId, GuestLinkMicView view) {
        this.view = view;
        this.roomId = roomId;
    }
    /**
     * Sends the action name linkMicAdd, the room id given at construction, the guest's uid and the
     * constant 2.
     */
    public void requestLinkMic(final GuestCustomNotificationMessage.Data data) {
        addSubscription(
                ObvoLioApi.ApiClient.getService().linkMicAdd("linkMicAdd",roomId,data.getUid(),2)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<GuestResponse>(view) {
                    @Override
                    public void onNext(GuestResponse guestResponse) {
                        // A data ret of 1000 counts as acceptance and reports only the uid. Any
                        // other ret passes the whole response and the guest entry to
                        // onLinkMicFailed.
                        if(guestResponse.getData().getRet() == 1000){
                            view.onLinkMicAccepted(data.getUid());
                        }else{
                            view.onLinkMicFailed(guestResponse,data);
                        }
                    }

                    @Override
                    protected void onFail(Throwable t, String message) {

                    }

                }));
    }
}
