/*
 * Second step of creating a local group: it takes the name, description and category from the
 * launching intent, lets the user set a square cover image and a location, then sends the group to
 * the server. A cover comes from the camera or the album, passes through a 1:1 uCrop step, and the
 * cropped file's URI is kept in cropUri. A location comes from the first fix that LocationHelper
 * delivers, reverse-geocoded to a city, or from LocationActivity; a pick sets locationPicked so
 * later fixes cannot overwrite it. Each permission-granted callback starts one picker, and request
 * codes 20, 30, 60 and uCrop's own code bring the results back through onActivityResult. On
 * create, any cover is uploaded first and its result is added to the ext map before the group
 * request; on success a local notice is saved in the new team and its chat opens.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.flow.LocationActivity;
import com.obvolio.radar.tv.flow.convert.CameraFileUtil;
import com.obvolio.radar.tv.flow.convert.LocationHelper;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.geo.decoder.LocationDecoder;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.permission.helper.PermissionHelper;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.functions.Action0;
import rx.functions.Func1;

public class LocalGroupCoverAndLocationActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these through the companion _ViewBinding class, so they
     * are null until onCreate has run.
     */
    ImageView ivPhoto;
    TextView  tvAddress;
    TextView  tvCreate;
    TextView  tvTitle;

    /**
     * Copied from the extras that newIntent writes; an empty or null category is simply left out
     * of the ext map in createGroup.
     */
    private String          groupName;
    private String          groupDesc;
    private String          category;
    private LocationHelper  locationHelper;
    /**
     * Output URI of the last finished crop; while it is null, createGroup skips the upload and
     * creates the group with no image.
     */
    private Uri             cropUri;
    private String          address;
    /**
     * Both stay 0 until a fix or a pick arrives, and the create click treats exactly 0,0 as "no
     * location".
     */
    private double          latitude;
    private double          longitude;
    /**
     * File that the camera is told to write into; it is deleted and cleared when a capture ends
     * without RESULT_OK.
     */
    private File            photoFile;
    /**
     * Created on the first fix that updateLocation applies and reused for every later decode.
     */
    private LocationDecoder geocoder;
    /**
     * Set once the user picks a place in LocationActivity, so the location listener stops applying
     * automatic fixes over that choice.
     */
    private boolean         locationPicked;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static Intent newIntent(Context context, String name, String desc, String category) {
        Intent intent = new Intent(context, LocalGroupCoverAndLocationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("desc", desc);
        intent.putExtra("category", category);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20: camera capture
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                if (photoFile != null) {
                    // Crops the file the camera was told to write into, not anything taken from
                    // the result intent.
                    cropImage(photoFile.getAbsolutePath());
                }
            } else {
                // A cancelled or failed capture leaves a file that is not needed, so it is removed
                // and the reference cleared.
                if (photoFile != null && photoFile.exists()) {
                    photoFile.delete();
                    photoFile = null;
                }
            }
        // 30: album picker
        }else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                // Only the first path is used; the picker is started with count(1), so there is
                // one selection.
                ArrayList<String> path = data.getStringArrayListExtra("select_result");
                cropImage(path.get(0));
            }
        // 60: location picker
        }else if (requestCode == 60) {
            if (resultCode == RESULT_OK) {
                address = data.getStringExtra("KEY_LOCATION_NAME");
                // Missing coordinate extras default to 0, which the create check reads as no
                // location.
                latitude = data.getDoubleExtra("KEY_LAT", 0);
                longitude = data.getDoubleExtra("KEY_LNG", 0);
                // Marks the choice so an automatic fix arriving later leaves these coordinates in
                // place.
                locationPicked = true;
                showAddress();
            }else if(resultCode == 25){
                tvAddress.setText("");
                address=null;
            }
        // crop finished
        } else if (resultCode == RESULT_OK && requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP) {
            // This URI points at the cache file chosen in cropImage; once it is stored,
            // createGroup uploads the cover.
            cropUri = com.yalantis.ucrop.UCrop.getOutput(data);
            if (cropUri != null) {
                com.bumptech.glide.DrawableRequestBuilder request = Glide.with(this).load(cropUri);
                // dontAnimate makes Glide swap the image in without a cross-fade.
                request.dontAnimate();
                request.into(ivPhoto);
            }
        } else if (resultCode == 96) {
            try {
                com.yalantis.ucrop.UCrop.getError(data);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind must come after setContentView because the binding looks views up in the inflated
        // layout, and tvTitle is used on the next line.
        setContentView(R.layout.activity_local_group_cover_location);
        ButterKnife.bind(this);

        tvTitle.setText(getString(R.string.group_createLocal_coverTitle));
        groupName = getIntent().getStringExtra("name");
        groupDesc = getIntent().getStringExtra("desc");
        category = getIntent().getStringExtra("category");

        // The helper is built here, but it connects only in onStart and disconnects in onStop, so
        // fixes arrive only while the screen is started.
        LocationHelper.Builder builder = new LocationHelper.Builder(this);
        builder.setShowResolution(true);
        builder.setLocationLoadedListener(new LocationHelper.LocationLoadedListener() {
            @Override
            public void onLocationLoaded(int loadType, Location location) {
                // Load type 1 applies the location and starts address lookup unless the user has
                // picked one, then stops updates, so only the first delivered location is used.
                // Types 2 and 3 stop updates without changing the position.
                if (loadType == 1) {
                    if (!locationPicked) {
                        updateLocation(location);
                    }
                    locationHelper.stopUpdates();
                } else if (loadType == 2 || loadType == 3) {
                    locationHelper.stopUpdates();
                }
            }
        });
        locationHelper = builder.build();
    }

    @OnMPermissionGranted(11)
    public void onFromAlbumPermissionGranted(){
        Log.d("debug_log","onFromAlbumPermissionGranted: ");
        me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(false).count(1).multi().origin(null).start(this,
                30);
    }

    @OnMPermissionGranted(103)
    public void onLocationPermissionGranted() {
        startActivityForResult(new Intent(this, LocationActivity.class), 60);
    }

    private void requestLocationPermission() {
        PermissionHelper.requestPermissions(this, 103,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopAndDisconnect in onStop; the location listener may also stop updates
        // earlier, once the first fix is applied.
        locationHelper.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.stopAndDisconnect();
    }

    private void showAddress(){
        tvAddress.setText(address);
    }

    @OnMPermissionGranted(10)
    public void onTakePhotoPermissionGranted(){
        photoFile = CameraFileUtil.startCamera(this,null, 20);
    }

    @OnMPermissionNeverAskAgain(10)
    public void onTakePhotoPermissionNeverAskAgain(){
        DialogUtil.showConfirmDialog(this, getString(R.string.flow_no_camera_permision_title),
                                     getString(R.string.flow_no_camera_permission_msg),
                                     getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * One handler for the three views bound with click listeners; any other id is ignored.
     */
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.iv_photo) {
            showPhotoChoiceDialog();

        } else if (i == R.id.tv_address) {
            requestLocationPermission();

        } else if (i == R.id.tv_create) {
            // Coordinates of exactly 0,0 mean neither a fix nor a pick has set them, so an alert
            // is shown and nothing is sent.
            if (latitude == 0 && longitude == 0) {
                DialogUtil.showConfirmDialog(this, null, getString(R.string.group_createIssue_locationAlert),
                                             getString(R.string.common_button_ok), null);
            } else {
                createGroup();
            }
        }
    }
    /**
     * List index 0 means take a photo and 1 means choose from the album; the index is passed
     * unchanged to requestImagePermission.
     */
    private void showPhotoChoiceDialog() {
        DialogUtil.showListDialog(this, null, new String[]{
                getString(R.string.common_button_takePhoto),
                getString(R.string.common_button_choosePhoto)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    requestImagePermission(0);
                    dialog.dismiss();
                } else if (which == 1) {
                    requestImagePermission(1);
                    dialog.dismiss();
                }
            }
        }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void requestImagePermission(int position) {
        Log.d("debug_log","startFlowCreationActivity: ");
        if (position == 0) {
            PermissionHelper.requestPermissions(this, 10,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        } else if (position == 1) {
            PermissionHelper.requestPermissions(this, 11,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    /**
     * Sends the chosen image through uCrop into the cache directory. The target is named by a hash
     * of the source path, so cropping the same source again reuses one file; if the hash is empty,
     * the current time in milliseconds is used as the name. Any exception ends the method without
     * starting a crop.
     */
    private void cropImage(String path) {
        try {
            String md5 = HashUtil.hash(path);
            if (TextUtils.isEmpty(md5)) {
                md5 = String.valueOf(System.currentTimeMillis());
            }
            File dest = new File(getCacheDir(), md5);
            // If the cache directory is missing and cannot be created, no crop starts.
            if (!dest.getParentFile().exists()) {
                if (!dest.getParentFile().mkdirs()) {
                    return;
                }
            }
            com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(this, R.color.ucrop_color));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.ucrop_color));
            com.yalantis.ucrop.UCrop uCrop = com.yalantis.ucrop.UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(dest));
            uCrop.withOptions(options);
            // A square ratio and a 750x750 cap, so for example a 3000x2000 photo is cropped to a
            // square and scaled to at most 750 pixels per side.
            uCrop.withAspectRatio(1, 1f);
            uCrop.withMaxResultSize(750, 750);
            // The crop result comes back to onActivityResult under UCrop.REQUEST_CROP.
            uCrop.start(this);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the fix's coordinates right away, then asks the decoder for a place. The decoded city
     * arrives later on the main thread and replaces address only when the message has what 351 and
     * carries a LocationInfo.
     */
    private void updateLocation(final Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();

        if (geocoder == null) {
            geocoder = new LocationDecoder(this, new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 351 && msg.obj instanceof LocationInfo) {
                        LocationInfo info = (LocationInfo) msg.obj;
                        address = info.getCity();
                        showAddress();
                    }
                }
            });
        }
        geocoder.decode(location);

    }

    /**
     * The ext map carries category and address only when they are non-empty. On the direct path
     * the coordinates are read when the request is built; on the upload path they are read inside
     * flatMap after the upload finishes, so a fix that lands in between changes what is sent.
     */
    private void createGroup() {
            try {
                Map<String, String> ext = new HashMap<>();
                if (!TextUtils.isEmpty(category)) {
                    ext.put("category", category);
                }
                if (!TextUtils.isEmpty(address)) {
                    ext.put("local", address);
                }

                rx.Observable<GroupAboutResponse> res;
                // cropUri comes from uCrop as a file URI, which java.net.URI turns back into a
                // File; a URISyntaxException skips the submit entirely.
                if (cropUri == null) {
                    res = ObvoLioApi.ApiClient.getService()
                                         .createLocalGroup("createLocalGroup", this.groupName, this.groupDesc, this.latitude, this.longitude, ext)
                                         .compose(SchedulerTransformer.create());
                } else {
                    // upload the cover first, then create the group with its url
                    File cropFile = new File(new URI(cropUri.toString()));
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), cropFile);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("fileData", cropFile.getName(), requestFile);
                    rx.Observable<UploadFileResponse> upload = ObvoLioApi.ApiClient.getService()
                                                                         .uploadUserAvatar(NetworkManager.uploadUrl, "png",body);
                    res = upload.flatMap(new Func1<UploadFileResponse, rx.Observable<GroupAboutResponse>>() {
                        @Override
                        public rx.Observable<GroupAboutResponse> call(UploadFileResponse uploadFileResponse) {
                            // The image entry is added only after the upload returns, so the group
                            // request on this path always includes it.
                            ext.put("image", uploadFileResponse.getData());
                            return ObvoLioApi.ApiClient.getService().createLocalGroup("createLocalGroup",
                                                                                  LocalGroupCoverAndLocationActivity.this.groupName, LocalGroupCoverAndLocationActivity.this.groupDesc, LocalGroupCoverAndLocationActivity.this.latitude, LocalGroupCoverAndLocationActivity.this.longitude, ext);
                        }
                    }).compose(SchedulerTransformer.create());
                }
                // Both paths hand a single Observable to submitGroup, which alone subscribes and
                // drives the UI.
                submitGroup(res);
            } catch (URISyntaxException e) {
            }
    }

    /**
     * Disables the create button for the request. Failures and the 605 and 610 codes enable it
     * again; a successful state leaves it disabled because the activity then finishes.
     */
    private void submitGroup(rx.Observable<GroupAboutResponse> t) {
        final Dialog dialog = DialogUtil.showProgressDialog(this, null, "Loading");
        tvCreate.setEnabled(false);
        // The progress dialog shows when the subscription starts and is dismissed after either
        // completion or error.
        t.compose(SchedulerTransformer.create()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                dialog.show();
            }
        })
         .doAfterTerminate(new Action0() {
             @Override
             public void call() {
                 dialog.dismiss();
             }
         })
         .subscribe(new ErrorHandlingSubscriber<GroupAboutResponse>(this) {
             @Override
             protected void onFail(Throwable e, String msg) {
                 tvCreate.setEnabled(true);
             }
             @Override
             public void onNext(GroupAboutResponse response) {
                 if (response.data != null){
                     // Code 605 shows the team-limit toast and code 610 shows the address dialog;
                     // either way the user can tap create again.
                     if (response.data.code == 605){
                         ToastUtil2.showToast(LocalGroupCoverAndLocationActivity.this,getString(R.string.team_max_hint));
                         tvCreate.setEnabled(true);
                     } else if (response.data.code == 610){
                         createAddressDialog(LocalGroupCoverAndLocationActivity.this).show();
                         tvCreate.setEnabled(true);
                     } else if (response.isState()){
                         // The notice is saved only on this device, with unread counting and push
                         // turned off, so it appears in the new team's chat as its first entry.
                         CustomMessageConfig config = new CustomMessageConfig();
                         config.enableUnreadCount = false;
                         config.enablePush = false;
                         IMMessage message = MessageBuilder.createCustomMessage(response.data.tid, SessionTypeEnum.Team, "",
                                                                                new LocalNotifyAttachment(
                                                                                        LocalGroupCoverAndLocationActivity.this.getString(R.string.group_createLocal_systemMsg)),
                                                                                config);
                         NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
                         // Posted on tvTitle so the chat opens on the main thread after 500 ms,
                         // and this screen finishes right after it opens.
                         LocalGroupCoverAndLocationActivity.this.tvTitle.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 ImUtil.startChat(LocalGroupCoverAndLocationActivity.this, response.data.tid, SessionTypeEnum.Team.getValue(), ImUtil.routeChat, ImUtil.teamLocal);
                                 LocalGroupCoverAndLocationActivity.this.finish();
                             }
                         }, 500L);
                     }
                 }
             }
         });
    }

    /**
     * Static and takes any Context. The dialog cannot be cancelled by back or by an outside touch,
     * and it is 80% of the screen width (a 1080 px screen gives 864 px). Its OK button dismisses
     * it and starts MainActivity.
     */
    public static Dialog createAddressDialog(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_address_unuse, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setLayout((int) (0.8 * ScreenUtil.getScreenWidth(context)), ViewGroup.LayoutParams.WRAP_CONTENT);
        v.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }
        });
        return dialog;
    }
}
