package me.nereo.multi_image_selector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.nereo.multi_image_selector.preview.MultiImagePreviewActivity;
import me.nereo.multi_image_selector.util.WeakCache;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;

/** The gallery picker opened by the builder: ticks pick photos, the tenth is refused, done hands back nine. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickerTest {

    /** The device's media store, holding the photos that the test wrote. */
    public static class Gallery extends ContentProvider {
        static final ArrayList<String> paths = new ArrayList<>();
        public static String video;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                for (int i = 0; i < paths.size(); i++) {
                    cursor.addRow(new Object[]{paths.get(i), "p" + i + ".jpg", 100L - i});
                }
            } else if (uri.getPath().contains("video") && video != null) {
                cursor.addRow(new Object[]{"7", video, 12000L, 200L});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MultiImageSelectorActivity openPicker(int photos, boolean camera) throws Exception {
        return openPicker(photos, camera, false);
    }

    private MultiImageSelectorActivity openPicker(int photos, boolean camera, boolean videos) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Gallery.paths.clear();
        for (int i = 0; i < photos; i++) {
            File photo = new File(dir, "p" + i + ".jpg");
            new FileOutputStream(photo).close();
            Gallery.paths.add(photo.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Gallery.class, "media");

        Activity host = Robolectric.setupActivity(Activity.class);
        MultiImageSelector selector = MultiImageSelector.create().showCamera(camera).count(9).multi().origin(null);
        (videos ? selector.showVideo() : selector).start(host, 7);
        Intent pickerIntent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MultiImageSelectorActivity.class, pickerIntent).setup().get();
    }

    @Test
    public void picksUpToNinePhotos() throws Exception {
        MultiImageSelectorActivity picker = openPicker(10, false);

        GridView grid = picker.findViewById(R.id.grid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(10, adapter.getCount());
        for (int i = 0; i < 10; i++) {
            adapter.getView(i, null, grid).findViewById(R.id.selection_view).performClick();
        }
        assertEquals(picker.getString(R.string.mis_msg_amount_limit), ShadowToast.getTextOfLatestToast());

        ((Button) picker.findViewById(R.id.commit)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(Gallery.paths.subList(0, 9), picked);
    }

    @Test
    public void previewPicksThePhotoShownAndHandsItBack() throws Exception {
        MultiImageSelectorActivity picker = openPicker(3, false);
        GridView grid = picker.findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The picker hands the photos over through a weak cache: hold them until the preview has read them.
        Object handedOver = WeakCache.getInstance().get("preview_bundle_key");
        Intent previewIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(MultiImagePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

        MultiImagePreviewActivity preview = Robolectric.buildActivity(MultiImagePreviewActivity.class, previewIntent).setup().get();
        Reference.reachabilityFence(handedOver);
        preview.findViewById(R.id.btn_select).performClick();
        preview.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Gallery.paths.subList(1, 2), shadowOf(preview).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void withTheCameraTileEveryPhotoStillShows() throws Exception {
        MultiImageSelectorActivity picker = openPicker(2, true);
        GridView grid = picker.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(Gallery.paths.get(1), ((me.nereo.multi_image_selector.bean.Image) grid.getAdapter().getItem(2)).path);
    }

    @Test
    public void aCameraShotPastTheLimitIsNotHandedBack() throws Exception {
        MultiImageSelectorActivity picker = openPicker(9, true);
        GridView grid = picker.findViewById(R.id.grid);
        for (int i = 1; i <= 9; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.selection_view).performClick();
        }
        File shot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.jpg");
        new FileOutputStream(shot).close();
        picker.onFileSaved(shot);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Gallery.paths, shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void cameraTileAsksTheCameraForAPhotoFile() throws Exception {
        MultiImageSelectorActivity picker = openPicker(1, true);
        GridView grid = picker.findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void aVideoIsPreviewedAndHandedBack() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        new FileOutputStream(clip).close();
        Gallery.video = clip.getAbsolutePath();
        MultiImageSelectorActivity picker = openPicker(1, false, true);
        GridView grid = picker.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        int tile = ((me.nereo.multi_image_selector.bean.Image) grid.getAdapter().getItem(0)) instanceof me.nereo.multi_image_selector.bean.Video ? 0 : 1;
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        Object handedOver = WeakCache.getInstance().get("preview_bundle_key");
        Intent previewIntent = shadowOf(picker).getNextStartedActivity();
        MultiImagePreviewActivity preview = Robolectric.buildActivity(MultiImagePreviewActivity.class, previewIntent).setup().get();
        Reference.reachabilityFence(handedOver);
        preview.findViewById(R.id.btn_done).performClick();
        assertEquals(2, shadowOf(preview).getResultCode());
        me.nereo.multi_image_selector.bean.Video video = shadowOf(preview).getResultIntent().getParcelableExtra("result_video");
        assertEquals(clip.getAbsolutePath(), video.getVideoPath());
    }
}
