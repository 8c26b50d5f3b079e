package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.adapter.ImageAdapter;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.bean.Video;
import me.nereo.multi_image_selector.preview.MultiImagePreviewActivity;
import me.nereo.multi_image_selector.util.WeakCache;

/**
 * The gallery grid: the pictures (and videos) of MediaStore, newest first, with a camera tile.
 * A tick picks or drops a picture up to the count; a tap on a tile previews from there.
 */
public class MultiImageSelectorFragment extends Fragment {

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PREVIEW = 101;

    private ImageAdapter imageAdapter;
    private ArrayList<String> resultList = new ArrayList<>();
    private int maxCount;
    private int mode;
    private File cameraFile;

    public static MultiImageSelectorFragment newInstance(Bundle args) {
        MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        maxCount = args.getInt(ImageSelector.EXTRA_SELECT_COUNT, 9);
        mode = args.getInt(ImageSelector.EXTRA_SELECT_MODE, ImageSelector.MODE_MULTI);
        ArrayList<String> origin = args.getStringArrayList(ImageSelector.EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            resultList.addAll(origin);
        }

        imageAdapter = new ImageAdapter(getActivity(), args.getBoolean(ImageSelector.EXTRA_SHOW_CAMERA, true), 3);
        imageAdapter.setShowCheckBox(mode == ImageSelector.MODE_MULTI);
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Image image = imageAdapter.getItem(position);
                if (image != null && image.getType() == 1) {
                    toggleSelection(image);
                }
            }
        });
        GridView grid = (GridView) view.findViewById(R.id.grid);
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (imageAdapter.isShowCamera() && position == 0) {
                    showCameraAction();
                } else {
                    showPreview(imageAdapter.getItem(position));
                }
            }
        });

        imageAdapter.setImages(queryImages());
        if (args.getBoolean(ImageSelector.EXTRA_SHOW_VIDEO, false)) {
            imageAdapter.setExtraImages(queryVideos());
        }
        imageAdapter.setSelectedPaths(resultList);
    }

    private List<Image> queryImages() {
        List<Image> images = new ArrayList<>();
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        images.add(new Image(path, cursor.getString(1), cursor.getLong(2)));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return images;
    }

    private List<Image> queryVideos() {
        List<Image> videos = new ArrayList<>();
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path != null && new File(path).exists()) {
                        videos.add(new Video(cursor.getString(0), path, null, cursor.getLong(2), cursor.getLong(3)));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return videos;
    }

    private void toggleSelection(Image image) {
        ImageSelector.SelectionCallback callback = (ImageSelector.SelectionCallback) getActivity();
        if (mode == ImageSelector.MODE_SINGLE) {
            callback.onCropRequested(image.path);
            return;
        }
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
            callback.onItemDeselected(image.path);
        } else {
            if (resultList.size() >= maxCount) {
                Toast.makeText(getActivity(), R.string.mis_msg_amount_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            resultList.add(image.path);
            callback.onItemSelected(image.path);
        }
        imageAdapter.toggleSelection(image);
    }

    private void showPreview(Image current) {
        List<Image> items = imageAdapter.getDisplayItems();
        ArrayList<String> paths = new ArrayList<>(items.size());
        for (Image image : items) {
            paths.add(image.path);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("source_photos", paths);
        bundle.putStringArrayList("default_list", new ArrayList<>(resultList));
        bundle.putParcelableArrayList("source_image_objects", new ArrayList<>(items));
        bundle.putInt("max_select_count", maxCount);
        bundle.putInt("current_item", items.indexOf(current));
        bundle.putInt("select_count_mode", mode);
        WeakCache.getInstance().put("preview_bundle_key", bundle);
        startActivityForResult(new Intent(getActivity(), MultiImagePreviewActivity.class), REQUEST_PREVIEW);
    }

    private void showCameraAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera writes into a media store row made for the file (a file:// URI may not leave the app).
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.mis_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MultiImageSelectorActivity selector = (MultiImageSelectorActivity) getActivity();
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
                selector.onFileSaved(cameraFile);
            }
        } else if (requestCode == REQUEST_PREVIEW && data != null) {
            if (resultCode == 1 || resultCode == 2) {
                selector.onVideoPicked(resultCode, data);
            } else if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> picked = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                if (picked != null) {
                    for (String path : new ArrayList<>(resultList)) {
                        if (!picked.contains(path)) {
                            selector.onItemDeselected(path);
                        }
                    }
                    for (String path : picked) {
                        selector.onItemSelected(path);
                    }
                    resultList.clear();
                    resultList.addAll(picked);
                    imageAdapter.setSelectedPaths(resultList);
                }
            }
        }
    }
}
