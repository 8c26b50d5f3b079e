/*
 * Uploads a local image file as the user's avatar and reports the outcome to a ProfileEditView.
 * The file is wrapped as a multipart part and sent through the API service to
 * NetworkManager.uploadUrl. The request runs through SchedulerTransformer and is registered with
 * addSubscription. A response whose state is true calls onEditSuccess; a false state or a stream
 * error calls onEditError. Both callbacks receive the original local path.
 */
package com.obvolio.radar.tv.region;

import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.upload.callback.ProfileEditView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AvatarUploadPresenter extends BasePresenter {

    private ProfileEditView view;

    public AvatarUploadPresenter(ProfileEditView view) {
        super();
        this.view = view;
    }


    /**
     * 上传头像
     */
    public void uploadHeadPortrait(final String filePath) {
        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        // Form field "fileData", with the file's own name as the upload filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("fileData", file.getName(), fileBody);

        rx.Observable<UploadFileResponse> uploadFileObservable = ObvoLioApi.ApiClient.getService()
                .uploadHeadPortrait(NetworkManager.uploadUrl, "jpg", part);

        addSubscription(
                uploadFileObservable.compose(SchedulerTransformer.<UploadFileResponse>create())
                        .subscribe(new DefaultSubscriber<UploadFileResponse>() {
                            @Override
                            public void onNext(UploadFileResponse uploadFileResponse) {
                                LogUtil.debug("debug_log", "UploadHeadPortraitPresent --> uploadFileResponse.isState() = " + uploadFileResponse.isState()
                                        + "  filePath = " + filePath);
                                if (uploadFileResponse.isState()) {
                                    // The server's data string is handed to the view together with
                                    // the local path, so the view gets both the local and the
                                    // returned image references.
                                    String imagePath = uploadFileResponse.getData();
                                    view.onEditSuccess(filePath, imagePath);
                                } else {
                                    // A response with a false state is reported the same way as a
                                    // network error.
                                    view.onEditError(filePath);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // DefaultSubscriber's own error handling runs first, then the
                                // failure is logged and passed to the view.
                                super.onError(e);
                                LogUtil.debug("debug_log", "UploadHeadPortraitPresent --> onError E = " + e + " filePath = " + filePath);
                                view.onEditError(filePath);
                            }

                        }));
    }
}
