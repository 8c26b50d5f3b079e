package me.nereo.multi_image_selector;

import java.io.File;

/**
 * The picker's extras and modes, and what its pages report back.
 */
public final class ImageSelector {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_VIDEO = "show_video";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * What the picker's pages report: a path picked or dropped, a single pick, a camera shot.
     */
    public interface SelectionCallback {
        void onItemSelected(String path);

        void onItemDeselected(String path);

        void onCropRequested(String path);

        void onFileSaved(File croppedFile);
    }
}
