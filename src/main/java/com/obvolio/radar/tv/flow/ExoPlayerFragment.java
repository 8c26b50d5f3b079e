/*
 * Plays a single video in a fragment with ExoPlayer and lets the user save that video to device
 * storage with a long press. onCreate reads the video path, preview image and type from the
 * arguments. It then builds one progressive media source, either from the raw path or through the
 * proxy cache URL, and keeps it for the fragment's lifetime. setupPlayer and releasePlayer build
 * and tear down the player around that source from the lifecycle callbacks, carrying the
 * play/pause state and position across rebuilds through fields. A preview image covers the player
 * until the first ready state, when the containers are swapped. Saving copies the proxy cache file
 * or the file reported through onCacheAvailable when its length matches the server's; otherwise it
 * downloads the video over HTTP.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.obvolio.livestreaming.R;
import com.obvolio.obvolioTV.record.OrientationTracker;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.listeners.CancelListener;
import com.obvolio.radar.tv.flow.listeners.CancelRegistrable;
import com.obvolio.radar.tv.flow.player.EventLogger;
import com.obvolio.radar.tv.flow.storage.DownloadFileHelper;
import com.obvolio.radar.tv.flow.storage.SaveResultToast;
import com.obvolio.radar.tv.network.upload.HttpUploader;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 播放视频的 Fragment
 */
