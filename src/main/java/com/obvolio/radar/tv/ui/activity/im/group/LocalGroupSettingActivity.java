/*
 * Lets a group owner or manager replace the group's avatar. Tapping the avatar offers camera or
 * album, the matching permission grant starts a capture or a single-image pick, and either image
 * is passed to abbreviate, which starts a square UCrop session writing into the cache directory.
 * When the crop returns, the cropped file is uploaded as multipart data, and flatMap sends the
 * returned image reference to the group update call; on a true state both image views reload from
 * the cropped file. Request codes link the steps: 10 and 11 for permissions, 20 for the camera, 30
 * for the album, and UCrop's 69 and 96 for crop success and error, while cameraImageFile carries
 * the capture target between launch and result.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.flow.convert.CameraFileUtil;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.activate.ReportPresenter;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.permission.helper.PermissionHelper;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Extends LocalGroupSettingActivity2, reusing its sessionId, memberType, onClick and
 * updateTeamInfo, and adds avatar editing; both image views are filled by the view binding when
 * ButterKnife.bind runs in onCreate.
 */
public class LocalGroupSettingActivity extends LocalGroupSettingActivity2 {
    /**
     * Centre-cropped, rounded avatar that is also the tap target for changing the image; assigned
     * by the view binding, so it is null until bind has run and again after unbind.
     */
    ImageView ivAvatar;
    /**
     * The same image drawn without transformation as a background; the binding sets and clears it
     * together with ivAvatar.
     */
    ImageView ivAvatarBg;

