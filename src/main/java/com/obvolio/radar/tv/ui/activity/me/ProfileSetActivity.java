/*
 * Shows the profile passed in the launching intent as a UserInfoBean and opens a separate screen
 * for each editable field, using a distinct request code for each. onActivityResult copies each
 * returned value into both its view and userInfo, then publishes userInfo to App.userInfo;
 * pressing back returns the bean to the caller. Avatar upload progress arrives as broadcasts,
 * which UploadResultReceiver turns into handler messages 12 to 16 that show tips; code 15 also
 * stores the address that code 12 delivered. Gender is the only field this screen passes to
 * RoomManager.updateUserInfo itself. The receiver registered in onCreate is unregistered in
 * onDestroy, where the service and presenter are also released.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.region.EditUserInfoPresenter;
import com.obvolio.radar.tv.upload.callback.ActionView;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.activity.profile.EventTitleActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PhotoUtil;
import com.obvolio.radar.tv.util.ToastUtil2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSetActivity extends BaseActivity implements ActionView {
    private ImageView     headImageView;
    private ImageView     genderView;

    private TextView      userNameView;
    private TextView      nickNameView;
    private TextView      signatureView;
    private TextView      birthdayView;
    private TextView      eventTitleView;
    private NavigationView                 navigationView;

    /**
     * Used only by formatBirthday; a stored birthday that does not match this pattern makes parse
     * throw, and the birthday then shows as blank.
     */
    private SimpleDateFormat dateFormat   = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * Sex code read from userInfo, then sent to GenderActivity and read back from it; becomes -1
     * if the result has no "gender_number" extra.
     */
    private int              gender;
    private String           birthday;
    /**
     * Indexed by the zero-based Calendar.MONTH value, so 0 gives January and 11 gives December.
     */
    private String[]         monthNames   = new String[] { "January", "February", "March",
            "April", "May", "June", "July", "August", "September", "October", "November",
            "December" };
    /**
     * Created lazily the first time either option in the avatar picker is chosen.
     */
    private PhotoUtil        photoHelper;

    private RoomManager                 profileService;
    private EditUserInfoPresenter presenter;
    private UploadResultReceiver uploadReceiver;
    private UserInfoBean userInfo;
    /**
     * The address of the uploaded avatar (code 12), put in userInfo once the profile takes it (code 15).
     */
    private String uploadedImage;

    /**
     * Receives the codes posted by UploadResultReceiver and is also handed to RoomManager in
     * onCreate; each case shows a tip through showTips.
     */
    private Handler           handler      = new BaseHandler(ProfileSetActivity.this) {

                                               @Override
                                               public void handleMessage(Message msg) {
                                                   super.handleMessage(msg);
                                                   switch (msg.what) {
                                                       case 16:
                                                           showTips(getString(R.string.uploding_imge), handler);
                                                           break;
                                                       case 12:
                                                           showTips(getString(R.string.upload_photo_success),
                                                                   handler);
                                                           // Kept aside rather than written to userInfo at
                                                           // once, so if the profile change then fails (code
                                                           // 14), userInfo keeps its old image.
                                                           uploadedImage = (String) msg.obj;
                                                           break;
                                                       case 13:
                                                           showTips(getString(R.string.upload_photo_failed), handler);
                                                           PhotoUtil.deleteCropFile();
                                                           break;
                                                       case 14:
                                                           showTips(getString(R.string.modify_userimge_falied),
                                                                   handler);
                                                           Object object = msg.obj;
                                                           // 309: token expired
                                                           if (object != null && (int) object == 309) {
                                                               LogUtil.log("debug_log", "ProfileSetActivity处理 Token过期");
                                                               TokenAndNetworkActivity.start(ProfileSetActivity.this, 192);
                                                           }
                                                           // The cropped file is removed on both failure codes,
                                                           // 13 and 14, but kept on success.
                                                           PhotoUtil.deleteCropFile();
                                                           break;
                                                       case 15:
                                                           showTips(getString(R.string.modify_userimge_success),
                                                                   handler);
                                                           // Depends on code 12 having arrived first; until
                                                           // then uploadedImage is still null.
                                                           userInfo.setUserimg(uploadedImage);
                                                           break;
                                                       default:
                                                           break;
                                                   }
                                               }
                                           };


    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile);
        // The caller must supply a UserInfoBean under "user_info", because initData reads it
        // straight away.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
        // Views must be found before initData fills them.
        findAndInitView();
        initData();

        // The receiver posts to handler, which already exists as a field initializer, so the
        // receiver can be registered before RoomManager is built.
        registerUploadReceiver();
        profileService = new RoomManager(this, handler);
        presenter = new EditUserInfoPresenter(this);
    }

    private void initData() {
        // 获取所有人都具备的内容
        birthday = userInfo.getBirthday();
        // 获取性别
        gender = userInfo.getSex();

        //获取用户称号
        eventTitleView.setText(userInfo.getUser_title());
        // The default round icon stays in headImageView until the image at userimg has loaded.
        DrawableTypeRequest builder = Glide.with(this)
                .load(userInfo.getUserimg());
        builder.placeholder(R.drawable.icon_user_round_default);
        builder.into(headImageView);

        userNameView.setText(userInfo.getName());
        nickNameView.setText(userInfo.getNickname());

        signatureView.setText(userInfo.getSignature());
        UserIconBinder.setGenderIcon(gender, genderView);
        LogUtil.log("debug_log", "ProfileSetActivity-->onCreate() 从sp中获取的生日 birthday=" + birthday);

        // Replaces the raw value with its display form, e.g. "1990-03-05 10:00:00" becomes "March
        // 05, 1990"; because of this, birthdayClick reads the raw value from userInfo again.
        birthday = formatBirthday(birthday);
        birthdayView.setText(birthday);
    }

    private void findAndInitView() {
        findView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.profile_edit_infoSubtitle));

        userNameView = (TextView) findViewById(R.id.profile_user_name);
        signatureView = (TextView) findViewById(R.id.signature);
        genderView = (ImageView) findViewById(R.id.gender);
        eventTitleView = (TextView) findViewById(R.id.profile_set_event_title);
        birthdayView = (TextView) findViewById(R.id.birthday);

        headImageView = (ImageView) findViewById(R.id.headImage);
        nickNameView = (TextView) findViewById(R.id.profile_nick_name);
    }

    /**
     * 选择拍照或相册来修改头像
     */
    private void showAvatarPicker() {
        // Option 0 opens the camera with request code 10 and option 1 opens the album with code
        // 11. Neither code has its own case in onActivityResult.
        DialogUtil.showListDialog(ProfileSetActivity.this, null,
                new String[] { getString(R.string.common_button_takePhoto),
                        getString(R.string.common_button_choosePhoto) }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (photoHelper == null) {
                                photoHelper = new PhotoUtil();
                            }
                            PhotoActivity.start(ProfileSetActivity.this, "camera", 10);
                            dialog.dismiss();
                        } else if (which == 1) {
                            if (photoHelper == null) {
                                photoHelper = new PhotoUtil();
                            }
                            PhotoActivity.start(ProfileSetActivity.this, "album", 11);
                            dialog.dismiss();
                        }
                    }
                }, getString(ics.datepicker.R.string.common_button_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onRequestDone() {
    }

    @Override
    public void onRequestFailed() {
    }

    /**
     * Guards against a receiver that was never created, e.g. when onDestroy runs without
     * registerUploadReceiver having been called.
     */
    private void unregisterUploadReceiver() {
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Returns "" for null, empty, "0" or unparsable input, and otherwise returns the "Month DD,
     * YYYY" form built by formatBirthdayDate.
     */
    private String formatBirthday(String date) {
        String formatBirth = "";
        if (TextUtils.isEmpty(date) || date.equals("0")) {
            return formatBirth;
        } else {
            try {
                Date birthday = dateFormat.parse(date);
                Calendar c = Calendar.getInstance();
                c.setTime(birthday);
                int year = c.get(Calendar.YEAR);
                // Zero-based, matching the indexing of monthNames.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);
                formatBirth = formatBirthdayDate(year, month, day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formatBirth;
    }

    /**
     * 点击修改姓名
     *
     * @param view
     */
    public void userNameClick(View view) {
        // The value currently on screen is passed as the starting text under the key
        // "ProfileSetActivity", the same key the signature and nickname screens receive.
        String userName = userNameView.getText().toString();
        Intent intent = new Intent(this, UserNameActivity.class);
        intent.putExtra("ProfileSetActivity", userName);
        startActivityForResult(intent, 106);
    }

    /**
     * 点击修改个性签名
     *
     * @param view
     */
    public void signatureClick(View view) {
        String signature = signatureView.getText().toString();
        Intent intent = new Intent(this, SignatureActivity.class);
        intent.putExtra("ProfileSetActivity", signature);
        startActivityForResult(intent, 104);
    }

    /**
     * 点击修改头像
     *
     * @param view
     */
    public void profilePictureClick(View view) {
        showAvatarPicker();
    }

    public void eventTitleClick(View view){
        // The title picker opens only when the bean holds at least one title; an empty or null
        // list shows a hint toast instead.
        if (userInfo.getUserTitleLists() != null && userInfo.getUserTitleLists().size() > 0) {
            EventTitleActivity.start(this, 107, 1112, userInfo);
        } else {
            ToastUtil2.show(this, getString(R.string.profile_edit_eventtitleHint));
        }
    }

    /**
     * 点击修改性别
     *
     * @param view
     */
    public void genderClick(View view) {
        Intent intent = new Intent(this, GenderActivity.class);
        // Passes the current code so GenderActivity can show the current choice.
        intent.putExtra("gender_number", gender);
        startActivityForResult(intent, 103);
    }

    /**
     * 点击修改生日
     *
     * @param view
     */
    public void birthdayClick(View view) {
        Intent intent = new Intent(ProfileSetActivity.this, BirthdayActivity.class);

        //页面表现为月份英文日期，这里还是获取生日返回出来，再跳转页面
        birthday = userInfo.getBirthday();
        intent.putExtra("profile_birthday", formatBirthday(birthday));
        intent.putExtra("user_info",userInfo);
        startActivityForResult(intent, 105);
    }

    /**
     * 点击nickName修改昵称
     *
     * @param view
     */
    public void nickNameClick(View view) {
        String nickName = nickNameView.getText().toString();
        Intent intent = new Intent(this, NickNameActivity.class);
        intent.putExtra("ProfileSetActivity", nickName);
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results update fields. Each request code matches the one used by the
        // click handler that opened the edit screen.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 106: // 用户名
                    String name = data.getStringExtra("edit_profile_user_name"); // 获取修改后的用户名字
                    userNameView.setText(name); // 设置修改后的用户名
                    userInfo.setName(name);
                    break;
                case 102:
                    String nickName = data.getStringExtra("edit_profile_nick_name");
                    nickNameView.setText(nickName);
                    userInfo.setNickname(nickName);
                    break;
                case 107:
                    // The whole bean is replaced by the one the title screen returns, so any
                    // changes that screen made carry over.
                    userInfo = (UserInfoBean)data.getSerializableExtra("user_info");
                    eventTitleView.setText(userInfo.getUser_title());
                    break;
                case 105:
                    String clickDate = data.getStringExtra("birthday");
                    // The bean is taken from the result as a whole. The text view changes only
                    // when a non-empty display string is returned, so an empty result leaves the
                    // old text.
                    userInfo = (UserInfoBean) data.getSerializableExtra("user_info");
                    if(!TextUtils.isEmpty(clickDate)){
                        birthdayView.setText(clickDate);
                    }
                    break;

                case 103: // 性别修改后结果码
                    gender = data.getIntExtra("gender_number", -1);
                    UserIconBinder.setGenderIcon(gender, genderView);
                    // Sent as a string, e.g. gender 1 becomes "1".
                    saveSex("" + gender);
                    userInfo.setSex(gender);
                    break;
                case 104:
                    String personInfo = data.getStringExtra("persion_info");
                    signatureView.setText(personInfo);
                    userInfo.setSignature(personInfo);
                    break;
                case 155:
                    // Shows the cropped image from the returned path, with no placeholder.
                    String crop =  data.getStringExtra("crop");
                    Glide.with(ProfileSetActivity.this)
                            .load(crop)
                            .into(headImageView);
                    break;
                default:
                    break;
            }
            // Runs for every RESULT_OK result, including request codes with no case, so
            // App.userInfo always points at the bean this screen holds.
            App.userInfo = userInfo;
        }
        // Checked apart from RESULT_OK and for any request code, so a crop result is shown no
        // matter which screen sent it.
        if (resultCode == 12) { // 执行截图完成 之后 显示图片
            LogUtil.log("debug_log", "ProfileSetActivity--> 截图完成 之后 显示图片");
            PhotoUtil.loadCropImage(headImageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further broadcasts from posting to handler while the service
        // and presenter are released.
        unregisterUploadReceiver();
        profileService.destroy();
        presenter.unsubscribeAll();
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the current bean, whether or not anything was edited.
        Intent intent = new Intent();
        intent.putExtra("user_info",userInfo);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Example: month 2, date 5 and year 1990 give "March 05, 1990". Days of 10 or more are not
     * padded.
     */
    private String formatBirthdayDate(int year, int month, int date) {
        StringBuilder builder = new StringBuilder();
        builder.append(monthNames[month]);
        builder.append(" ");
        if (date < 10) {
            builder.append("0");
        }
        builder.append(date).append(", ").append(year);
        return builder.toString();
    }

    private void registerUploadReceiver() {
        if (uploadReceiver == null) {
            uploadReceiver = new UploadResultReceiver();
        }
        // Only broadcasts with exactly this action reach the receiver.
        IntentFilter filter = new IntentFilter(
                "com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        registerReceiver(uploadReceiver, filter);
    }

    public class UploadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps the "type" extra to handler codes; unknown or missing values are ignored.
            String state = intent.getStringExtra("type");
            if ("upload_success".equals(state)) { // 头像上传成功
                String headAddress = intent.getStringExtra("headAddress");
                handler.obtainMessage(12, headAddress)
                        .sendToTarget();
            } else if ("upload_failue".equals(state)) {
                handler.obtainMessage(13).sendToTarget();
            } else if ("modify_failure".equals(state)) {
                // A missing error code becomes 0.
                int errorCode = intent.getIntExtra("error_response_code", 0);
                handler.obtainMessage(14, errorCode)
                        .sendToTarget();
            } else if ("modify_success".equals(state)) {
                handler.obtainMessage(15)
                        .sendToTarget();
            } else if ("uploading imgege".equals(state)) {
                handler.sendEmptyMessage(16);
            }
        }
    }

    private void saveSex(String sex) {
        JSONObject object = new JSONObject();
        try {
            object.put("sex", sex);
            profileService.updateUserInfo(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
