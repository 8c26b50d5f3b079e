/*
 * Drives email verification for a LoginView. sendEmailLink requests an EMAILBIND code through the
 * repository, turns the server's ret value into view calls, and shows loading while the request
 * runs. checkVerifyInfo fetches verification info and passes it on only when the email status is
 * 1. restartPolling repeats that check on a Timer. The send time is kept in preferences under a
 * per-user key, written by saveSendTime and read back by getRemainingCooldown. unsubscribeAll
 * tears down the base-class subscriptions and stops the timer.
 */
package com.obvolio.radar.tv.presenter.account;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.verify.repository.VerifyCodeRepository;
import com.obvolio.radar.tv.verify.repository.VerifyCodeRepositoryImpl;
import com.obvolio.radar.tv.verify.view.LoginView;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EmailVerifyPresenter extends BasePresenter {
    protected VerifyCodeRepository repository;
    protected LoginView view;
    /**
     * Per-user name passed as the first lookup argument to PrefsUtil, for example uid 42 gives
     * "42_verify_time". It falls back to "default_verify_time" when App.userInfo is null at
     * construction, and it is not recomputed later.
     */
    public String verifyTimeKey;

    public EmailVerifyPresenter(LoginView view) {
        this.view = view;
        repository = new VerifyCodeRepositoryImpl();
        verifyTimeKey = App.userInfo == null ? "default_verify_time" :
                App.userInfo.getUid() + "_verify_time";
    }

    /**
     * Both stay null until the first restartPolling, so stopPolling has to check for null.
     */
    private Timer pollTimer;
    private TimerTask pollTask;

    /**
     * Cancels without nulling the fields; a cancelled Timer cannot schedule again, which is why
     * startPolling always builds fresh instances.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }
    }

    // Re-checks the verification state every 5 seconds.
    private void startPolling() {
        // The Timer runs its task on its own background thread, not the caller's.
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                checkVerifyInfo();
            }
        };
        // The first check runs 5000 ms after scheduling; later runs follow 5000 ms after each
        // previous run starts.
        pollTimer.schedule(pollTask, 5000, 5000);
    }

    /**
     * Cold chain: nothing is requested and no loading is shown until a caller subscribes.
     * doOnTerminate clears loading on both completion and error.
     */
    protected rx.Observable<VerifyCodeResponse> sendVerifyCode(String scene, String areaCode, String number) {
        return repository.sendVerifyCode(scene, areaCode, number)
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(true);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.setLoading(false);
                    }
                });
    }

    /**
     * Only one branch acts: status 1 reaches the view. Each poll that sees status 1 calls
     * showVerifyInfo again until polling stops.
     */
    public void checkVerifyInfo() {
        addSubscription(ObvoLioApi.ApiClient.getService().getVerifyInfo("getVerifyCodeInfo")
               .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<VerifyInfo>(view) {
                    @Override
                    public void onNext(VerifyInfo response) {
                        // Each level is null-checked, so an empty reply or an unverified status is
                        // ignored without error.
                        if (response!=null&&response.getData()!=null&&response.getData().getEmailStatus() == 1) {
                            view.showVerifyInfo(response);
                        }
                    }

                    // Left empty so a failed poll shows nothing, and the next timer tick simply
                    // tries again.
                    @Override
                    protected void onFail(Throwable e, String msg) {

                    }
                }));
    }

    // Milliseconds elapsed since the last email code was sent.
    public long getRemainingCooldown() {
        // With no saved time the default is 0, so the result is the whole current epoch time and
        // any cooldown check passes. Saved at 1,000,000 with now 1,030,000, the result is 30,000.
        long preTime = PrefsUtil.getLong(App.getAppContext(), verifyTimeKey, "email_verify_code_time", 0);
        return System.currentTimeMillis() - preTime;
    }

    /**
     * Sends empty area code and number. It does not record the send time, so callers must call
     * saveSendTime themselves.
     */
    public void sendEmailLink() {
        addSubscription(sendVerifyCode("EMAILBIND", "", "")
                .subscribe(new ErrorHandlingSubscriber<VerifyCodeResponse>(view) {
                    @Override
                    public void onNext(VerifyCodeResponse response) {
                        if (response.getData().getRet() == VerifyCodeResponse.SUCCESS) {
                            view.showVerifyCode(response);
                        } else if (response.getData().getRet() == VerifyCodeResponse.EMAIL_OR_PHONE_HAD_BOUND_ERROR) {
                            view.showError("This email is already verified with another account.");
                        } else if (response.getData().getRet() == VerifyCodeResponse.INTERVAL_TIME_ERROR) {
                            view.showError("Please try again in 120s.");
                        } else if (response.getData().getRet() == VerifyCodeResponse.MORE_THAN_TIMES_ERROR) {
                            view.showError("Sorry, you have reached the verification limit. " +
                                    "Please try again tomorrow.");
                            // At the daily limit the error is shown first and then the dialog is
                            // closed.
                            view.dismissDialog();
                        } else if (response.getData().getRet() == 1006) {
                            // ret 1006 passes null to the view, unlike the polling path, which
                            // passes the full response.
                            view.showVerifyInfo(null);
                        } else {
                            view.showError("Failed to send the link. Please try again.");
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                        view.showError(msg);
                    }
                }));
    }

    /**
     * Pairs with getRemainingCooldown: both use verifyTimeKey and "email_verify_code_time".
     */
    public void saveSendTime() {
        PrefsUtil.putLong(App.getAppContext(), verifyTimeKey, "email_verify_code_time",
                System.currentTimeMillis());
    }

    /**
     * Stopping first keeps at most one timer alive. A second start without it would leave the old
     * timer running with no reference left to cancel it.
     */
    public void restartPolling() {
        stopPolling();
        startPolling();
    }

    @Override
    public void unsubscribeAll() {
        // Polling must stop too, or the Timer keeps calling checkVerifyInfo after teardown.
        super.unsubscribeAll();
        stopPolling();
    }
}
