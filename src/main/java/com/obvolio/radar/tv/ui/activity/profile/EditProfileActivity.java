/*
 * Shows a user profile for editing: it fills the views from a UserInfoBean passed in the intent,
 * opens a sub-screen for each section and takes the updated bean back in onActivityResult, and
 * keeps the photos in a draggable grid. Each newly cropped photo starts uploading at once through
 * AvatarUploadPresenter, and uploadResults tracks its state. Pressing save sets the uploading
 * flag, so every later upload success runs saveImages again until no photo is still pending. Then
 * the URL list is sent through EditUserInfoPresenter. On success the bean gets the new URLs, is
 * returned as the RESULT_OK result and is stored in App.userInfo.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.region.AvatarUploadPresenter;
import com.obvolio.radar.tv.region.EditUserInfoPresenter;
import com.obvolio.radar.tv.region.ProfileConfigPresenter;
import com.obvolio.radar.tv.upload.callback.ActionView;
import com.obvolio.radar.tv.upload.callback.ProfileEditView;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.me.ProfileSetActivity;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.view.LabelView;
import com.obvolio.radar.tv.ui.view.drag.DraggableSquareView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.constellation.Constellation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditProfileActivity extends BaseNavActivity implements View.OnClickListener, ActionView, ProfileEditView {
    private EditUserInfoPresenter profileUpdater;
    private AvatarUploadPresenter imageUploader;
    /**
     * Ordered photo list mirrored from the draggable grid's listener, mixing remote URLs with
     * local crop paths; saveImages sends photos in this order and hasImageChanges compares against
     * it.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Upload state per local crop path: "" while the upload is in flight, the returned URL on
     * success, or "failed" after an error; saveImages waits only on "" entries.
     */
    private Map<String, String> uploadResults = new HashMap<>();
    /**
     * Set once save is pressed; from then on each upload success calls saveImages again, so the
     * save finishes when the last pending upload reports back.
     */
    private boolean uploading = false;
    /**
     * Remote URLs built by the latest saveImages pass, in grid order; onRequestDone writes them
     * into the bean's image list.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    private UserInfoBean userInfo;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private ProgressBar progressBar;
    private DraggableSquareView photoSquare;
    private LinearLayout baseInfoLayout;
    private TextView userNameView;
    private ImageView authorizedIcon;
    private TextView genderAgeView;
    private TextView constellationView;
    private TextView eventTitleView;
    private TextView nickNameView;
    private TextView aboutMeView;
    private TextView emotionView;
    private TextView workView;
    private TextView schoolView;
    private TextView hometownView;
    private TextView sportsHintView;
    private LabelView sportsLabel;
    private TextView musicHintView;
    private LabelView musicLabel;
    private TextView foodHintView;
    private LabelView foodLabel;
    private TextView movieHintView;
    private LabelView movieLabel;
    private TextView booksHintView;
    private LabelView booksLabel;
    private TextView travelHintView;
    private LabelView travelLabel;
    private TextView personalityHintView;
    private LabelView personalityLabel;

    /**
     * Binds every view field and sets the nav title and save text; it must run before setListener
     * and bindUserInfo, which both use these fields.
     */
    private void initViews() {
        setTitle2(getString(R.string.profile_edit_title));
        setRightText2(getString(R.string.common_button_save));
        progressBar = (ProgressBar) findViewById(R.id.edit_profile_progress_bar);
        photoSquare = (DraggableSquareView) findViewById(R.id.edit_profile_drag_square);
        baseInfoLayout = (LinearLayout) findViewById(R.id.edit_profile_base_information);
        userNameView = (TextView) findViewById(R.id.edit_profile_user_name);
        authorizedIcon = (ImageView) findViewById(R.id.edit_profile_authorized_iv);
        ImageView streamerLevel = (ImageView) findViewById(R.id.edit_profile_streamer_level);
        ImageView consumeLevel = (ImageView) findViewById(R.id.edit_profile_consume_level);
        genderAgeView = (TextView) findViewById(R.id.edit_profile_gender_and_age);
        constellationView = (TextView) findViewById(R.id.edit_profile_constellation);
        eventTitleView = (TextView) findViewById(R.id.edit_profile_event_title);
        nickNameView = (TextView) findViewById(R.id.edit_profile_nick_name);

        // Tapping the base-information block opens ProfileSetActivity with request code 100 (see
        // onClick).
        baseInfoLayout.setOnClickListener(this);

        //begin--------------------- other information label
        sportsHintView = (TextView) findViewById(R.id.edit_profile_sports_hint);
        sportsLabel = (LabelView) findViewById(R.id.edit_profile_sports);
        musicHintView = (TextView) findViewById(R.id.edit_profile_music_hint);
        musicLabel = (LabelView) findViewById(R.id.edit_profile_music);
        foodHintView = (TextView) findViewById(R.id.edit_profile_favorite_food_hint);
        foodLabel = (LabelView) findViewById(R.id.edit_profile_favorite_food);
        movieHintView = (TextView) findViewById(R.id.edit_profile_favorite_movie_hint);
        movieLabel = (LabelView) findViewById(R.id.edit_profile_favorite_movie);
        booksHintView = (TextView) findViewById(R.id.edit_profile_books_hint);
        booksLabel = (LabelView) findViewById(R.id.edit_profile_books);
        travelHintView = (TextView) findViewById(R.id.edit_profile_travel_hint);
        travelLabel = (LabelView) findViewById(R.id.edit_profile_travel);
        //end------------------------ other information label

        personalityLabel = (LabelView) findViewById(R.id.edit_profile_personality);
        personalityHintView = (TextView) findViewById(R.id.edit_profile_personality_hint);

        hometownView = (TextView) findViewById(R.id.profile_home_town);
        aboutMeView = (TextView) findViewById(R.id.profile_about_me);
        emotionView = (TextView) findViewById(R.id.profile_emotion);
        workView = (TextView) findViewById(R.id.profile_work);
        schoolView = (TextView) findViewById(R.id.profile_school);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views first, then listeners that need them, then the bean and its
        // binding.
        initViews();
        setListener();
        // May be null if the caller passed no bean; bindUserInfo and onClick then do nothing.
        userInfo = (UserInfoBean) this.getIntent().getSerializableExtra("user_info");
        new ProfileConfigPresenter().initSubscriptions();
        bindUserInfo();

        profileUpdater = new EditUserInfoPresenter(this);
        imageUploader = new AvatarUploadPresenter(this);

        if (userInfo != null) {
            List<String> strings = userInfo.getUserImageList();
            if ( strings != null ) {
                for (String string : strings) {
                    // Existing photos get no uploadResults entry, so saveImages keeps them only if
                    // their URL contains "uploads".
                    photoSquare.addImage(-1, string, false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both presenters; this relies on onCreate having created them.
        profileUpdater.unsubscribeAll();
        imageUploader.unsubscribeAll();
    }

    /**
     * Compares the grid list with the bean's original image list position by position, so
     * reordering counts as a change; for example, original [a, b] and grid [b, a] differ at index
     * 0 and give true. A size difference also gives true, and a null bean or null list gives
     * false.
     */
    private boolean hasImageChanges() {
        boolean result = false;
        if (userInfo != null && userInfo.getUserImageList() != null) {
            if (userInfo.getUserImageList().size() == imageList.size()) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (!userInfo.getUserImageList().get(i).equals(imageList.get(i))) {
                        result = true;
                    }
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onRequestFailed() {
        LogUtil.log("debug_log", "EditProfileActivity --> 修改用户信息失败");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRequestDone() {
        LogUtil.log("debug_log", "EditProfileActivity --> 修改用户信息成功");
        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        userInfo.setUserImageList(uploadedUrls);
        setResult(RESULT_OK, intent);
        finish();
        App.userInfo = userInfo;
        progressBar.setVisibility(View.GONE);
        // Each sent URL is logged only when the logging flag is on.
        if (FeatureFlags.enableLogging) {
            for (String s : uploadedUrls) {
                LogUtil.log("debug_log", "EditProfileActivity --> url = " + s);
            }
        }
    }


    /**
     * Returns the bean as received, or as last replaced by a sub-screen, with RESULT_OK and
     * without sending any photo change.
     */
    private void returnUserInfo() {
        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs from the save button and again from each upload success while uploading is true; it
     * only sends once no local photo is still mapped to "".
     */
    private void saveImages() {
        LogUtil.log("debug_log", "EditProfileActivity --> saveImage()");
        // Without a bean there is nothing to update.
        if ( userInfo == null ) {
            return;
        }
        // An empty grid shows the photo-required dialog and leaves uploading unset.
        if (imageList.size() == 0) {
            showPhotoRequiredDialog();
            return;
        }

        // Set before the pending check so that onEditSuccess can resume this save when a pending
        // upload completes.
        uploading = true;
        progressBar.setVisibility(View.VISIBLE);

        // wait until every local image has an upload result
        boolean result = true;
        for (String s : imageList) {
            // Only a local path mapped to "" blocks the send; "failed" and a path with no entry do
            // not. Example: [u1 containing "uploads", /crop/a mapped to "", /crop/b mapped to
            // url-b] gives false, so the progress bar stays until /crop/a reports back.
            if (uploadResults.containsKey(s) && TextUtils.isEmpty(uploadResults.get(s)) && !s.contains("uploads")) {
                result = false;
            }
        }
        if (result) {
            JsonArray jsonArray = new JsonArray();
            // Cleared so that a repeated pass does not append URLs twice.
            uploadedUrls.clear();
            // Entries containing "uploads" go in as they are, local paths are replaced by their
            // returned URL, and failed or unresolved paths are left out. Example: [u1, /crop/a
            // "failed", /crop/b url-b] gives [u1, url-b], size 2, so the request is sent.
            for (String s : imageList) {
                if ( s.contains("uploads")) {
                    jsonArray.add(s);
                    uploadedUrls.add(s);
                } else {
                    if (!TextUtils.isEmpty(uploadResults.get(s))
                            && !"failed".equals(uploadResults.get(s))) {
                        jsonArray.add(uploadResults.get(s));
                        uploadedUrls.add(uploadResults.get(s));
                    }
                }
            }
            LogUtil.log("debug_log", "EditProfileActivity--> 修改头像地址 = " + jsonArray.toString() );
            // The request is sent only for 1 to 6 images. Outside that range nothing is sent and
            // the progress bar is hidden; with no images the photo dialog is shown.
            if (jsonArray.size() > 0 && jsonArray.size() <= 6) {
                // Stores the time of this photo update in preferences before the request goes out.
                PrefsUtil.putLong(this, "modify_userimg_timestamps", System.currentTimeMillis());
                profileUpdater.updateUseImage(jsonArray.toString());
            } else {
                progressBar.setVisibility(View.GONE);
                if (jsonArray.size() == 0) {
                    showPhotoRequiredDialog();
                }
            }
        }
    }

    /**
     * Copies the bean into the views and does nothing when the bean is null; getMeDetail() is used
     * without a check, so the bean must carry a detail object. It runs from onCreate and after a
     * sub-screen returns RESULT_OK.
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            String eventTitle = userInfo.getUser_title();
            // A null or empty title hides the title row instead of showing blank text.
            if (TextUtils.isEmpty(eventTitle)) {
                eventTitleView.setVisibility(View.GONE);
            } else {
                eventTitleView.setText(eventTitle);
                eventTitleView.setVisibility(View.VISIBLE);
            }
            UserInfoViews.setAtName(userInfo.getName(), userNameView);
            // With no nickname, shows a "+ " prompt to add one.
            if (TextUtils.isEmpty(userInfo.getNickname())) {
                nickNameView.setText("+ " + App.getAppContext().getString(R.string.Profile_edit_addname));
            } else {
                nickNameView.setText(userInfo.getNickname());
            }

            // The badge shows only when getIs_real() returns 1; any other value hides it.
            authorizedIcon.setVisibility(userInfo.getIs_real() == 1 ? View.VISIBLE : View.GONE);

            UserInfoViews.setGenderIcon(this, userInfo, genderAgeView);
            String birthday = userInfo.getBirthday();
            UserInfoViews.setBirthdayText(birthday, constellationView);
            // The constellation index derived from the birthday string picks the background icon.
            int index = Constellation.getConstellationIndex(birthday);
            constellationView.setBackgroundResource(Constellation.getMeConstellationIcon(index));

            aboutMeView.setText(userInfo.getSignature());
            emotionView.setText(userInfo.getMeDetail().getLoveState());
            workView.setText(userInfo.getMeDetail().getWork());
            schoolView.setText(userInfo.getMeDetail().getEducation());
            hometownView.setText(userInfo.getMeDetail().getAddress());

            List<String> sports = userInfo.getMeDetail().getSports();
            List<String> musics = userInfo.getMeDetail().getMusics();
            List<String> foodsList = userInfo.getMeDetail().getFoods();
            List<String> moviesList = userInfo.getMeDetail().getMovies();
            List<String> booksList = userInfo.getMeDetail().getBooks();
            List<String> travelsList = userInfo.getMeDetail().getTravels();
            List<String> commentLabels = userInfo.getMeDetail().getCommentLabel();
            // Each interest group follows the same pattern: a non-empty list clears the old labels
            // first, so a rebind after a sub-screen does not duplicate them, then adds each entry
            // and shows the labels in place of the hint. A null or empty list hides the labels and
            // shows the hint without clearing.
            if (sports != null && sports.size() > 0) {
                sportsLabel.clearLabels();
                for (String sport : sports) {
                    sportsLabel.addLabel(sport);
                    setSportsVisible(View.VISIBLE);
                }
            } else {
                setSportsVisible(View.GONE);
            }
            if (musics != null && musics.size() > 0) {
                musicLabel.clearLabels();
                for (String music : musics) {
                    musicLabel.addLabel(music);
                    setMusicVisible(View.VISIBLE);
                }
            } else {
                setMusicVisible(View.GONE);
            }
            if (foodsList != null && foodsList.size() > 0) {
                foodLabel.clearLabels();
                for (String food : foodsList) {
                    foodLabel.addLabel(food);
                    setFoodVisible(View.VISIBLE);
                }
            } else {
                setFoodVisible(View.GONE);
            }
            if (moviesList != null && moviesList.size() > 0) {
                movieLabel.clearLabels();
                for (String movie : moviesList) {
                    movieLabel.addLabel(movie);
                    setMovieVisible(View.VISIBLE);
                }
            } else {
                setMovieVisible(View.GONE);
            }
            if (booksList != null && booksList.size() > 0) {
                booksLabel.clearLabels();
                for (String s : booksList) {
                    booksLabel.addLabel(s);
                    setBooksVisible(View.VISIBLE);
                }
            } else {
                setBooksVisible(View.GONE);
            }
            if (travelsList != null && travelsList.size() > 0) {
                travelLabel.clearLabels();
                for (String s : travelsList) {
                    travelLabel.addLabel(s);
                    setTravelVisible(View.VISIBLE);
                }
            } else {
                setTravelVisible(View.GONE);
            }
            if (commentLabels != null && commentLabels.size() > 0) {
                personalityLabel.clearLabels();
                for (String s : commentLabels) {
                    personalityLabel.addLabel(s);
                    setPersonalityVisible(View.VISIBLE);
                }
            } else {
                setPersonalityVisible(View.GONE);
            }

        }
    }

    @Override
    public void onRightClick() {
        saveImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 12 carries a crop path under "crop". The photo goes into the grid and is
        // marked "" as pending, and its upload starts at once; that "" entry is what makes
        // saveImages wait.
        if (resultCode == 12) {
            String cropImgPath = data.getStringExtra("crop");
            LogUtil.log("debug_log", "EditProfileActivity--> 截图 复制地址 cropImgPath = " + cropImgPath);

            photoSquare.addImage(-1, cropImgPath, false);
            uploadResults.put(cropImgPath, "");

            imageUploader.uploadHeadPortrait(cropImgPath);
        } else if (resultCode == RESULT_OK) {
            userInfo = (UserInfoBean) data.getSerializableExtra("user_info");
            bindUserInfo();
        } else if (resultCode == 103
                || resultCode == 102) {
            // Codes 103 and 102 return the chosen text under "chose" plus the bean; only the
            // hometown view is refreshed, with no full rebind.
            String chose = data.getStringExtra("chose");
            userInfo = (UserInfoBean) data.getSerializableExtra("user_info");
            hometownView.setText(chose);
        }
        // This runs after the branch above, so with RESULT_OK it reads the love state from the
        // bean just returned and sends it through updateRelationship.
        if (requestCode == 1113
                && resultCode == RESULT_OK) {
            String loveState = userInfo.getMeDetail().getLoveState();
            profileUpdater.updateRelationship(loveState);
        }
    }


    @Override
    public void onEditSuccess(String filePath, String resultUrl) {
        LogUtil.log("debug_log", "EditProfileActivity --> onUploadSuccess()  filePath = " + filePath);
        uploadResults.put(filePath, resultUrl);
        if (uploading) {
            saveImages();
        }
    }

    @Override
    public void onEditError(String filePath) {
        LogUtil.log("debug_log", "EditProfileActivity --> onUploadFail()  filePath = " + filePath);
        uploadResults.put(filePath, "failed");
        imageUploader.uploadHeadPortrait(filePath);
    }

    /**
     * "Stay" only closes the dialog; "Discard" returns the bean without sending photo changes.
     * Back and outside taps are disabled, so the user must choose one.
     */
    private void showDiscardDialog() {
        String title = getString(R.string.profile_edit_backTitle);
        String message = getString(R.string.profile_edit_backContent);
        Dialog dialog = DialogUtil.showTwoButtonDialog(this, title, message,
                getString(R.string.common_button_stay),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.common_button_discard),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnUserInfo();
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shown when no photo would be sent; it has a single OK button and cannot be dismissed by back
     * or an outside tap.
     */
    private void showPhotoRequiredDialog() {
        Dialog dialog = DialogUtil.showConfirmDialog(this,
                null,
                getString(R.string.profile_alert_photo),
                getString(R.string.common_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        if (hasImageChanges()) {
            showDiscardDialog();
        } else {
            returnUserInfo();
        }
    }

    /**
     * Each section row routes to onClick. The grid listener is the only place that updates
     * imageList.
     */
    private void setListener() {
        findViewById(R.id.edit_profile_about_me_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_emotion_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_work_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_education_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_hometown_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_personality_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_sports_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_music_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_favorite_food_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_favorite_movie_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_books_root).setOnClickListener(this);
        findViewById(R.id.edit_profile_travel_root).setOnClickListener(this);

        photoSquare.setListener(new DraggableSquareView.OnListChangedListener() {
            @Override
            public void onListChanged(List<String> result) {
                // Replaces the contents instead of the reference, so imageList stays the same list
                // object.
                imageList.clear();
                imageList.addAll(result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No sub-screen opens while the bean is null.
        if (userInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.edit_profile_base_information:
                Intent intent = new Intent(this, ProfileSetActivity.class);
                intent.putExtra("user_info", userInfo);
                startActivityForResult(intent, 100);
                break;
            // Per the start signature, this opens EventTitleActivity with request code 108 and
            // type 1113, the relationship mode.
            case R.id.edit_profile_emotion_root:
                EventTitleActivity.start(this,
                        108,
                        1113,
                        userInfo);
                break;
            case R.id.edit_profile_work_root:
                // Work, education and about-me share ProfileInputTextActivity; the second argument
                // tells them apart and the current text is passed in.
                ProfileInputTextActivity.start(this,
                        1,
                        userInfo.getMeDetail().getWork(),
                        userInfo);
                break;
            case R.id.edit_profile_education_root:
                ProfileInputTextActivity.start(this,
                        2,
                        userInfo.getMeDetail().getEducation(),
                        userInfo);
                break;
            case R.id.edit_profile_hometown_root:
                // Hometown opens with request code 1000 and the bean under "user_info".
                Intent intent1 = new Intent(this, ProfileHometownActivity.class);
                intent1.putExtra("user_info", userInfo);
                startActivityForResult(intent1, 1000);
                break;
            case R.id.edit_profile_about_me_root:
                ProfileInputTextActivity.start(this,
                        3,
                        userInfo.getSignature(),
                        userInfo);

                break;
            case R.id.edit_profile_sports_root:
                // Each interest section opens ProfileInterestActivity with its own selector from
                // 11 to 17.
                ProfileInterestActivity.start(this, 11, userInfo);
                break;
            case R.id.edit_profile_music_root:
                ProfileInterestActivity.start(this, 12, userInfo);
                break;
            case R.id.edit_profile_favorite_food_root:
                ProfileInterestActivity.start(this, 13, userInfo);
                break;
            case R.id.edit_profile_favorite_movie_root:
                ProfileInterestActivity.start(this, 14, userInfo);
                break;
            case R.id.edit_profile_books_root:
                ProfileInterestActivity.start(this, 15, userInfo);
                break;
            case R.id.edit_profile_travel_root:
                ProfileInterestActivity.start(this, 16, userInfo);
                break;
            case R.id.edit_profile_personality_root:
                ProfileInterestActivity.start(this, 17, userInfo);
                break;

        }
    }

    /**
     * VISIBLE shows the label view and hides its hint, and any other value does the reverse, so
     * exactly one of the two is shown; the six setters below follow the same pattern.
     */
    private void setSportsVisible(int visible) {
        if (visible == View.VISIBLE) {
            sportsLabel.setVisibility(View.VISIBLE);
            sportsHintView.setVisibility(View.GONE);
        } else {
            sportsLabel.setVisibility(View.GONE);
            sportsHintView.setVisibility(View.VISIBLE);
        }
    }

    private void setMusicVisible(int visible) {
        if (visible == View.VISIBLE) {
            musicLabel.setVisibility(View.VISIBLE);
            musicHintView.setVisibility(View.GONE);
        } else {
            musicLabel.setVisibility(View.GONE);
            musicHintView.setVisibility(View.VISIBLE);
        }
    }

    private void setFoodVisible(int visible) {
        if (visible == View.VISIBLE) {
            foodLabel.setVisibility(View.VISIBLE);
            foodHintView.setVisibility(View.GONE);
        } else {
            foodLabel.setVisibility(View.GONE);
            foodHintView.setVisibility(View.VISIBLE);
        }
    }

    private void setMovieVisible(int visible) {
        if (visible == View.VISIBLE) {
            movieLabel.setVisibility(View.VISIBLE);
            movieHintView.setVisibility(View.GONE);
        } else {
            movieLabel.setVisibility(View.GONE);
            movieHintView.setVisibility(View.VISIBLE);
        }
    }

    private void setBooksVisible(int visible) {
        if (visible == View.VISIBLE) {
            booksLabel.setVisibility(View.VISIBLE);
            booksHintView.setVisibility(View.GONE);
        } else {
            booksLabel.setVisibility(View.GONE);
            booksHintView.setVisibility(View.VISIBLE);
        }
    }

    private void setTravelVisible(int visible) {
        if (visible == View.VISIBLE) {
            travelLabel.setVisibility(View.VISIBLE);
            travelHintView.setVisibility(View.GONE);
        } else {
            travelLabel.setVisibility(View.GONE);
            travelHintView.setVisibility(View.VISIBLE);
        }
    }

    private void setPersonalityVisible(int visible) {
        if (visible == View.VISIBLE) {
            personalityLabel.setVisibility(View.VISIBLE);
            personalityHintView.setVisibility(View.GONE);
        } else {
            personalityLabel.setVisibility(View.GONE);
            personalityHintView.setVisibility(View.VISIBLE);
        }
    }
}
