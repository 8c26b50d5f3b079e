/*
 * Drives the delete and report actions for a single post and passes their outcome to a
 * ResultListener. showDeleteDialog and showReportDialog each open a one-item choice dialog whose
 * listener chain ends in deletePost or reportPost. Deletion goes through the flow API, removes the
 * cached copy on success, and calls onStateChanged. Reporting goes through an OkHttp callback and
 * calls onFinished on the main thread.
 */
package com.obvolio.radar.tv.flow.mention;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.flow.listeners.ResultListener;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PostActionPresenter extends BasePresenter {
    /**
     * Package-visible so the dialog listeners can load strings and show their dialogs with it.
     */
    final Context context;
    private final FlowApiManager apiManager;
    private final ResultListener listener;

    public PostActionPresenter(Context context, ResultListener listener) {

        this.context = context;
        this.listener = listener;
        this.apiManager = new FlowApiManager();
    }

    @Override public void unsubscribeAll() {

        apiManager.unsubscribeAll();
    }

    public Dialog showDeleteDialog(final FlowPost post) {

        // A single item, and any pick goes to DeleteDialogListener, which asks for confirmation
        // before anything is deleted.
        String[] items = new String[]{context.getString(R.string.delete),};
        DialogInterface.OnClickListener listener = new DeleteDialogListener(this, post);
        return DialogUtil.showChoiceDialog(context, null, items, listener);
    }

    public Dialog showReportDialog(final FlowPost post) {

        String[] items = new String[]{context.getString(R.string.flow_report_dialog_title),};
        DialogInterface.OnClickListener listener = new ReportDialogListener(this, post);
        return DialogUtil.showChoiceDialog(context, null, items, listener);
    }

    public void reportPost(FlowPost post, String reason) {

        // Both outcomes go through notifyReportResult, which moves the listener call onto the main
        // thread.
        NetworkManager.reportUserDefault(context, post.getUid(), post.getId(), reason, new Callback() {
            @Override public void onFailure(Call call, IOException e) {

                notifyReportResult(false, post.getId());
            }

            @Override public void onResponse(Call call, Response response) throws IOException {

                // The body is never read, so the response is closed at once. isSuccessful only
                // checks the status code, which is still available after closing.
                response.close();
                notifyReportResult(response.isSuccessful(), post.getId());
            }
        });
    }

    private void notifyReportResult(final boolean success, final String postId) {

        // An empty Observable completes immediately. Observing it on the main thread makes
        // doOnCompleted, and so the listener, run there.
        rx.Observable.empty().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnCompleted(new rx.functions.Action0() {
            @Override public void call() {

                if (listener != null) {
                    listener.onFinished(success, postId);
                }
            }
        }).subscribe();
    }

    public void deletePost(final String postId) {

        // doOnNext sits before compose, so the local removal starts as a side step ahead of the
        // scheduler transform and the UI subscriber.
        addSubscription(apiManager.deleteMoment(postId).doOnNext(new rx.functions.Action1<BaseGsonResponse<String>>() {
            @Override public void call(BaseGsonResponse<String> response) {

                if (response.isSuccess()) {
                    // The cached copy is removed only when the server confirms the delete, and the
                    // result of that removal is only logged.
                    FlowPostRepository.deleteFlowPost(postId).subscribe(new DefaultSubscriber<Boolean>() {
                        @Override public void onNext(Boolean b) {

                            LogUtil.print("debug_log", "deletePost: DatabaseApiManager.deleteFlowPost " + b);
                        }
                    });
                }
            }
        }).compose(SchedulerTransformer.<BaseGsonResponse<String>>create()).subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
            // A reply that is not a success reports false, the same as an error does.
            @Override public void onNext(BaseGsonResponse<String> response) {

                if (response.isSuccess()) {
                    if (listener != null) {
                        listener.onStateChanged(true, postId);
                    }
                } else {
                    if (listener != null) {
                        listener.onStateChanged(false, postId);
                    }
                }
            }

            @Override public void onError(Throwable e) {

                if (listener != null) {
                    listener.onStateChanged(false, postId);
                }
            }
        }));
    }

}
