package cn.fenranix.library.image.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Opens ImagePagerActivity on a list of pictures: builder().setPhotos(..).setCurrentItem(..)
 * .setShowDelete(..).start(..). With show_delete the viewer returns the edited list.
 */
public class PhotoPreview {

    public static final int REQUEST_CODE = 666;

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Intent intent = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra("photos", photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            intent.putExtra("current_item", currentItem);
            return this;
        }

        public PhotoPreviewBuilder setShowDelete(boolean showDelete) {
            intent.putExtra("show_delete", showDelete);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, ImagePagerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            intent.setClass(context, ImagePagerActivity.class);
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
