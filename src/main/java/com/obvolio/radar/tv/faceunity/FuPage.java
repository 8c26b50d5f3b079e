package com.obvolio.radar.tv.faceunity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.obvolio.radar.tv.present.faceunity.view.FaceUnityView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page (up to ten stickers) of the anchor's face-sticker panel. A tap on a sticker that is not
 * downloaded yet downloads its bundle; the progress is shown on the sticker and the host
 * (a FaceUnityView parent fragment) is told to redraw the page.
 */
public class FuPage extends Fragment {

    private List<FuItemBean> items = new ArrayList<>();
    private int page;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setMinHeight(120);
            FuItemBean item = getItems().get(position);
            String bundle = item.getBundle() == null ? "" : item.getBundle();
            String name = bundle.substring(bundle.lastIndexOf('/') + 1);
            view.setText(item.isDownload() ? name : name + "\n" + item.getProgress() + "%");
            return view;
        }
    };

    public static FuPage of(List<FuItemBean> items, int page) {
        FuPage fuPage = new FuPage();
        fuPage.items = items;
        fuPage.page = page;
        return fuPage;
    }

    /** The stickers of this page (the host's getFuItems hands out this list). */
    public List<FuItemBean> getItems() {
        return items;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(5);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> download(getItems().get(position)));
        return grid;
    }

    private void download(final FuItemBean item) {
        if (item.isDownload() || item.getBundle() == null
                || DownloadManager.getInstance().getDownloadInfo(item.getBundle()) != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        File folder = new File(requireContext().getFilesDir(), "faceunity");
        DownloadRequest request = new DownloadRequest.Builder().setUri(item.getBundle()).setFolder(folder)
                .setTitle(item.getBundle().substring(item.getBundle().lastIndexOf('/') + 1)).build();
        DownloadManager.getInstance().download(request, item.getBundle(), new CallBack() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                main.post(() -> {
                    item.setProgress(progress);
                    notifyHost();
                });
            }

            @Override
            public void onCompleted() {
                main.post(() -> {
                    item.setProgress(100);
                    item.setDownload(true);
                    notifyHost();
                });
            }

            @Override
            public void onDownloadPaused() {
            }

            @Override
            public void onDownloadCanceled() {
            }

            @Override
            public void onFailed(DownloadException e) {
                main.post(() -> {
                    DownloadManager.getInstance().delete(item.getBundle());
                    item.setProgress(0);
                    notifyHost();
                });
            }
        });
    }

    private void notifyHost() {
        if (getParentFragment() instanceof FaceUnityView) {
            ((FaceUnityView) getParentFragment()).notifyFuPage(page);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
