/*
 * Full-screen preview that pages through the picker's photos and videos with a ViewPager backed by
 * PreviewPagerAdapter. onCreate reads the source paths, optional Image objects, preselected paths,
 * limit and mode, either from a bundle in WeakCache or else from the Intent. initViews then wires
 * the controls and shows the starting page. Each page change rewrites the select button, counter,
 * description and done label. Photo pages can be toggled into selectedPhotos up to maxSelectCount,
 * while a video page with nothing selected is checked against duration bounds and returned on its
 * own. Back and done both finish with a result Intent.
 */
package me.nereo.multi_image_selector.preview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.ImageSelector;
import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.bean.Video;
import me.nereo.multi_image_selector.util.WeakCache;

public class MultiImagePreviewActivity extends AppCompatActivity implements
        View.OnClickListener, ImageSelector.SelectionCallback {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = "MultiImagePreview";

    /**
     * 所有的相片
     **/
    private ArrayList<String> sourcePhotos;
    /**
     * 选中的相片
     **/
    private ArrayList<String> selectedPhotos;

    /**
     * 相册
     **/
    private ArrayList<Image> sourceImages;

    private ViewPager viewPager;

    private PreviewPagerAdapter previewAdapter;
    private TextView doneButton;
    private TextView descriptionView;
    private ImageView selectButton;
    private TextView selectedCountView;

    private View backButton;

    /**
     * 当前页面数
     **/
    private int currentPosition;

    /**
     * True once the done button has been relabelled to crop for the current video. submitSelection
     * returns the crop result only while this is set, and every page change clears it before
     * re-evaluating the page.
     */
    private boolean cropPending = false;

    /**
     * 最大选择数量
     **/
    private int maxSelectCount;
    /**
     * 选择模式，0以外为多选模式
     **/
    private int selectCountMode;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Must run after sourcePhotos, sourceImages, selectedPhotos and currentPosition are loaded,
     * since the adapter and the first page state are built from them.
     */
    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        selectButton = (ImageView) findViewById(R.id.btn_select);
        selectedCountView = (TextView) findViewById(R.id.text_selected_count);
        doneButton = (TextView) findViewById(R.id.btn_done);
        descriptionView = (TextView) findViewById(R.id.description);
        backButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        selectedCountView.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Rewrites the bottom controls on a page change: it first resets cropPending, the
        // description and the done label, then reapplies the video or photo rules for the new
        // page.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: "+position);
                cropPending = false;
                descriptionView.setText("");
                doneButton.setText(R.string.mis_action_done);
                selectedCountView.setVisibility(View.VISIBLE);
                currentPosition = position;
                Image image = previewAdapter.getImage(position);
                if (image != null) {
                    // Type 2 entries are cast to Video and cannot be toggled, so the select button
                    // and counter are hidden.
                    if (image.getType() == 2) {
                        Video video = (Video) image;
                        selectButton.setVisibility(View.GONE);
                        selectedCountView.setVisibility(View.GONE);

                        // With photos already chosen, only the notice shows, and submitSelection
                        // will return the photo list. With nothing chosen, a duration strictly
                        // between 30000 and 300000 (e.g. 45000) arms the crop label right away.
                        if (!selectedPhotos.isEmpty()) {
                            descriptionView.setText(R.string.mis_flow_videoAlert_uploadVideo);
                        } else if (video.getDuration() > 30000L && video.getDuration() < 300000L) {
                            cropPending = true;
                            doneButton.setText(R.string.mis_common_button_crop);
                            descriptionView.setText(R.string.mis_flow_videoAlert_maximumLength);
                        }
                    } else {
                        selectButton.setVisibility(View.VISIBLE);
                        updateSelectButton(isSelected(image.path));
                    }
                } else {
                    selectButton.setVisibility(View.VISIBLE);
                    updateSelectButton(isSelected(sourcePhotos.get(position)));
                }
                previewAdapter.setCurrentPosition(position);
            }

            // Any scroll movement pauses every live video, so a clip does not keep playing while
            // it slides off screen.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                previewAdapter.pauseVideos();
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Image objects, when present, take over from the paths for the adapter's page count and
        // content.
        previewAdapter = new PreviewPagerAdapter(this, sourcePhotos);
        previewAdapter.setActivity(this);
        previewAdapter.setImages(sourceImages);
        viewPager.setAdapter(previewAdapter);
        viewPager.setCurrentItem(currentPosition);
        // Calling the listener directly sets up the controls for the opening page without relying
        // on setCurrentItem to report a page change.
        pageChangeListener.onPageSelected(currentPosition);
        updatePageState(currentPosition);
        updateSelectedCount();
    }

    /**
     * Only type 1 entries or bare paths are selectable; any other type returns with nothing
     * changed.
     */
    private void toggleCurrentSelection() {
        Image image = previewAdapter.getImage(currentPosition);
        String path;
        if (image != null) {
            if (image.getType() != 1) {
                return;
            }
            path = image.path;
        } else {
            path = sourcePhotos.get(currentPosition);
        }
        // In single mode the tap is handed to onCropRequested instead of changing selectedPhotos.
        if (selectCountMode == ImageSelector.MODE_SINGLE){
            onCropRequested(path);
        } else {
        if (selectedPhotos.contains(path)) {
            onItemDeselected(path);
        } else {
            // With maxSelectCount 9 and 9 paths already chosen, a tap on an unselected photo only
            // shows the limit toast and adds nothing.
            if (selectedPhotos.size() == maxSelectCount) {
                Toast.makeText(this, R.string.mis_msg_amount_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            onItemSelected(path);
        }
        }
    }

    /**
     * Only a video page with nothing selected is submitted as a video; every other case returns
     * the selected path list with RESULT_OK.
     */
    private void submitSelection() {
        Image image = previewAdapter.getImage(currentPosition);
        if (image != null && image.getType() == 2 && selectedPhotos.isEmpty()) {
            Video video = (Video) image;
            Log.d("onDoneClick", "onDoneClick: " + video.getDuration());

            // Worked cases: 400000 is over the upper bound and 2000 is under the lower bound, so
            // both only show a toast and the activity stays open. 45000 falls in the crop range,
            // and 20000 reaches the plain video result.
            if (video.getDuration() > 300000L) {
                Toast.makeText(this, R.string.mis_flow_videoToast_limitLength, Toast.LENGTH_SHORT).show();
                return;
            }

            if (video.getDuration() < 3000) {
                Toast.makeText(this, R.string.mis_flow_videoToast_minimumLength, Toast.LENGTH_SHORT).show();
                return;
            }

            if (video.getDuration() > 30000L && video.getDuration() < 300000L) {
                // If page selection already set cropPending, the first press returns the crop
                // result at once. Otherwise this press only arms the crop label, and a second
                // press returns the result.
                if (! cropPending) {
                    cropPending = true;
                    doneButton.setText(R.string.mis_common_button_crop);
                    descriptionView.setText(R.string.mis_flow_videoAlert_maximumLength);
                    return;
                }

                // Result code 1 and select_type 1 carry the video chosen under the crop label,
                // with the Video as a Parcelable extra.
                Intent intent = new Intent();
                intent.putExtra("select_type", 1);
                intent.putExtra("result_video", video);
                setResult(1, intent);
                finish();
                return;
            }

            // Durations from 3000 up to 30000, and exactly 300000, end here with result code 2 and
            // select_type 2.
            Intent intent = new Intent();
            intent.putExtra("select_type", 2);
            intent.putExtra("result_video", video);
            setResult(2, intent);
            finish();
            return;
        }

        // Photo result: the current selection, possibly empty, under select_result.
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", selectedPhotos);
        setResult(RESULT_OK, data);
        finish();
    }

    private void updateSelectedCount() {
        selectedCountView.setText(String.valueOf(selectedPhotos.size()));
    }

    private void updateSelectButton(boolean selected) {
        if (selected) {
            selectButton.setImageResource(R.drawable.mis_preview_selected);
        } else {
            selectButton.setImageResource(R.drawable.mis_preview_unselected);
        }
    }

    /**
     * Applies the same video and photo rules as the page listener. Unlike the listener, it leaves
     * cropPending, the description and the done label as they are unless a crop-range video sets
     * them.
     */
    private void updatePageState(int position) {
        Image image = previewAdapter.getImage(position);
        if (image != null) {
            if (image.getType() == 2) {
                Video video = (Video) image;
                selectButton.setVisibility(View.GONE);
                selectedCountView.setVisibility(View.GONE);

                if (! selectedPhotos.isEmpty()) {
                    descriptionView.setText(R.string.mis_flow_videoAlert_uploadVideo);
                } else if (video.getDuration() > 30000L && video.getDuration() < 300000L) {
                    cropPending = true;
                    doneButton.setText(R.string.mis_common_button_crop);
                    descriptionView.setText(R.string.mis_flow_videoAlert_maximumLength);
                }
            } else {
                selectButton.setVisibility(View.VISIBLE);
                updateSelectButton(isSelected(image.path));
            }
        } else {
            selectButton.setVisibility(View.VISIBLE);
            updateSelectButton(isSelected(sourcePhotos.get(position)));
        }
        previewAdapter.setCurrentPosition(position);
    }

    private boolean isSelected(String path) {
        return selectedPhotos.contains(path);
    }

    /**
     * Back does not cancel: it returns the current selection with RESULT_OK, just like a photo
     * submit.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", selectedPhotos);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The guard keeps each path in the list at most once. The button and the count are refreshed
     * either way.
     */
    @Override
    public void onItemSelected(String path) {
        if (!selectedPhotos.contains(path)) {
            selectedPhotos.add(path);
        }
        updateSelectButton(true);
        updateSelectedCount();
    }

    @Override
    public void onItemDeselected(String path) {
        // Removes one occurrence. A path not in the list leaves it unchanged, but the button is
        // still reset to unselected.
        selectedPhotos.remove(path);
        updateSelectButton(false);
        updateSelectedCount();
    }

    @Override
    public void onCropRequested(String path) {

    }

    @Override
    public void onFileSaved(File croppedFile) {

    }

    /**
     * Select toggles the current page; back and done both finish the activity with a result.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select) {
            toggleCurrentSelection();
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_done) {
            submitSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mis_activity_preview);

        Intent intent = getIntent();
        // A bundle left in WeakCache under preview_bundle_key takes priority over the Intent
        // extras. Both branches read the same keys with the same defaults.
        Bundle bundle = (Bundle) WeakCache.getInstance().get("preview_bundle_key");
        if (bundle != null) {
            sourcePhotos = bundle.getStringArrayList("source_photos");
            selectedPhotos = bundle.getStringArrayList("default_list");
            // A missing preselection becomes an empty list, so later contains and add calls need
            // no null checks.
            if (selectedPhotos == null)
                selectedPhotos = new ArrayList<String>(9);
            sourceImages = bundle.getParcelableArrayList("source_image_objects");

            maxSelectCount = bundle.getInt("max_select_count", 9);
            currentPosition = bundle.getInt("current_item", 0);
            // An out-of-range start index, e.g. 12 with 10 photos, falls back to the first page.
            // The check reads sourcePhotos, so that list must be present.
            if(currentPosition < 0 || currentPosition >= sourcePhotos.size()){
                currentPosition = 0;
            }

            selectCountMode = bundle.getInt("select_count_mode", ImageSelector.MODE_MULTI);
        } else {
            sourcePhotos = intent.getStringArrayListExtra("source_photos");
            selectedPhotos = intent.getStringArrayListExtra("default_list");
            if (selectedPhotos == null)
                selectedPhotos = new ArrayList<String>(9);
            sourceImages = intent.getParcelableArrayListExtra("source_image_objects");

            maxSelectCount = intent.getIntExtra("max_select_count", 9);
            currentPosition = intent.getIntExtra("current_item", 0);
            if(currentPosition < 0 || currentPosition >= sourcePhotos.size()){
                currentPosition = 0;
            }
            selectCountMode = intent.getIntExtra("select_count_mode", ImageSelector.MODE_MULTI);
        }

        // Every field above must already be loaded when initViews runs.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's orientation callback so it stops calling setRequestedOrientation
        // on this activity.
        previewAdapter.releaseOrientationListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disables orientation tracking and releases every video player; onResume rebuilds the
        // players.
        previewAdapter.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate has built the pager, so it only has to move to the saved page.
        currentPosition = savedInstanceState.getInt("current_item", 0);

        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewAdapter.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the page index is saved; on recreation the selection is read again from the bundle
        // or the Intent in onCreate.
        outState.putInt("current_item", currentPosition);
    }

}