public class ExoPlayerFragment extends Fragment implements Player.EventListener, CacheListener, CancelListener {
    /**
     * The same threshold test on Util.SDK_INT is used in onStart/onStop and in onResume/onPause. Each
     * player is therefore built in one pair of callbacks and released in the matching pair, never
     * both.
     */
    private final static String TAG = ExoPlayerFragment.class.getName();
    /**
     * Starts at -1 so that the first sensor reading, whatever its rotation, counts as a change and
     * is applied.
     */
    private int lastOrientation = -1;
    private String videoPath;
    private String imagePath;
    private int imagePathRes;
    /**
     * 0 plays the path directly; any other value plays it through the proxy cache server.
     */
    private int videoType;
    private EventLogger eventLogger;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * Copied from the player in releasePlayer and reapplied in setupPlayer, so a paused video
     * stays paused after a rebuild; true means the first build starts playing.
     */
    private boolean playWhenReady = true;
    private DefaultTrackSelector trackSelector;
    /**
     * Written by savePlayerPosition when the player is released; setupPlayer seeks here unless the
     * value is -1.
     */
    private int resumeWindow;
    private long resumePosition;
    ImageView mPlayView;
    FrameLayout mPlayerClickView;
    FrameLayout mPlayerContainer;
    FrameLayout mTransitionContainer;
    ImageView mTransitionView;
    private Handler handler;
    /**
     * Stays true until the first STATE_READY; together with enterTransitionEnd it decides when the
     * preview is replaced by the player.
     */
    private boolean firstPlayerStateChange = true;
    private boolean enterTransitionEnd = true;
    /**
     * Limits the storage permission request in setupPlayer to once per fragment instance.
     */
    private boolean storagePermissionRequested;
    private HttpProxyCacheServer proxyServer;
    private Uri uri;
    private MediaSource mediaSource;
    /**
     * Set by onCacheAvailable; the long-press save copies this file only once downloadProgress has
     * reached 100.
     */
    private String downloadedPath;
    private int downloadProgress;
    private String playUrl;
    PlayerView simpleExoPlayerView;
    private OrientationTracker orientationListener;
    private boolean autoRotate;
    /**
     * Static, so every instance in the process shares one meter; bandwidthMeter() creates it
     * lazily from the application context.
     */
    private static DefaultBandwidthMeter BANDWIDTH_METER;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getActivity();
        if(this.imagePath != null || this.imagePathRes != 0) {
            this.mTransitionContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CancelRegistrable) {
            ((CancelRegistrable) context).registerCancelListener(this);
        }
    }

    @Override
    public boolean onCancel() {
        if (autoRotate && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            autoRotate = false;
            LogUtil.log(TAG, "onCancel: ");
            return true;
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            videoPath = arguments.getString("arg_video_path");
            imagePath = arguments.getString("ARG_IMAGE_PATH");
            imagePathRes = arguments.getInt("ARG_IMAGE_PATH_RES");
            arguments.getInt("arg_video_rotation",-1);
            videoType = arguments.getInt("arg_video_type",0);
        }
        handler = new Handler();
        proxyServer = App.getProxyCache(getContext());
        // Registered for this one URL so onCacheAvailable can record the cache file and progress;
        // onDestroy undoes it.
        proxyServer.registerCacheListener(this, videoPath);
        dataSourceFactory = createDataSourceFactory(true);
        playUrl = videoType == 0 ? videoPath : proxyServer.getProxyUrl(videoPath);// 类型0直接播放原路径，其他类型经代理缓存播放
        uri = Uri.parse(playUrl);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
        autoRotate = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        autoRotate = false; // 自动旋转已关闭
        orientationListener = new OrientationTracker(getContext());
        orientationListener.setListener(new OrientationTracker.OrientationListener() {
            @Override
            public void onChange() {
                // Acts only while attached to an activity and only when the mapped rotation
                // differs from the last applied one, so repeated readings in the same band request
                // nothing.
                int rotation = getSensorRotation();
                if (getActivity() != null && lastOrientation != rotation) {
                    lastOrientation = rotation;
                    // For example, a sensor reading of 250 maps to rotation 90 and requests
                    // landscape.
                    switch (rotation) {
                        case 0:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case 90:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case 180:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        case 270:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_exo_player, container, false);
        ButterKnife.bind(this,root);
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player != null){
                    // Restarts from the beginning rather than resuming.
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        });
        mPlayerClickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The list has one entry, save, at index 0, which is handled in the switch below.
                DialogUtil.showListDialog(getContext(), null, new String[]{getString(R.string.common_button_save)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                // First choice is the proxy's cache: the path part of the proxy
                                // URL is handed to CopyFileTask as the source file, and the
                                // original URL is handed over for the length check.
                                if (proxyServer.isCached(videoPath)) {
                                    String proxyUrl = proxyServer.getProxyUrl(videoPath);
                                    String localPath = Uri.parse(proxyUrl).getPath();
                                    new CopyFileTask().execute(localPath, videoPath);
                                } else if (downloadedPath != null && downloadProgress == 100) {
                                    new CopyFileTask().execute(downloadedPath, videoPath);
                                } else {
                                    new DownloadTask(videoPath).execute(videoPath); // 直接进行文件下载
                                }
                                break;
                        }
                    }
                }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
        LogUtil.log(TAG, "onCreateView: ");
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(TAG, "onDestroy: ");
        proxyServer.unregisterCacheListener(this);
        if (orientationListener != null) {
            orientationListener.setListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(Util.SDK_INT <= 23) {
            this.releasePlayer();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Util.SDK_INT <= 23 || player == null) {
            setupPlayer();
        }
        if (autoRotate && orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.log(TAG, "onStart: ");
        if(Util.SDK_INT > 23) {
            setupPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(Util.SDK_INT > 23) {
            releasePlayer();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (imagePath != null) {
            com.bumptech.glide.DrawableRequestBuilder request = Glide.with(getContext()).load(imagePath);
            // Turns off Glide's load animation so the preview appears at once.
            request.dontAnimate();
            request.into(this.mTransitionView);
        } else if (imagePathRes != 0) {
            this.mTransitionView.setImageResource(imagePathRes);
        }

        LogUtil.log(TAG, "onViewCreated: imagePath" + imagePath + "imagePathRes" + imagePathRes);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        LogUtil.log(TAG, "onLoadingChanged: " + isLoading);
    }

    /**
     * Expects the argument keys read in onCreate, such as "arg_video_path" and "arg_video_type".
     */
    public static ExoPlayerFragment newInstance(Bundle bundle) {
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps the sensor angle into four bands: 45–134 gives 270, 135–224 gives 180, and 225–314
     * gives 90. Any other value, including 0–44 and 315 upward, gives 0. For example, 100 gives
     * 270.
     */
    private int getSensorRotation() {
        if (orientationListener == null) {
            return 0;
        }
        int sensorOrientation = orientationListener.getOrientation();
        int rotation = 0;
        if ((sensorOrientation >= 45 && sensorOrientation < 135)) {
            rotation = 270;
        } else if ((sensorOrientation >= 135 && sensorOrientation < 225)) {
            rotation = 180;
        } else if ((sensorOrientation >= 225 && sensorOrientation < 315)) {
            rotation = 90;
        }

        return rotation;
    }

    /**
     * Creates the player only when none exists; the media source is attached and prepare is called
     * on each call that gets past the permission check.
     */
    private void setupPlayer() {
        if(this.player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            this.trackSelector = new DefaultTrackSelector(getContext(), trackSelectionFactory);
            this.eventLogger = new EventLogger(trackSelector);
            this.player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(this.trackSelector).setBandwidthMeter(bandwidthMeter()).build();
            this.player.addListener(this);
            this.player.addAnalyticsListener(this.eventLogger);
            this.simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            this.simpleExoPlayerView.setUseController(false);
            this.simpleExoPlayerView.setPlayer(this.player);
            this.simpleExoPlayerView.setControllerAutoShow(false);
            this.simpleExoPlayerView.hideController();
            // Reapplies the saved play state, and shows the play button only when the video will
            // start paused.
            this.player.setPlayWhenReady(this.playWhenReady);
            if(this.playWhenReady) {
                this.mPlayView.setVisibility(View.GONE);
            } else {
                this.mPlayView.setVisibility(View.VISIBLE);
            }
        }

        Uri[] uris = new Uri[]{uri};
        // When this check returns true, the player is released so the next onResume builds it
        // again with the media source. The request is made only once.
        if (!storagePermissionRequested && Util.maybeRequestReadExternalStoragePermission(getActivity(), uris)) {
            storagePermissionRequested = true;
            releasePlayer();
            return;
        }
        // When a saved position exists, the seek happens before setMediaSource with resetPosition
        // false so it is kept. For example, a release at 12 s in window 0 resumes at (0, 12000).
        boolean haveResumePosition = resumeWindow != -1;
        if(haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        this.player.setMediaSource(mediaSource, !haveResumePosition);
        this.player.prepare();
    }


    /**
     * Saves the play state and position while the player can still be read, then nulls the player
     * so that the next setupPlayer builds a fresh one; calling it with no player does nothing.
     */
    private void releasePlayer() {
        if(this.player != null) {
            this.playWhenReady = this.player.getPlayWhenReady();
            savePlayerPosition();
            this.player.release();
            this.player = null;
            this.trackSelector = null;
            this.eventLogger = null;
        }
    }

    /**
     * Swaps only after the first ready state, and only while enterTransitionEnd is true, which is
     * its initial value; the log line prints the resulting visibilities.
     */
    private void showPlayerAfterTransition() {
        if (!firstPlayerStateChange && enterTransitionEnd) {
            this.mPlayerContainer.setVisibility(View.VISIBLE);
            this.mTransitionContainer.setVisibility(View.INVISIBLE);
        }
        LogUtil.log(TAG, "setupViewAfterEnterTransition: " +
        "firstPlayerStateChange" + firstPlayerStateChange +
        "enterTransitionEnd" + enterTransitionEnd +
        "visibility" + mPlayerContainer.getVisibility() +
        "visibility" + mTransitionContainer.getVisibility() +
        "visibility" + mTransitionView.getVisibility()
        );
    }

    /**
     * Requires a non-null player; a negative position is clamped to 0 before it is stored.
     */
    private void savePlayerPosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0L, player.getCurrentPosition());
    }

    private DefaultBandwidthMeter bandwidthMeter() {
        if (BANDWIDTH_METER == null) {
            BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(getContext().getApplicationContext()).build();
        }
        return BANDWIDTH_METER;
    }

    /**
     * The application builds the upstream factory; passing the shared meter lets it take part in
     * bandwidth measurement, while passing false gives it null.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter?bandwidthMeter():null;
        return ((App)getContext().getApplicationContext()).createUpstreamFactory(bandwidthMeter);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        LogUtil.log(TAG, "onPositionDiscontinuity: ");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        LogUtil.log(TAG, "onTimelineChanged: ");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        LogUtil.log(TAG, "onTracksChanged: ");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.log(TAG, "onPlayerStateChanged: ");
        // 状态 3：就绪；状态 4：播放结束
        if(firstPlayerStateChange && playbackState == Player.STATE_READY) {
            firstPlayerStateChange = false;
            showPlayerAfterTransition();
        }

        // At the end it rewinds to 0 and hides the play button, returning before the play/pause
        // check below.
        if (playbackState == Player.STATE_ENDED) {
            this.player.seekTo(0);
            this.mPlayView.setVisibility(View.GONE);
            return;
        }

        // While playing the button is hidden; when paused it appears only once the player is
        // ready, not while it is buffering.
        if(playWhenReady) {
            this.mPlayView.setVisibility(View.GONE);
        } else if (playbackState == Player.STATE_READY) {
            this.mPlayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        LogUtil.log(TAG, "ExoPlayerFragment,onPlayerError: ", error);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        LogUtil.log(TAG, "onPlaybackParametersChanged: ");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        if (downloadedPath == null) {
            downloadedPath = cacheFile.getAbsolutePath();
        }
        downloadProgress = percentsAvailable;
    }

    /**
     * Static and working through App.getAppContext(), so the task holds no reference to the
     * fragment; the URL comes from execute's first parameter.
     */
    private static class DownloadTask extends AsyncTask<String, String, Boolean> {
        private String localPath;

        public DownloadTask(String failUrl) {
        }

        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            Response response = null;
            try {
                response = HttpUploader.getSync(params[0]);
                File localFile = DownloadFileHelper.getVideoFile(App.getAppContext(), params[0]);
                // OkHttp reports -1 for an unknown content length, so in that case an existing
                // file never matches and is downloaded again.
                if (localFile.exists() && localFile.length() == response.body().contentLength()) {
                    LogUtil.log("VideoPlayerFragment", "doInBackground: 文件已经存在" + localFile.getAbsolutePath());
                    localPath = localFile.getAbsolutePath();
                    return true;
                }
                // Deleting first matters because the stream below opens in append mode and would
                // otherwise add to the old bytes.
                localFile.delete(); // 先删除旧的缓存文件
                is = response.body().byteStream();
                fos = new FileOutputStream(localFile, true);
                byte[] buffer = new byte[2048];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                localPath = localFile.getAbsolutePath();
                return true;
            } catch (Exception e) {
                LogUtil.log("debug_log", "DownloadTask,doInBackground: ", e);
            } finally {
                if (response != null) {
                    response.close();
                }
                closeQuietly(is);
                closeQuietly(fos);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            LogUtil.log("VideoPlayerFragment", "DownloadTask onPostExecute: " + aBoolean);
            if (aBoolean) {
                SaveResultToast.showSaved(App.getAppContext());
                MediaScannerConnection.scanFile(App.getAppContext(), new String[]{localPath}, null, null);
            } else {
                SaveResultToast.showSaveFailed(App.getAppContext());
            }
        }
    }

    /**
     * params[0] is the file to copy from and params[1] is the video URL, whose server content
     * length decides whether a file is complete. The toast is shown from onProgressUpdate, and
     * onPostExecute only starts the download fallback.
     */
    private static class CopyFileTask extends AsyncTask<String, Boolean, Boolean> {
        private String failedUrl;
        private String copiedPath;

        @Override
        protected Boolean doInBackground(String... params) {
            File localFile = DownloadFileHelper.getVideoFile(App.getAppContext(), params[1]);
            File copyFile = new File(params[0]);
            Response response = null;
            try {
                response = HttpUploader.getSync(params[1]);
                long contentLength = response.body().contentLength();
                // The destination already matches the server length, so nothing is copied.
                if (localFile.exists() && localFile.length() == contentLength) {
                    LogUtil.log("VideoPlayerFragment", "CopyFileTask doInBackground: 文件已经存在" + copyFile.getAbsolutePath());
                    copiedPath = localFile.getAbsolutePath();
                    publishProgress(true);
                    return true;
                }
                // The source is complete, so it is copied; a failed copy shows the failure toast
                // but still returns true, so no download follows.
                if (copyFile.exists() && copyFile.length() == contentLength) {
                    LogUtil.log("VideoPlayerFragment", "CopyFileTask doInBackground: 文件有效" + copyFile.getAbsolutePath());
                    boolean copySuccess = FileUtil.copyFile(copyFile, localFile);
                    copiedPath = localFile.getAbsolutePath();
                    publishProgress(copySuccess);
                    return true;
                }
                // Neither file matches the server length, so false makes onPostExecute start a
                // DownloadTask for this URL.
                failedUrl = params[1];
                return false;
            } catch (Exception e) {
                failedUrl = params[1];
                return false;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            if (values[0]) {
                SaveResultToast.showSaved(App.getAppContext());
                MediaScannerConnection.scanFile(App.getAppContext(), new String[]{copiedPath}, null, null);
            } else {
                SaveResultToast.showSaveFailed(App.getAppContext());
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            LogUtil.log("VideoPlayerFragment", "CopyFileTask onPostExecute: " + aBoolean);
            if (!aBoolean) {
                new DownloadTask(failedUrl).execute(failedUrl);
            }
        }
    }

}
