package com.obvolio.radar.tv.ui.activity.image;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ImageFolder;
import com.obvolio.radar.tv.ui.adapter.ImageFolderAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks one picture from the device's images, folder by folder: the bottom bar names the folder
 * shown and opens the folder list. The chosen file's path is returned as the "path" extra.
 */
public class SelectImageActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "path";

    TextView tvFolder;
    RelativeLayout rlBottom;
    RecyclerView recyclerViewFolder;
    RecyclerView mRecyclerView;

    private final List<String> allPaths = new ArrayList<>();
    private final Map<String, List<String>> folderPaths = new LinkedHashMap<>();
    private final List<String> shownPaths = new ArrayList<>();
    private ImageFolderAdapter folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(new PathAdapter());
        recyclerViewFolder.setLayoutManager(new LinearLayoutManager(this));
        folderAdapter = new ImageFolderAdapter(this);
        folderAdapter.setItems(loadFolders());
        folderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showFolder(folderAdapter.getItem(position));
                recyclerViewFolder.setVisibility(View.GONE);
            }
        });
        recyclerViewFolder.setAdapter(folderAdapter);
        if (folderAdapter.getItemCount() > 0) {
            showFolder(folderAdapter.getItem(0));
        }
    }

    void onClick() {
        recyclerViewFolder.setVisibility(recyclerViewFolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private List<ImageFolder> loadFolders() {
        List<ImageFolder> folders = new ArrayList<>();
        Map<String, ImageFolder> byBucket = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucketId = cursor.getString(1);
                ImageFolder folder = byBucket.get(bucketId);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.setBucketId(bucketId);
                    folder.setName(cursor.getString(2));
                    folder.setImgPath(path);
                    byBucket.put(bucketId, folder);
                    folderPaths.put(bucketId, new ArrayList<String>());
                }
                folder.setCount(folder.getCount() + 1);
                folderPaths.get(bucketId).add(path);
                allPaths.add(path);
            }
            cursor.close();
        }
        if (!allPaths.isEmpty()) {
            // The first row shows every picture, newest first.
            ImageFolder all = new ImageFolder();
            all.setName(getString(R.string.select_image_all));
            all.setImgPath(allPaths.get(0));
            all.setCount(allPaths.size());
            folders.add(all);
        }
        folders.addAll(byBucket.values());
        return folders;
    }

    private void showFolder(ImageFolder folder) {
        for (ImageFolder each : folderAdapter.getItems()) {
            each.setSelected(each == folder);
        }
        folderAdapter.notifyDataSetChanged();
        tvFolder.setText(folder.getName());
        shownPaths.clear();
        shownPaths.addAll(folder.getBucketId() == null ? allPaths : folderPaths.get(folder.getBucketId()));
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private class PathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            int size = parent.getWidth() / 3;
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(imageView) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final String path = shownPaths.get(position);
            Glide.with(SelectImageActivity.this).load("file://" + path).centerCrop().into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return shownPaths.size();
        }
    }
}