    private void requestImagePermissions(int resultRequestCode) {
        Log.d("debug_log", "startFlowCreationActivity: ");
        if (resultRequestCode == 0) {
            PermissionHelper.requestPermissions(this, 10,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"});
        } else if (resultRequestCode == 1) {
            PermissionHelper.requestPermissions(this, 11, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    /**
     * The layout must contain iv_avatar, iv_avatar_bg and ll_group_image, because this class and
     * its binding look all three up by id.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_local_group_setting;
    }

    @Override
    protected ReportPresenter createPresenter() {
        // Binds the presenter to this group through the inherited sessionId; the constants 3 and
        // "-2" are passed as they stand.
        return new ReportPresenter(this, 3, "-2", this.sessionId);
    }

    @Override // com.obvolio.radar.tv.ui.activity.im.group.LocalGroupSettingActivity2
    protected void updateTeamInfo(Team team) {
        // The base update runs first, and the role check below then reads memberType as it stands
        // after that call.
        super.updateTeamInfo(team);
        // Only the owner or a manager sees the group-image row; for everyone else it is set to
        // GONE, so it takes no space in the layout.
        if (this.memberType == TeamMemberType.Owner || this.memberType == TeamMemberType.Manager) {
            findViewById(R.id.ll_group_image).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_group_image).setVisibility(View.GONE);
        }
    }

    /**
     * Capture target returned by CameraFileUtil.startCamera for request 20; held across the camera
     * round trip so the result can be cropped on success or deleted on cancel.
     */
    private File cameraImageFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, so its own request codes keep working alongside
        // the ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
        // 20: camera capture
        if (requestCode == 20) {
            // Any result other than OK counts as a cancelled capture; the placeholder file is then
            // deleted and the reference cleared so a stale file is not reused.
            if (resultCode == Activity.RESULT_OK) {
                if (cameraImageFile != null) {
                    abbreviate(cameraImageFile.getAbsolutePath());
                }
            } else {
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    cameraImageFile.delete();
                    cameraImageFile = null;
                }
            }
        // 30: album selection
        } else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns paths under "select_result"; count(1) in
                // onFromAlbumPermissionGranted limits the pick to one image, so only index 0 is
                // read.
                List<String> photos = data.getStringArrayListExtra("select_result");
                String fileUrl = photos.get(0);
                abbreviate(fileUrl);
            }
        // 69: crop finished
        } else if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            // UCrop's output is the file Uri that abbreviate passed as destination, which is why
            // it can be turned into a java.net.URI and then a File.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                try {
                    // The dialog is only created here; it is shown when the request chain is
                    // subscribed and dismissed after it terminates, whether by success or by
                    // error.
                    final Dialog progressDialog = DialogUtil.showProgressDialog(this, null, "Loading");
                    File file = new File(new URI(resultUri.toString()));
                    // The cropped file is sent as form field fileData under its own cache name,
                    // with the "png" argument passed to the upload as it stands.
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                    MultipartBody.Part part =
                            MultipartBody.Part.createFormData("fileData", file.getName(), fileBody);

                    // Two requests run in sequence: the upload's data is the stored image
                    // reference, and flatMap passes it as the image parameter of editGroupInfo for
                    // this sessionId. The group is therefore updated only after the upload
                    // succeeds, and an upload error skips the update entirely.
                    ObvoLioApi.ApiClient.getService()
                            .uploadUserAvatar(NetworkManager.uploadUrl, "png", part)
                            .flatMap(new Func1<UploadFileResponse, rx.Observable<GroupAboutResponse>>() {
                                @Override
                                public rx.Observable<GroupAboutResponse> call(UploadFileResponse response) {
                                    Map<String, String> paramMap = new HashMap<>();
                                    paramMap.put("image", response.getData());
                                    return ObvoLioApi.ApiClient.getService().updateGroup("editGroupInfo", sessionId, paramMap);
                                }
                            }).compose(SchedulerTransformer.create())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    progressDialog.show();
                                }
                            })
                            .doAfterTerminate(new Action0() {
                                @Override
                                public void call() {
                                    progressDialog.dismiss();
                                }
                            })
                            .subscribe(new ErrorHandlingSubscriber<ObvoLioResponse>(LocalGroupSettingActivity.this) {
                                @Override
                                public void onNext(ObvoLioResponse obvoLioResponse) {
                                    // The views reload only on a true state, and they load from
                                    // the local cropped file rather than the uploaded copy, so the
                                    // new avatar appears without another download.
                                    if (obvoLioResponse.isState()) {
                                        DrawableRequestBuilder<Uri> bitmapBuilder = Glide.with(LocalGroupSettingActivity.this)
                                                .load(resultUri);
                                        bitmapBuilder.dontAnimate();
                                        bitmapBuilder
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(ivAvatarBg);

                                        DrawableRequestBuilder<Uri> roundBuilder = Glide.with(LocalGroupSettingActivity.this).load(resultUri);
                                        // Centre-crop followed by rounded corners of radius 5, the
                                        // same transformation onCreate uses, so a new upload
                                        // renders exactly like the initial load.
                                        roundBuilder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(LocalGroupSettingActivity.this),
                                                new RoundedCornersTransformation(LocalGroupSettingActivity.this, 5)});
                                        roundBuilder
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(ivAvatar);

                                    }
                                }

                                @Override
                                protected void onFail(Throwable throwable, String errorMsg) {

                                }
                            });
                } catch (URISyntaxException e) {
                }
            }
        // 96: crop error
        } else if (resultCode == 96) {
            // Here 96 is matched as the result code, not the request code, because UCrop reports a
            // failed crop with that result; the error is read and then discarded.
            try {
                UCrop.getError(data);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first. A tap on iv_avatar opens a two-item list whose index 0
        // (take photo) and 1 (choose photo) go straight to requestImagePermissions, so the item
        // order and those values must stay aligned.
        super.onClick(view);
        if (view.getId() == R.id.iv_avatar) {
            DialogUtil.showListDialog(this, null,
                    new String[]{(getString(R.string.common_button_takePhoto)), (getString(R.string.common_button_choosePhoto))}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                requestImagePermissions(0);
                                dialog.dismiss();
                            } else if (which == 1) {
                                requestImagePermissions(1);
                                dialog.dismiss();
                            }
                        }
                    }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        }
    }

    @OnMPermissionGranted(10)
    public void onTakePhotoPermissionGranted() {
        // Runs once permission request 10 is granted; the returned file is kept so the request 20
        // result can find the captured image.
        cameraImageFile = CameraFileUtil.startCamera(this, null, 20);
    }

    @OnMPermissionGranted(11)
    public void onFromAlbumPermissionGranted() {
        Log.d("debug_log", "onFromAlbumPermissionGranted: ");
        // Runs once request 11 is granted; opens the selector for a single image with its
        // in-picker camera turned off, reporting back under request 30.
        me.nereo.multi_image_selector.MultiImageSelector.create()
                .showCamera(false)
                .count(1)
                .multi()
                .origin(null)
                .start(this, 30);
    }

    @OnMPermissionNeverAskAgain(10)
    public void onTakePhotoPermissionNeverAskAgain() {
        // When camera permission is permanently denied, an explanatory dialog with a single OK
        // button is shown and nothing else happens.
        DialogUtil.showConfirmDialog(this, getString(R.string.flow_no_camera_permision_title), getString(R.string.flow_no_camera_permission_msg), getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public static Intent newIntent(Activity activity, String uid) {
        // The id goes under KeyNames.uidKey rather than the "session_id" key used by the member
        // screens in this package.
        return new Intent(activity, LocalGroupSettingActivity.class).putExtra(KeyNames.uidKey, uid);
    }

    /**
     * Starts a square crop of fromPath into the app cache. The destination name is a hash of the
     * source path, so cropping the same source twice reuses one cache file; if the hash is empty,
     * the current time in milliseconds is used instead. The crop result returns to
     * onActivityResult under UCrop's request code 69. Any exception, or a failure to create the
     * cache directory, ends the method without starting a crop.
     */
    private void abbreviate(String fromPath) {
        String name = "";
        try {
            name = HashUtil.hash(fromPath);
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(System.currentTimeMillis());
            }

            File toFile = new File(getCacheDir(), name);
            // The parent is the cache directory itself; it normally exists already, and if mkdirs
            // fails no crop is started.
            if (!toFile.getParentFile().exists()) {
                if (!toFile.getParentFile().mkdirs()) {
                    return;
                }
            }

            UCrop.Options options = new UCrop.Options();
            // Toolbar and status bar share one colour resource so the crop screen matches the app.
            int ucropColor = ContextCompat.getColor(this, R.color.ucrop_color);
            options.setToolbarColor(ucropColor);
            options.setStatusBarColor(ucropColor);
            UCrop uCrop = UCrop.of(Uri.fromFile(new File(fromPath)),
                    Uri.fromFile(toFile));
            uCrop.withOptions(options);
            uCrop.withAspectRatio(1f, 1f);
            // The output is scaled down to fit 750 by 750; for example a 1200x1200 crop becomes
            // 750x750, while a 500x500 crop stays as is.
            uCrop.withMaxResultSize(750, 750);
            uCrop.start(this);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Binding fills ivAvatar and ivAvatarBg, so it must run before either view is used below.
        ButterKnife.bind(this);

        // The current icon comes from the locally cached team; if that team is not cached yet,
        // both views keep their layout images, but the avatar still becomes clickable below.
        Team team = TeamManager.getInstance().getTeam(sessionId);
        if (team != null) {
            DrawableRequestBuilder<String> bitmapBuilder = Glide.with(this).load(team.getIcon());
            bitmapBuilder.dontAnimate();
            bitmapBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivAvatarBg);

            DrawableRequestBuilder<String> roundBuilder = Glide.with(this).load(team.getIcon());
            roundBuilder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(this),
                    new RoundedCornersTransformation(this, 5)});
            roundBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivAvatar);
        }
        // onClick handles this tap and opens the photo-source chooser; the row that holds the
        // avatar is hidden for non-managers in updateTeamInfo.
        ivAvatar.setOnClickListener(this);
    }
}
