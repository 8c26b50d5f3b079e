/*
 * Screen for writing a post with text, a set of photos or one video, an optional location, and
 * inline @friend and #tag mentions. Media comes from the launch intent or from picker and camera
 * results handled in onActivityResult. Those results go through updateImages and updateVideoView,
 * which keep imagePaths, imageInfos, videoPath and the submit button in step. MentionHighlighter
 * watches the editor and calls back through MentionRuleImpl and the MentionListener methods, which
 * recognise mentions and drive the filtered tag list. The right text submits photos through
 * submitMoment, or the video through submitVideo when there are no photos, and then finishes.
 * Location comes from the picker activity or from LocationHelper fixes resolved by
 * LocationMessenger, and its state is tracked in the bits of locationFlags.
 */
package com.obvolio.radar.tv.flow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageInfo;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.api.LocationApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.flow.bean.up.FlowContentHolder;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.flow.convert.CameraFileUtil;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.flow.convert.LocationHelper;
import com.obvolio.radar.tv.flow.mention.MentionHighlighter;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.partner.ui.activity.PartnerBaseActivity;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.service.location.messenger.LocationMessenger;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.CollectionUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.obvolio.radar.tv.util.permission.helper.PermissionHelper;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.widget.SelectionEditText;
import com.obvolio.radar.tv.widget.SwipeBackHelper;
import com.obvolio.radar.tv.widget.SwipeBackLayout;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.bean.Video;

public class FlowCreationActivity extends PartnerBaseActivity implements View.OnClickListener, MentionHighlighter.MentionListener {
    private static final String TAG = FlowCreationActivity.class.getSimpleName();
    /**
     * Each request code below is matched in onActivityResult or by a permission-callback
     * annotation, so no two codes may share a value.
     */
    private static final int CODE_VIDEO_EDITOR = 52;
    /**
     * Cap on photos per post. It also decides whether the add tile follows the photos in the grid:
     * 9 paths give 9 photo cells and no add tile.
     */
    private static final int MAX_COUNT = 9;
    private static final int REQ_PHOTO = 50;
    private static final int REQ_EDITOR_PHOTO = 666;
    private static final int REQ_TAKE_PHOTO = 101;
    private static final int REQ_ALBUM = 102;
    private static final int REQ_CAMERA = 51;
    private static final int REQ_LOCATION = 103;
    private static final int REQ_LOCATION_PICK = 60;
    private static final int REQ_VIDEO_PERMISSION = 104;
    private static final int REQ_PHOOT_PERMISSION = 30;
    private static final int REQ_CAMERA_VIDEO = 53;
    private static final int REQ_CHOOSE_HASHTAG = 61;

    /**
     * File returned by the camera launcher. A successful REQ_CAMERA result appends its path to the
     * photos; any other result deletes the file if it exists. Both branches then reset the field
     * to null.
     */
    private File cameraFile;
    private ImageGrid imageGrid;
    private FrameLayout videoContainer;
    private ImageView videoThumbnailView;
    private ImageView videoPlay;
    private ViewGroup locationLayout;
    private TextView leftText, rightText, locationText;
    private ImageView portrait, locationIcon;
    // Bit 0x01: location enabled, bit 0x02: location resolved
    private int locationFlags = 1;
    private String location;
    private double latitude, longitude;
    /**
     * Cells shown by the image grid: one entry per path in imagePaths, followed by addInfo while
     * there are fewer than MAX_COUNT photos. For example, 3 paths give 4 cells, and the last one
     * is the add tile.
     */
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    /**
     * Local paths of the selected photos. This list is sent with the post and given to the photo
     * picker as its pre-selected set.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Shared add tile. Only its resourceId is set (in initViews), so thumbnailUrl stays null and
     * the grid's loader draws the add drawable for it.
     */
    private ImageInfo addInfo = new ImageInfo();
    /**
     * Scratch buffers that dispatchTouchEvent reuses for each ACTION_DOWN hit test.
     */
    private int[] locationOnScreen = new int[2];
    private Rect touchRect = new Rect();
    private static final int CODE_VIDEO_CAMERA = 54;
    private me.nereo.multi_image_selector.util.ThumbnailLoader thumbnailLoader;
    private int fromType;
    private String videoPath;
    private String videoThumbnailPath;
    /**
     * Video path returned by the picker or editor results; a CODE_VIDEO_CAMERA result later uses
     * it as the thumbnail path.
     */
    private String pendingVideoPath;
    private FrameLayout container;
    private SelectionEditText postEditor;
    private View hashTagParent;
    private View hashTagChooser;
    private RecyclerView hashTagRecycler;
    private HashTagAdapter hashTagAdapter;
    private MentionHighlighter mentionHighlighter;
    private Pattern mentionPattern;
    /**
     * Uids picked in the contact selector, added by addFriendMention.
     */
    private Set<String> selectedUids = new HashSet<>();
    /**
     * Names inserted through insertText. isFriendName accepts these even when they are not in
     * friends.
     */
    private Set<String> insertedMentions = new HashSet<>();
    private SwipeBackHelper swipeBackHelper;
    private List<NimUserInfo> friends = new ArrayList<>();
    /**
     * Names of the user's teams, filled in onCreate before initViews builds the tag adapter from a
     * copy of this list. isTeamTag and showHashTagPanel also read it.
     */
    private List<String> teamNames = new ArrayList<>();
    private LinearLayout editorParent;
    /**
     * Lowest top margin, in pixels, for the tag chooser; onCreate sets it to 120dp.
     */
    private int topMarginMin = 0;
    private Dialog listDialog;
    private Dialog discardDialog;
    private Rect insetsRect = new Rect();
    private cn.fenranix.library.image.ImageGridAdapter imageGridAdapter;
    private LocationHelper locationHelper;
    private LocationMessenger messenger;
    /**
     * Created in onCreate only if it is still null.
     */
    FlowApiManager api;

    /**
     * Appends one photo by copying the list and passing the copy to updateImages. updateImages
     * clears imagePaths before refilling it, so passing imagePaths itself would leave it empty.
     * Null or empty paths are ignored.
     */
    private void addImagePath(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        ArrayList<String> list = new ArrayList<>(imagePaths);
        list.add(path);
        updateImages(list);
    }

