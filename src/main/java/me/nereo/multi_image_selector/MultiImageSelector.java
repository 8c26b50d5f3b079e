package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Opens the gallery picker: create().showCamera(..).count(..).multi().origin(..).start(..).
 * The picker answers RESULT_OK with the picked paths under "select_result", or a picked video
 * under "result_video" with result code 1 (to be cut) or 2.
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    private boolean showCamera = true;
    private int maxCount = 9;
    private int mode = ImageSelector.MODE_MULTI;
    private boolean showVideo;
    private ArrayList<String> originData;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    public MultiImageSelector single() {
        mode = ImageSelector.MODE_SINGLE;
        return this;
    }

    public MultiImageSelector multi() {
        mode = ImageSelector.MODE_MULTI;
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        originData = images;
        return this;
    }

    /**
     * Lists the gallery's videos beside its pictures.
     */
    public MultiImageSelector showVideo() {
        showVideo = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getContext()), requestCode);
    }

    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(ImageSelector.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(ImageSelector.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(ImageSelector.EXTRA_SELECT_MODE, mode);
        intent.putExtra(ImageSelector.EXTRA_SHOW_VIDEO, showVideo);
        if (originData != null) {
            intent.putStringArrayListExtra(ImageSelector.EXTRA_DEFAULT_SELECTED_LIST, originData);
        }
        return intent;
    }
}
