/*
 * Starts background downloads of animation assets for each gift that has a usable json file, then
 * hands the same list to the next filter unchanged. For such a gift, the json file is fetched as
 * "lottie_data_origin" and each dynamic image under its bean's file name. All of them go into a
 * folder named by the gift id under StoragePaths.aeDir. Before each request, the bean's downloaded
 * flag and progress are synced from the DownloadManager record keyed by the URL. Download
 * callbacks then update the bean's status code asynchronously.
 */
package com.obvolio.radar.tv.service.gift.filter;

import android.text.TextUtils;
import android.util.Log;

import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.obvolio.radar.tv.config.StoragePaths;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.animation.bean.AeBean;

import java.io.File;
import java.util.List;

public class AnimationDownloadFilter implements GiftFilter {
    @Override
    public List<GiftItemInfo> filter(FilterChain chain) {
        List<GiftItemInfo> gifts = chain.getGifts();
        for (GiftItemInfo item : gifts) {
            String json_file = item.getJsonFile();
            // A null or empty value, the literal two-quote string and the literal text null all
            // mean the gift has no animation, so nothing is downloaded for it.
            if (!TextUtils.isEmpty(json_file) && !json_file.equals("\"\"") && !json_file.equals("null")) {

                AeBean aeBean = new AeBean();
                aeBean.setBundle(json_file);

                // The json file uses prepareDownloadState, which also accepts a file already on
                // disk when the manager has no record. Dynamic images use syncDownloadState, which
                // does not.
                prepareDownloadState(aeBean, "" + item.getId(), "lottie_data_origin");
                startDownload(aeBean, "" + item.getId(), "lottie_data_origin");

                for (String str : item.getDynamic_image()) {
                    AeBean bean = new AeBean();
                    bean.setBundle(str);

                    syncDownloadState(bean, "" + item.getId(), bean.getFileName());
                    startDownload(bean, "" + item.getId(), bean.getFileName());

                }
            }
        }

        return chain.proceed(gifts);
    }


    /**
     * A manager record takes precedence, and the bean counts as downloaded when its finished size
     * equals its length. Without a record, an existing file at aeDir/path/name marks the bean
     * downloaded, so that file is not fetched again.
     */
    public void prepareDownloadState(AeBean bean, String path, String name) {
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(bean.getBundle());
        if (downloadInfo != null) {
            bean.setProgress(downloadInfo.getProgress());
            bean.setDownload(downloadInfo.getFinished() == downloadInfo.getLength());
        } else {

            File file = new File(StoragePaths.aeDir, path + File.separator + name);
            if (file.exists()) {
                bean.setDownload(true);
            }

        }
    }

    /**
     * Only the manager record is consulted. A finished record whose file exists marks the bean
     * downloaded. A finished record whose file is gone is deleted from the manager, so no stale
     * completed entry remains for that URL. With no record, the bean keeps its defaults.
     */
    public void syncDownloadState(AeBean bean, String path, String name) {
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(bean.getBundle());
        if (downloadInfo != null) {
            bean.setProgress(downloadInfo.getProgress());
            if (downloadInfo.getFinished() == downloadInfo.getLength()) {

                File file = new File(StoragePaths.aeDir, path + File.separator + name);
                if (file.exists()) {
                    bean.setDownload(true);
                } else {
                    DownloadManager.getInstance().delete(bean.getBundle());
                }

            }
        }
    }

    public void startDownload(AeBean bean, String path, String name) {
        // Beans already marked downloaded by the state methods above are skipped, so files that
        // are done are never requested again.
        if (bean.isDownload()) {
            return;
        }

        // only start when the bean is in the stopped state
        if (bean.getStatus() != 4)
            return;

        // The per-gift folder aeDir/path is created when missing, and mkdirs also creates aeDir
        // itself if needed.
        File file = new File(StoragePaths.aeDir, path);
        if (!file.exists()) {
            file.mkdirs();
        }

        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.setTitle(name);
        builder.setUri(bean.getBundle());
        builder.setFolder(file);
        DownloadRequest request = builder.build();

        // The download is keyed by the bundle URL, the same key the state methods look up. The
        // callbacks map events to status codes: 1 for connecting, 3 for connected or progressing,
        // and 6 for completed, which also marks the bean downloaded. Status 4 is set on cancel,
        // pause or failure, and it is the only status from which startDownload will begin a
        // request.
        DownloadManager.getInstance().download(request, bean.getBundle(), new CallBack() {

            @Override
            public void onDownloadCanceled() {
                Log.e("DownloadCallBack", "onDownloadCanceled()");

                bean.setStatus(4);
            }

            @Override
            public void onDownloadPaused() {
                Log.e("DownloadCallBack", "onDownloadPaused()");

                bean.setStatus(4);
            }

            @Override
            public void onConnecting() {
                Log.e("DownloadCallBack", "onConnecting()");

                bean.setStatus(1);
            }

            @Override
            public void onStarted() {
                Log.e("DownloadCallBack", "onStarted()");

            }

            @Override
            public void onCompleted() {
                bean.setStatus(6);

                Log.e("DownloadCallBack", "onCompleted()");

                bean.setDownload(true);
            }

            @Override
            public void onProgress(long finished, long length, int progress) {
                Log.e("DownloadCallBack", "onProgress() ," + "finished=" + finished + ", total = "
                        + length + ",progress = " + progress);

                bean.setStatus(3);
            }

            @Override
            public void onConnected(long length, boolean isSupportRanges) {
                Log.e("DownloadCallBack", "onConnected() , total = " + length
                        + ",isRangeSupport = " + isSupportRanges);

                bean.setStatus(3);
            }

            @Override
            public void onFailed(DownloadException e) {

                bean.setStatus(4);

                Log.e("DownloadCallBack", "onFailed()" + e);
            }
        });
    }

}