    /**
     * Accepts a name inserted through the contact picker, or any friend's name compared exactly
     * and case-sensitively with TextUtils.equals.
     */
    private boolean isFriendName(String name) {
        if (insertedMentions.contains(name)) {
            return true;
        }
        int size = friends.size();
        for (int index = 0; index < size; index++) {
            final NimUserInfo user = friends.get(index);
            if (TextUtils.equals(user.getName(), name)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Team names may be stored with or without a leading '#', so both forms are checked: the word
     * 'food' matches either '#food' or 'food'.
     */
    private boolean isTeamTag(String word) {
        String target = "#" + word;
        return teamNames.contains(target) || teamNames.contains(word);
    }

    /**
     * Records the name so isFriendName accepts it later even if the user is not in friends. It
     * then inserts the name and a trailing space at the cursor.
     */
    private void insertText(String text) {

        insertedMentions.add(text);
        Editable editable = postEditor.getText();
        int index = postEditor.getSelectionStart();
        editable.replace(index, index, text + " ");
    }

    /**
     * Returns whether the back press was consumed. The first call builds the dialog through
     * showTwoButtonDialog and returns true. Later calls show the cached dialog again, or return
     * false when it is already showing, so onBackPressed falls through to the default handling.
     * Confirming finishes the screen with the slide animation.
     */
    private boolean showDiscardDialog() {
        if (discardDialog == null) {
            discardDialog = DialogUtil.showTwoButtonDialog(this, null, getString(R.string.flow_dialog_discard_flow_message), getString(R.string.flow_dialog_discard_flow_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                }
            }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return true;
        } else if (discardDialog.isShowing()) {
            return false;
        } else {
            discardDialog.show();
            return true;
        }
    }

    /**
     * Compiled once and cached; group 1 is empty. The first alternative matches '@' plus the
     * shortest run of non-space characters other than '@' and '#' that is followed by whitespace.
     * The second matches '#' plus characters that are not whitespace, not in the listed ASCII and
     * full-width punctuation, and not in the excluded symbol ranges.
     */
    private Pattern getMentionPattern() {
        if (mentionPattern == null) {
            mentionPattern = Pattern.compile("()((@[\\S&&[^@#]]+?(?=\\s+?))|" +
                    "(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？]" +
                    "&&[^\ud83c\udc00-\ud83c\udfff]" +
                    "&&[^\ud83d\udc00-\ud83d\udfff]" +
                    "&&[^\u2600-\u27ff]]+(?=$?)))");
        }

        return mentionPattern;
    }

    /**
     * Both location permissions are requested together. Only a grant reaches
     * onLocationPermissionGranted, which opens the place picker.
     */
    private void requestLocationPermission() {
        PermissionHelper.requestPermissions(this, REQ_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * Hides both the parent overlay (whose own click calls this) and the list. It also drops any
     * active filter, so the next showing starts from the full list.
     */
    private void hideHashTagChooser() {
        hashTagParent.setVisibility(View.GONE);
        hashTagChooser.setVisibility(View.GONE);
        hashTagAdapter.clearFilter();
    }

    /**
     * A non-null KEY_EXTRA_FILES list selects photo mode; otherwise the video extras are read. An
     * intent from createHashTagIntent carries neither, so imagePaths and videoPath both stay empty
     * and the grid shows only the add tile.
     */
    private void readIntent() {
        Intent intent = getIntent();
        ArrayList<String> files = intent.getStringArrayListExtra("KEY_EXTRA_FILES");
        if (files != null) {
            imagePaths.addAll(files);
        } else {
            videoPath = intent.getStringExtra("KEY_EXTRA_VIDEO_PATH");
            videoThumbnailPath = intent.getStringExtra("KEY_EXTRA_VIDEO_THUMBNAIL");
            intent.getLongExtra("KEY_EXTRA_VIDEO_DURATION", 0L);
        }

        fromType = intent.getIntExtra("KEY_EXTRA_FROM", 0);
    }

    /**
     * Rebuilds imageInfos from imagePaths and sets the submit button. With no photos and no video,
     * only the add tile remains and submit is disabled. initViews calls this before the adapter
     * receives imageInfos.
     */
    private void refreshImages() {
        if (imagePaths.isEmpty() && TextUtils.isEmpty(videoPath)) {
            imageInfos.clear();
            imageInfos.add(addInfo);
            rightText.setEnabled(false);
            rightText.setTextColor(getResources().getColor(R.color.flow_dark));
        } else {
            rightText.setEnabled(true);
            rightText.setTextColor(getResources().getColor(R.color.flow_mark));
            imageInfos.clear();
            for (String path : imagePaths) {
                ImageInfo info = new ImageInfo();
                info.thumbnailUrl = path;
                imageInfos.add(info);
            }
            if (imageInfos.size() < MAX_COUNT) {
                imageInfos.add(addInfo);
            }
            updateVideoView();
        }
    }

    /**
     * Must run after readIntent and after teamNames is filled, because it builds the tag adapter
     * from teamNames and picks the grid or the video view from videoPath.
     */
    private void initViews() {
        hashTagChooser = findViewById(R.id.container_hash_tag_chooser);
        hashTagParent = findViewById(R.id.hash_tag_parent);
        hashTagRecycler = hashTagChooser.findViewById(R.id.rv_hash_tag);
        hashTagRecycler.setLayoutManager(new LinearLayoutManager(this));
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder builder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this);
        builder.marginResId(R.dimen.spacing_medium_bt, R.dimen.spacing_medium_bt);
        builder.color(Color.parseColor("#ff8ab1"));
        builder.size(ScreenUtil.dp2px(this, .66f));
        hashTagRecycler.addItemDecoration(builder.build());
        hashTagAdapter = new HashTagAdapter(teamNames);
        hashTagRecycler.setAdapter(hashTagAdapter);
        container = findViewById(R.id.fl_container);
        // The container is laid out fullscreen (see setSystemUiVisibility below), so the top inset
        // is applied as padding here. The bottom inset, which includes the keyboard, shrinks the
        // chooser so it ends above it.
        ViewCompat.setOnApplyWindowInsetsListener(container, new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, final WindowInsetsCompat insets) {
                LogUtil.d(TAG, "ViewCompat onApplyWindowInsets: " + insets.getSystemWindowInsetBottom() + ", " + insets.getSystemWindowInsetLeft() + ", " + insets.getSystemWindowInsetRight() + ", " + insets.getSystemWindowInsetTop());

                LogUtil.d(TAG, "ViewCompat onApplyWindowInsets:Stable " + insets.getStableInsetBottom() + ", " + insets.getStableInsetLeft() + ", " + insets.getStableInsetRight() + ", " + insets.getStableInsetTop());
                insetsRect.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                container.setPadding(container.getPaddingLeft(), insets.getSystemWindowInsetTop(), container.getPaddingRight(), container.getPaddingBottom());
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hashTagChooser.getLayoutParams();
                int bottomKeyboardHeight = insets.getSystemWindowInsetBottom();
                if (ViewCompat.isLaidOut(container)) {
                    // Example: container height 1800, top padding 60, topMargin 400 and a bottom
                    // inset of 800 leave 540 pixels, so a taller chooser is cut to 540. Nothing is
                    // capped before the container's first layout, because its height is not known
                    // until then.
                    int hashTagMax = container.getHeight() - container.getPaddingTop() - lp.topMargin - bottomKeyboardHeight;
                    if (lp.height > hashTagMax) {
                        lp.height = hashTagMax;
                    }
                    hashTagChooser.setLayoutParams(lp);
                }
                return insets;
            }
        });

        container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        leftText = findViewById(R.id.text_left);
        rightText = findViewById(R.id.text_right);
        portrait = findViewById(R.id.portrait);
        // The portrait is loaded only when the cached user and the image URL both exist; otherwise
        // the view keeps its layout default.
        if (App.userInfo != null && App.userInfo.getUserimg() != null) {
            com.bumptech.glide.DrawableRequestBuilder options = Glide.with(this).load(App.userInfo.getUserimg());
            options.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation2(this, 3f)});
            options.placeholder(R.drawable.ic_flow_like_portrait);
            options.into(portrait);
        }
        imageGrid = findViewById(R.id.expandable_image_grid);
        videoContainer = findViewById(R.id.video_container);
        videoThumbnailView = findViewById(R.id.video_thumbnail);
        videoPlay = findViewById(R.id.video_play);
        locationLayout = findViewById(R.id.location_layout);
        locationIcon = findViewById(R.id.location_icon);
        locationText = findViewById(R.id.location_text);
        new Handler();
        postEditor = findViewById(R.id.post_editor);
        editorParent = findViewById(R.id.ll_editor_parent);
        // The highlighter takes its rules from MentionRuleImpl and reports back through this
        // activity's MentionListener callbacks; attach() connects it to the editor.
        mentionHighlighter = new MentionHighlighter(postEditor, 300, new MentionRuleImpl());
        mentionHighlighter.setListener(this);
        mentionHighlighter.attach();
        imageGridAdapter = new cn.fenranix.library.image.ImageGridAdapter();
        imageGrid.setImageLoader(new cn.fenranix.library.image.ImageLoader() {
            @Override
            public void load(Context context, ImageView imageView, ImageInfo imageInfo) {
                // Photo cells hold a path in thumbnailUrl. Only the add tile has it null, so the
                // tile is drawn from its resourceId.
                if (imageInfo.thumbnailUrl == null) {
                    Glide.with(FlowCreationActivity.this).load(Integer.valueOf(imageInfo.resourceId)).into(imageView);
                } else {
                    Glide.with(FlowCreationActivity.this).load(imageInfo.thumbnailUrl).into(imageView);
                }
            }
        });
        // Sets the add tile's drawable. refreshImages then fills imageInfos, and the adapter
        // receives that list next.
        addInfo.resourceId = R.drawable.ic_flow_add;
        refreshImages();
        imageGridAdapter.setImages(imageInfos);
        imageGrid.setAdapter(imageGridAdapter);
        imageGrid.setOnItemClickListener(new cn.fenranix.library.image.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int count) {
                // The last cell is the add tile unless the grid is full. With 3 photos, count is
                // 4: positions 0–2 preview and position 3 adds. With 9 photos, count is 9 and
                // there is no add tile, so position 8 reaches the full-grid branch and also
                // previews.
                if (position < count - 1) {
                    // Preview photo
                    cn.fenranix.library.image.preview.PhotoPreview.PhotoPreviewBuilder builder = cn.fenranix.library.image.preview.PhotoPreview.builder();
                    builder.setPhotos(imagePaths);
                    builder.setCurrentItem(position);
                    builder.setShowDelete(true);
                    builder.start(FlowCreationActivity.this);
                } else {
                    // Add more photos, or preview when the grid is full
                    if (imagePaths.size() < MAX_COUNT) {
                        onAddClick(MAX_COUNT);
                    } else {
                        cn.fenranix.library.image.preview.PhotoPreview.PhotoPreviewBuilder builder = cn.fenranix.library.image.preview.PhotoPreview.builder();
                        builder.setPhotos(imagePaths);
                        builder.setCurrentItem(position);
                        builder.setShowDelete(true);
                        builder.start(FlowCreationActivity.this);
                    }
                }
            }
        });
        // Video mode hides the photo grid. updateVideoView below applies the same rule and also
        // shows the video container.
        if (!TextUtils.isEmpty(videoPath)) {
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
        }
        videoPlay.setOnClickListener(this);
        updateVideoView();
        postEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Consumes the action only when it comes with an Enter key event. IME actions
                    // that arrive without a key event return false and get the default handling.
                    return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    private boolean isHashTagChooserVisible() {
        return hashTagChooser.getVisibility() == View.VISIBLE;
    }

    /**
     * Bit 0x02 is set when a place is resolved, either by the picker or by LocationMessenger.
     */
    private boolean hasLocation() {
        return (locationFlags & 0x02) != 0;
    }

    /**
     * Bit 0x01 is cleared when the picker returns result code 25 and set again when the picker
     * returns OK.
     */
    private boolean isLocationEnabled() {
        return (locationFlags & 0x01) != 0;
    }

    /**
     * Builds the upload request and a local FlowPost with the same id, and starts
     * FileUploadService with the request and the photo paths. It then saves the post to
     * FlowRepository on an io thread. Only after the save does it post a SentFlow carrying
     * fromType.
     */
    private void submitMoment() {
        UpWritePost post = new UpWritePost();
        String content = postEditor.getText().toString();
        // Trailing whitespace collapses to one space, but trim() also strips leading whitespace,
        // so '  hi \n' becomes 'hi '. Text with no trailing whitespace is kept as is, leading
        // spaces included.
        Matcher m = Pattern.compile("\\s+$").matcher(content);
        post.content = m.find() ? content.trim() + " " : content;
        // Coordinates are sent only when a place is resolved and still enabled. For example, flags
        // 0x02 (left by the picker's result 25) send none.
        if (hasLocation() && isLocationEnabled()) {
            post.location = location;
            post.lat = String.valueOf(latitude);
            post.lng = String.valueOf(longitude);
        }
        // Without a cached user profile, App.getUid() supplies both the id and the name.
        final String uid = App.userInfo != null ? App.userInfo.getUid() : App.getUid();
        final String userName = App.userInfo != null ? App.userInfo.getName() : App.getUid();
        final FlowPost flowPost = FlowPostUtil.buildPost(post, imagePaths, uid, userName);
        flowPost.setIsReal(App.userInfo != null ? App.userInfo.getIs_real() : 0);
        // The upload request carries the id of the locally built post.
        post.flowId = flowPost.getId();
        Intent intent = FileUploadService.writeFlowIntent(this, post, imagePaths);
        startService(intent);
        rx.Observable.fromCallable(new Callable<FlowPost>() {
            @Override
            public FlowPost call() throws Exception {
                FlowRepository.saveFlowPost(App.getAppContext(), flowPost, 2);
                return flowPost;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new DefaultSubscriber<FlowPost>() {
                    @Override
                    public void onNext(FlowPost flowPost) {
                        SentFlow msg = new SentFlow();
                        msg.flow = flowPost;
                        msg.payload = fromType;
                        MessagePoster.postSentFlowMsg(msg);
                    }
                });
    }

    /**
     * Puts the video, thumbnail, text, location and user fields into a FlowContentHolder and
     * starts FileUploadService with it. Unlike submitMoment, it saves nothing locally and posts no
     * SentFlow.
     */
    private void submitVideo() {
        FlowContentHolder holder = new FlowContentHolder(videoPath);
        holder.mVideoThumbnail = videoThumbnailPath;
        holder.startFrom = fromType;
        if (hasLocation() && isLocationEnabled()) {
            holder.setLocation(location, String.valueOf(latitude), String.valueOf(longitude));
        } else {
            holder.setLocation(null, "", "");
        }
        String content = postEditor.getText().toString();
        Matcher m = Pattern.compile("\\s+$").matcher(content);
        // Same trimming rule as submitMoment: trailing whitespace becomes one space, and leading
        // whitespace is then lost too.
        holder.mFlowText = m.find() ? content.trim() + " " : content;
        String uid = App.userInfo != null ? App.userInfo.getUid() : App.getUid();
        String userName = App.userInfo != null ? App.userInfo.getName() : App.getUid();
        holder.mUid = uid;
        holder.mUserName = userName;
        holder.mNickname = App.userInfo != null ? App.userInfo.getNickname() : null;
        holder.isReal = App.userInfo != null ? App.userInfo.getIs_real() : 0 ;
        Intent intent = FileUploadService.writeVideoFlowIntent(this, holder);
        startService(intent);
    }

    /**
     * Enabled and resolved: icon selected, text highlighted. Enabled but unresolved: icon
     * unselected, gray text. Disabled: the label resets to the default button text. When enabled
     * with an empty place name, the previous text stays.
     */
    private void updateLocationView() {
        if (isLocationEnabled()) {
            locationLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(location)) {
                locationText.setText(location);
            }
            if (hasLocation()) {
                locationIcon.setSelected(true);
                locationText.setTextColor(Color.parseColor("#01ddc0"));
            } else {
                locationIcon.setSelected(false);
                locationText.setTextColor(getResources().getColor(R.color.flow_text_color2));
            }
        } else {
            locationIcon.setSelected(false);
            locationText.setTextColor(getResources().getColor(R.color.flow_text_color2));
            locationText.setText(getString(R.string.flow_button_location));
        }
    }

    /**
     * With a video path, shows the video view instead of the grid and enables submit. The
     * thumbnail comes from the given file, or else from a frame extracted by ThumbnailLoader.
     * Without a video path, it shows the grid again and leaves the submit state to the caller.
     */
    private void updateVideoView() {
        if (!TextUtils.isEmpty(videoPath)) {
            videoContainer.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(videoThumbnailPath)) {
                Glide.with(this).load(videoThumbnailPath).into(videoThumbnailView);
            } else {
                thumbnailLoader = new me.nereo.multi_image_selector.util.ThumbnailLoader();
                thumbnailLoader.displayVideoFrame(0L, videoPath, videoThumbnailView, 0L);
            }
            setSubmitEnabled(true);
        } else {
            videoContainer.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the adapter's source list from teamNames. An active filter is not cleared, so the
     * rows filtered by onMentionDetected stay in view.
     */
    private void showHashTagChooser() {
        hashTagParent.setVisibility(View.VISIBLE);
        hashTagChooser.setVisibility(View.VISIBLE);

        hashTagAdapter.setItems(teamNames);
        hashTagAdapter.notifyDataSetChanged();
    }

    /**
     * Offers camera (index 0) or gallery (index 1). The choice becomes a permission request, and
     * its grant callback starts the camera or the picker.
     */
    private void showPhotoSourceDialog() {
        String[] items = imagePaths.isEmpty() ? new String[]{getString(R.string.common_button_takePhoto), getString(R.string.common_button_choosePhoto)} :
                new String[]{getString(R.string.common_button_takePhoto), getString(R.string.common_button_choosePhoto)};
        listDialog = DialogUtil.showListDialog(this, null, items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    requestPhotoPermissions(0);
                    dialog.dismiss();
                } else if (which == 1) {
                    requestPhotoPermissions(1);
                    dialog.dismiss();
                }else if (which == 2) {
                    requestPhotoPermissions(2);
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

    private boolean hasImages() {
        return imagePaths != null && !imagePaths.isEmpty();
    }

    private boolean hasVideo() {
        return !TextUtils.isEmpty(videoPath);
    }

    private void onAddClick(int selectionLimit) {
        showPhotoSourceDialog();
    }

    /**
     * Clicks on these views, and on videoPlay (set in initViews), all land in onClick, which tells
     * them apart by id.
     */
    private void setListener() {
        locationLayout.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        hashTagParent.setOnClickListener(this);
    }

    /**
     * Key 0 asks for storage plus camera (REQ_TAKE_PHOTO), key 1 for storage only (REQ_ALBUM), and
     * key 2 adds audio (REQ_VIDEO_PERMISSION). PermissionHelper then calls the method annotated
     * with the same code.
     */
    private void requestPhotoPermissions(int key) {
        if (key == 0) {
            PermissionHelper.requestPermissions(this, REQ_TAKE_PHOTO,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        } else if (key == 1) {
            PermissionHelper.requestPermissions(this, REQ_ALBUM, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        } else if (key == 2) {
            PermissionHelper.requestPermissions(this, REQ_VIDEO_PERMISSION,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        }
    }

    /**
     * Replaces the partial tag before the cursor, from its last '#' up to the cursor, with the
     * chosen item and a space, then hides the chooser. Example: in 'hi #fo' with the cursor at 6,
     * '#' is at 3, so '#fo' becomes '#food '.
     */
    void insertHashTag(String word) {
        Editable editable = postEditor.getText();
        int selectionStart = postEditor.getSelectionStart();
        if (selectionStart >= 0) {
            String str = editable.subSequence(0, selectionStart).toString();
            int replaceStartPos = str.lastIndexOf("#");
            editable.replace(replaceStartPos, selectionStart, word + " ");
        }
        hideHashTagChooser();
    }

    /**
     * Called when the highlighter reports no current mention; closes the list and drops the
     * filter.
     */
    @Override
    public void onMentionCleared() {
        hideHashTagChooser();
        hashTagAdapter.clearFilter();
    }

    /**
     * Lists tag names in the chooser: all of tags, or, while filtering is true, the prefix matches
     * collected by filter(). Row clicks come back through onItemClick, because the adapter passes
     * itself to each holder as its click listener.
     */
    private class HashTagAdapter extends RecyclerView.Adapter<ViewHolder> implements OnItemClickListener {
        private List<String> tags, filtered = new ArrayList<>();
        private Dialog dialog;

        private boolean filtering = false;

        /**
         * Keeps its own copy, so later changes to teamNames appear only after setItems.
         */
        public HashTagAdapter(List<String> hashTags) {
            tags = new ArrayList<>(hashTags);
        }


        public void setItems(List<String> list) {
            tags = new ArrayList<>(list);
        }

        @Override
        public int getItemCount() {
            if (filtering) {
                return filtered.size();
            }

            return tags.size();
        }

        /**
         * Switches to filtered mode even for an empty word, which then copies every tag. Matching
         * is a lowercase prefix test that allows for a leading '#'. With tags '#Food' and 'Fun',
         * the word 'fo' keeps only '#Food' and the word 'fu' keeps only 'Fun'.
         */
        public void filter(String word) {
            if (tags == null) {
                return;
            }

            filtering = true;
            filtered.clear();
            if (TextUtils.isEmpty(word)) {
                filtered.addAll(tags);
            } else {
                word = word.toLowerCase(); // word without '#'
                String target = "#" + word;
                for (String $: tags) {
                    if ($.startsWith("#")) {
                        if ($.toLowerCase().startsWith(target)) {
                            filtered.add($);
                        }
                    } else {
                        if ($.toLowerCase().startsWith(word)) {
                            filtered.add($);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View $ = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_flow_hash_tag, parent, false);
            return new ViewHolder($, this, null);
        }

        /**
         * Returns the adapter to the full list.
         */
        public void clearFilter() {
            filtering = false;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String item = getItem(position);
            holder.tag.setText(item);
        }

        private String getItem(int position) {
            if (filtering) {
                return filtered.get(position);
            }

            return tags.get(position);
        }

        /**
         * A click without a valid adapter position is ignored. Otherwise the row's text goes to
         * insertHashTag, which also hides the chooser.
         */
        @Override
        public void onItemClick(View view, int position) {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }

            String item = getItem(position);
            insertHashTag(item);
        }
    }


    /**
     * Only '#' mentions drive the chooser. The list is filtered by the text after '#', hidden when
     * nothing matches and shown otherwise. '@' is handled through onTokenSelected's contact picker
     * instead.
     */
    @Override
    public void onMentionDetected(String word, String hintWord) {
        if (TextUtils.equals("#", word)) {
            LogUtil.d(TAG, "onFilterWordChanged: ,word :" + hintWord);
            hashTagAdapter.filter(hintWord);
            if (hashTagAdapter.getItemCount() == 0) {
                hideHashTagChooser();
            } else {
                if (!isHashTagChooserVisible()) {
                    showHashTagChooser();
                }
            }
        }
    }

    /**
     * ButterKnife.bind fills tag through the generated
     * FlowCreationActivity$ViewHolder_ViewBinding, which looks up R.id.tv_hash_tag.
     */
    public class ViewHolder extends ClickableViewHolder {

        public TextView tag;

        public ViewHolder(View itemView, final OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Gives the highlighter its two trigger tokens, the pattern, two colors and the mention test.
     * It handles a typed token by opening the matching chooser.
     */
    private class MentionRuleImpl implements MentionHighlighter.MentionRule {
        private int startColor, endColor;
        private List<String> tags;

        @Override
        public List<String> getTokens() {
            if (tags == null) {
                tags = new ArrayList<>(2);
                tags.add("@");
                tags.add("#");
            }
            return tags;
        }

        @Override
        public Pattern getPattern() {
            return getMentionPattern();
        }

        /**
         * Returns a color parsed from a hex string on first use and cached. 0 means not parsed
         * yet; a parsed opaque color is never 0.
         */
        @Override
        public int getEndOffset(String label, String text) {
            if (endColor == 0) {
                endColor = Color.parseColor("#ebebeb");
            }
            return endColor;
        }

        /**
         * Same lazy parse-and-cache as getEndOffset, for the second color.
         */
        @Override
        public int getStartOffset(String label, String text) {
            if (startColor == 0) {
                startColor = Color.parseColor("#ee2668");
            }
            return startColor;
        }

        /**
         * '@' words are tested against friend and inserted names, and '#' words against team
         * names. Any other token is never a mention.
         */
        @Override
        public boolean isMention(String word, String hintWord) {
            boolean $ = false;
            if (TextUtils.equals("@", word)) {
                $ = isFriendName(hintWord);
            }
            if (!$) {
                if (TextUtils.equals("#", word)) {
                    $ = isTeamTag(hintWord);
                }
            }

            return $;
        }

        /**
         * '@' opens the single-choice contact picker; '#' positions and opens the tag list.
         */
        @Override
        public void onTokenSelected(String token) {
            if (TextUtils.equals("@", token)) {
                showFriendSelector();
            } else if (TextUtils.equals("#", token)) {
                showHashTagPanel();
            }
        }
    }

    /**
     * Single selection. The result returns under REQ_CHOOSE_HASHTAG, and onActivityResult passes
     * the first account to addFriendMention.
     */
    void showFriendSelector() {
        ContactSelectActivity.Option option = TeamUtils.createSelectOption(null, 1, getString(R.string.flow_choose_friend_title));
        option.multi = false;

        option.maxSelectedTip = getString(R.string.flow_choose_friend_over_capacity);
        ContactSelectActivity.startForResult(this, option, REQ_CHOOSE_HASHTAG, 2);
    }

    /**
     * Does nothing when the user has no teams. Otherwise the chooser's top margin becomes the
     * bottom of the cursor's line, minus the editor's scroll, plus the editor's and its parent's
     * offsets, and never less than topMarginMin. Example: line bottom 200, scroll 0 and offsets 80
     * and 150 give 430.
     */
    void showHashTagPanel() {
        if (CollectionUtil.isEmptyList(teamNames)) {
            return;
        }
        int selectionStart = postEditor.getSelectionStart();
        if (selectionStart != -1) {
            Layout layout = postEditor.getLayout();
            int line = layout.getLineForOffset(selectionStart);
            int bottom = layout.getLineBottom(line);
            float f = postEditor.getY()+ editorParent.getY();
            float margin = bottom - postEditor.getScrollY() + f;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hashTagChooser.getLayoutParams();
            if (margin > topMarginMin) {
                lp.topMargin = (int) margin;
            } else {
                lp.topMargin = topMarginMin;
            }

            hashTagChooser.setLayoutParams(lp);
        }
        showHashTagChooser();
    }

    // Disable swipe-back while the touch starts on the editor or the hash tag list
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x, y;
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            // Lifting or cancelling always re-enables swipe-back for the next gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(true);
                break;
            case MotionEvent.ACTION_DOWN:
                x = (int) ev.getX();
                y = (int) ev.getY();
                boolean needCheck = true;
                // The event's x and y and getLocationInWindow are compared in the same window
                // coordinates. The editor is checked first; the chooser is checked only when the
                // touch misses the editor.
                postEditor.getLocationInWindow(locationOnScreen);
                touchRect.set(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + postEditor.getWidth(), locationOnScreen[1] + postEditor.getHeight());
                if (touchRect.contains(x, y)) {
                    needCheck = false;
                }
                if (!needCheck) {
                    swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(false);
                } else {
                    swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(true);
                }
                if (needCheck) {
                    hashTagChooser.getLocationInWindow(locationOnScreen);
                    touchRect.set(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + hashTagChooser.getWidth(), locationOnScreen[1] + hashTagChooser.getHeight());
                    if (touchRect.contains(x, y)) {
                        swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(false);
                    } else {
                        swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(true);
                    }
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Routes each result by request code. The media branches keep photos and video exclusive by
     * clearing photos through updateImages before a video path is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // A picker OK returns the whole selection, which replaces the current photos
                // instead of adding to them.
                List<String> paths = data.getStringArrayListExtra("select_result");
                updateImages(paths);
            } else if (resultCode == 1) {
                updateImages(Collections.<String>emptyList());
                Video video = data.getParcelableExtra("result_video");
                pendingVideoPath = video.getVideoPath();
                videoPath = pendingVideoPath;
                updateVideoView();
            } else if(resultCode == 2) {
                // Images are dropped and the selected video becomes videoPath. updateVideoView
                // then shows it and re-enables submit.
                updateImages(Collections.<String>emptyList());
                Video video = data.getParcelableExtra("result_video");
                pendingVideoPath = video.getVideoPath();
                videoPath = pendingVideoPath;
                updateVideoView();
            }
        } else if (requestCode == CODE_VIDEO_EDITOR) {
            // An editor OK replaces the video path with the edited file. Results 1 and 2 only
            // store the picked video in pendingVideoPath, and 2 also clears the photos; neither
            // shows a video.
            if (resultCode == Activity.RESULT_OK) {
                updateImages(Collections.<String>emptyList());
                videoPath = data.getStringExtra("editor_video_path");
                updateVideoView();
            } else if (resultCode == 1) {
                Video video = data.getParcelableExtra("result_video");
                pendingVideoPath = video.getVideoPath();
            } else if(resultCode == 2) {
                updateImages(Collections.<String>emptyList());
                Video video = data.getParcelableExtra("result_video");
                pendingVideoPath = video.getVideoPath();
            }
        } else if (requestCode == CODE_VIDEO_CAMERA) {
            // The recorded video's path comes from the result, and its thumbnail from
            // pendingVideoPath.
            if (resultCode == Activity.RESULT_OK) {
                updateImages(Collections.<String>emptyList());
                videoPath = data.getStringExtra("editor_video_path");
                videoThumbnailPath = pendingVideoPath;
                updateVideoView();
            }
        } else if (requestCode == REQ_CAMERA_VIDEO) {
            // no action for this request
        } else if (requestCode == REQ_LOCATION_PICK) {
            // An OK from the picker sets both bits, so a picked place counts as enabled and
            // resolved; for example, flags 1 become 3.
            if (resultCode == Activity.RESULT_OK) {
                locationFlags |= 0x03;
                location = data.getStringExtra("KEY_LOCATION_NAME");
                latitude = data.getDoubleExtra("KEY_LAT", 0);
                longitude = data.getDoubleExtra("KEY_LNG", 0);
                updateLocationView();
            } else if (resultCode == 25) {
                locationFlags &= ~0x01;
                updateLocationView();
            }
        } else if (requestCode == REQ_EDITOR_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo editor returns the full list, which replaces the current photos.
                updateImages(data.getStringArrayListExtra("photos"));
            }
        } else if (requestCode == REQ_CAMERA) {
            // OK appends the captured file; any other result deletes the file if it was created.
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null) {
                    addImagePath(cameraFile.getAbsolutePath());
                    cameraFile = null;
                }
            } else {
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                    cameraFile = null;
                }
            }
        } else if (requestCode == REQ_CHOOSE_HASHTAG) {
            // Only the first selected account is used; an empty or missing list ends the handling
            // here.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
                if (CollectionUtil.isEmptyList(accounts)) {
                    return;
                }
                String uid = accounts.get(0);
                addFriendMention(uid);
            }
        }
    }

    /**
     * Records the uid, then asks UserInfoCache for the profile. Every outcome inserts a name at
     * the cursor: the profile's name on success, or the cache's display name when the profile is
     * null, the call fails or it throws.
     */
    void addFriendMention(final String uid) {
        selectedUids.add(uid);
        UserInfoCache.getInstance().requestUserInfo(uid, new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo param) {
                String name = param != null ? param.getName() : UserInfoCache.getInstance().getDisplayName(uid);
                insertText(name);
            }

            @Override
            public void onFailed(int code) {
                insertText(UserInfoCache.getInstance().getDisplayName(uid));
            }

            @Override
            public void onException(Throwable exception) {
                insertText(UserInfoCache.getInstance().getDisplayName(uid));
            }
        });
    }
    /**
     * Camera-enabled picker, pre-selected with the current photos; results come back as REQ_PHOTO.
     */
    @OnMPermissionGranted(REQ_PHOOT_PERMISSION)
    public void onAddPhotoAllPermissionGranted() {
        me.nereo.multi_image_selector.MultiImageSelector.create()
                .showCamera(true)
                .count(MAX_COUNT)
                .single()
                .multi()
                .origin(imagePaths)
                .start(FlowCreationActivity.this, REQ_PHOTO);
    }


    /**
     * A back press that shows the discard dialog does not leave the screen; see showDiscardDialog.
     */
    @Override
    public void onBackPressed() {
        if (showDiscardDialog()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Submit prefers photos: with any photo, the post goes through submitMoment and the video is
     * ignored. With neither photos nor video, the click does nothing. videoPlay opens the player
     * with the video and its thumbnail.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == leftText.getId()) {
            showDiscardDialog();
        } else if (v.getId() == rightText.getId()) {
            if (hasImages()) {
                submitMoment();
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            } else if (hasVideo()) {
                submitVideo();
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }
        } else if (v.getId() == locationLayout.getId()) {
            requestLocationPermission();
        } else if (v.getId() == hashTagParent.getId()) {
            hideHashTagChooser();
        } else if (v.getId() == videoPlay.getId()) {
            Intent intent = VideoPlayerActivity.createVideoIntent(FlowCreationActivity.this, videoPath);
            VideoPlayerActivity.putImagePath(intent, videoThumbnailPath);
            startActivity(intent);
        }
    }

    /**
     * Order matters here. friends and teamNames load before initViews builds the tag adapter.
     * readIntent runs before initViews picks the grid or video view. The launch hash tag is
     * inserted only after initViews has found the editor. The LocationHelper is built last and
     * connected in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper();
        swipeBackHelper.init(this, R.layout.activity_flow_creation);
        swipeBackHelper.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        swipeBackHelper.setSensitivity(.3f);
        swipeBackHelper.setScrollThreshold(.8f);
        swipeBackHelper.getSwipeBackLayout().setEnableFlingBack(false);
        friends = UserInfoCache.getInstance().getFriends();
        List<Team> allMyTeams = TeamManager.getInstance().getTeams();
        if (allMyTeams != null) {
            for (Team $: allMyTeams) {
                teamNames.add($.getName());
            }
        }
        topMarginMin = ScreenUtil.dp2px(this, 120f);
        ScreenUtil.dp2px(this, 210f);
        readIntent();
        initViews();
        setListener();
        String hashTag = getIntent().getStringExtra("hash_tag");
        if (!TextUtils.isEmpty(hashTag)) {
            // The launch tag and a space go at the start of the text.
            postEditor.getText().insert(0, hashTag + " ");
        }
        if (api == null) {
            api = new FlowApiManager();
        }
        new LocationApiManager();
        LocationHelper.Builder builder = new LocationHelper.Builder(this);
        builder.setShowResolution(true);
        builder.setLocationLoadedListener(new LocationHelper.LocationLoadedListener() {
            @Override
            public void onLocationLoaded(int statusCode, final Location location) {

                // Status 1 delivers a fix, which updateLocation resolves to a place. Statuses 1, 2
                // and 3 all stop further updates; any other status leaves them running.
                if (statusCode == 1) {
                    updateLocation(location);

                    locationHelper.stopUpdates();
                } else if (statusCode == 2
                        || statusCode == 3) {
                    locationHelper.stopUpdates();
                }
            }
        });
        locationHelper = builder.build();
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    /**
     * Releases the messenger if updateLocation created one, and closes the photo source dialog if
     * it is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messenger != null) {
            messenger.release();
        }
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
    }

    @OnMPermissionDenied(REQ_ALBUM)
    public void onFromAlbumPermissionDenied() {
        LogUtil.d("debug_log", "onFromAlbumPermissionDenied: ");
    }

    /**
     * Gallery picker without the camera cell and with video allowed; its results come back under
     * REQ_PHOTO and are handled in onActivityResult.
     */
    @OnMPermissionGranted(REQ_ALBUM)
    public void onFromAlbumPermissionGranted() {
        me.nereo.multi_image_selector.MultiImageSelector.create()
                .showCamera(false)
                .count(MAX_COUNT)
                .single()
                .multi()
                .origin(imagePaths)
                .showVideo()
                .start(FlowCreationActivity.this, REQ_PHOTO);
    }

    @OnMPermissionNeverAskAgain(REQ_ALBUM)
    public void onFromAlbumPermissionNeverAskAgain() {
        LogUtil.d("debug_log", "onFromAlbumPermissionNeverAskAgain: ");
    }

    @OnMPermissionGranted(REQ_LOCATION)
    public void onLocationPermissionGranted() {
        // The picked place comes back as REQ_LOCATION_PICK.
        startActivityForResult(new Intent(this, LocationActivity.class), REQ_LOCATION_PICK);
    }

    @OnMPermissionNeverAskAgain(REQ_LOCATION)
    public void onLocationPermissionNeverAskAgain() {
        LogUtil.d("debug_log", "onLocationPermissionNeverAskAgain: ");
    }

    /**
     * Forwarding the result lets PermissionHelper call the method annotated with the matching code
     * and outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Connects when the screen starts and disconnects in onStop, so location updates run only
     * while the screen is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationHelper.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.stopAndDisconnect();
    }

    @OnMPermissionGranted(REQ_VIDEO_PERMISSION)
    public void onTakeVideoPermissionGranted() {
    }

    @OnMPermissionDenied(REQ_VIDEO_PERMISSION)
    public void onTakeVideoPermissionDenied() {
        LogUtil.d("debug_log", "onTakeVideoPermissionDenied: ");
    }

    @OnMPermissionNeverAskAgain(REQ_VIDEO_PERMISSION)
    public void onTakeVideoPermissionNeverAskAgain() {
        LogUtil.d("debug_log", "onTakeVideoPermissionNeverAskAgain: ");
    }


    @OnMPermissionDenied(REQ_TAKE_PHOTO)
    public void onTakePhotoPermissionDenied() {
        LogUtil.d("debug_log", "onTakePhotoPermissionDenied: ");
    }

    @OnMPermissionGranted(REQ_TAKE_PHOTO)
    public void onTakePhotoPermissionGranted() {
        // The returned file is kept so the REQ_CAMERA result can add it or delete it.
        cameraFile = CameraFileUtil.startCamera(FlowCreationActivity.this, null, REQ_CAMERA);
    }

    @OnMPermissionNeverAskAgain(REQ_TAKE_PHOTO)
    public void onTakePhotoPermissionNeverAskAgain() {
        LogUtil.d("debug_log", "onTakePhotoPermissionNeverAskAgain: ");
        // With the camera permission refused for good, only an explanatory dialog is shown.
        DialogUtil.showConfirmDialog(this, getString(R.string.flow_no_camera_permision_title),
                getString(R.string.flow_no_camera_permission_msg),
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Enabled submit uses flow_mark text and disabled submit uses flow_dark; refreshImages and
     * updateImages set the same pair inline.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            rightText.setEnabled(true);
            rightText.setTextColor(getResources().getColor(R.color.flow_mark));
        } else {
            rightText.setEnabled(false);
            rightText.setTextColor(getResources().getColor(R.color.flow_dark));
        }
    }

    /**
     * Replaces the photos with paths (null means none) and rebuilds imageInfos, adding the add
     * tile when there are fewer than MAX_COUNT. Submit is set only by whether any path was given,
     * so the video branches call updateVideoView afterwards, which enables it again.
     */
    private void updateImages(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            rightText.setEnabled(true);
            rightText.setTextColor(getResources().getColor(R.color.flow_mark));
        } else {
            rightText.setEnabled(false);
            rightText.setTextColor(getResources().getColor(R.color.flow_dark));
        }
        imagePaths.clear();
        imageInfos.clear();
        if (paths != null) {
            imagePaths.addAll(paths);
            for (String path : paths) {
                ImageInfo info = new ImageInfo();
                info.thumbnailUrl = path;
                imageInfos.add(info);
            }
        }
        if (imageInfos.size() < MAX_COUNT) {
            imageInfos.add(addInfo);
        }

            // Setting the adapter again makes the grid rebuild its cells. This step is skipped
            // while the grid or the adapter does not exist yet.
            if (imageGrid != null && imageGridAdapter != null) {
                imageGrid.setAdapter(imageGridAdapter);
            }

    }

    /**
     * Photo launch with fromType 0.
     */
    public static Intent createIntent(Context context, ArrayList<String> imagePath) {
        return createIntent(context, imagePath, 0);
    }

    /**
     * The extra keys match those read in readIntent; a non-null list here starts the screen in
     * photo mode.
     */
    public static Intent createIntent(Context context, ArrayList<String> imagePath, int fromType) {
        Intent i = new Intent(context, FlowCreationActivity.class);
        i.putStringArrayListExtra("KEY_EXTRA_FILES", imagePath);
        i.putExtra("KEY_EXTRA_FROM", fromType);
        return i;
    }

    /**
     * Carries no files and no video, so readIntent leaves both empty; onCreate puts hashTag at the
     * start of the editor.
     */
    public static Intent createHashTagIntent(Context context, String hashTag, int fromType) {
        Intent i = new Intent(context, FlowCreationActivity.class);
        i.putExtra("hash_tag", hashTag);
        i.putExtra("KEY_EXTRA_FROM", fromType);
        return i;
    }

    /**
     * Launches in video mode: readIntent reads these extras because no file list is present.
     */
    public static Intent createVideoIntent(Context context, String videoPath, String videoThumbnail, long duration, int fromType) {
        Intent i = new Intent(context, FlowCreationActivity.class);
        i.putExtra("KEY_EXTRA_VIDEO_PATH", videoPath);
        i.putExtra("KEY_EXTRA_VIDEO_THUMBNAIL", videoThumbnail);
        i.putExtra("KEY_EXTRA_VIDEO_DURATION", duration);
        i.putExtra("KEY_EXTRA_FROM", fromType);
        return i;
    }

    /**
     * Builds the LocationMessenger on the first fix only, and hands every fix to it. Its reply, a
     * message with what 351 carrying a LocationInfo, is handled on the main thread.
     */
    private void updateLocation(Location location) {
        if (messenger == null) {
            messenger = new LocationMessenger(this, new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 351) {
                        if (msg.obj instanceof LocationInfo) {
                            LocationInfo info = (LocationInfo) msg.obj;
                            // Inside this handler `location` is the Location parameter captured
                            // from the updateLocation call that built the messenger. The String
                            // field is reached through FlowCreationActivity.this. The city comes
                            // from the message and the coordinates from that captured Location.
                            // Nothing is changed once a location is already resolved, including
                            // one set by the location picker.
                            if (!hasLocation()) {
                                FlowCreationActivity.this.location = info.getCity();
                                FlowCreationActivity.this.latitude = location.getLatitude();
                                FlowCreationActivity.this.longitude = location.getLongitude();
                                locationFlags |= 0x02;
                                updateLocationView();
                            }
                        }
                    }
                }
            });
        }
        messenger.updateLocation(location);
    }
}
