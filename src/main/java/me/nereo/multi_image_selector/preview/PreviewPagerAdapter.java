/*
 * Supplies the ViewPager pages for the preview. A type 2 entry becomes a video page played by
 * ExoPlayer behind a cover frame; every other entry becomes a zoomable BigImageView page loaded
 * through GlideImageLoader. Live video pages are tracked in videoHolders and offered back to a
 * three-slot pool when destroyed. The owning activity drives them through pauseVideos, onPause,
 * onResume and releaseOrientationListener. A shared data source factory and static bandwidth meter
 * feed the players, and an orientation listener turns device tilt into requested screen
 * orientations when system auto-rotate is on.
 */
package me.nereo.multi_image_selector.preview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.util.Pools;
import androidx.viewpager.widget.PagerAdapter;

import com.github.piasy.biv.view.BigImageView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.bean.Video;
import me.nereo.multi_image_selector.util.OrientationListener;
import me.nereo.multi_image_selector.util.ThumbnailLoader;

public class PreviewPagerAdapter extends PagerAdapter {
    /**
     * One meter per process, created lazily from the application context and shared by every
     * player and data source.
     */
    private static DefaultBandwidthMeter bandwidthMeter;
	private final List<String> paths;
	private Context context;
	private OrientationListener orientationListener;
	private boolean autoRotateEnabled;
	private Activity activity;
	/**
	 * Holders of the video pages currently attached to the pager; thumbnail delivery, pausing and
	 * the lifecycle calls all walk this list.
	 */
	private ArrayList<VideoHolder> videoHolders = new ArrayList<>();
	/**
	 * When non-null, this list, not paths, decides the page count and the content.
	 */
	private List<Image> images;
	private DataSource.Factory dataSourceFactory;
    /**
     * Holds the selector of the most recently built player only; releasePlayer clears it.
     */
    private DefaultTrackSelector trackSelector;

	/**
	 * Set by the activity on each page change; the orientation callback reads it.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	private int currentPosition;

    /**
     * Keeps up to three detached video holders so that instantiateItem can reuse their inflated
     * views and PlayerView.
     */
    private Pools.Pool<VideoHolder> holderPool =
            new Pools.SimplePool<>(3);

	public PreviewPagerAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
        // Installs the Glide-backed loader globally for BigImageView, built on the application
        // context rather than this activity.
        com.github.piasy.biv.BigImageViewer.initialize(GlideImageLoader.create(context.getApplicationContext()));
        new ThumbnailLoader();
		if(context instanceof Activity){
			setActivity((Activity) context);
		}
		// Auto-rotate is read once here; onResume only enables the listener if it was on at
		// construction.
		autoRotateEnabled = Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
		orientationListener = new OrientationListener(context);
		orientationListener.setListener(new OrientationListener.OnOrientationChangeListener() {
			@Override
			public void onChanged() {
				// Nothing can be rotated before an activity is known.
				if (activity == null) {
					return;
				}

				if(lastPosition != currentPosition){
					lastPosition = currentPosition;
				}

				int rotation = getRotationDegrees();
				// Only request a new orientation when the rotation actually changed.
				if (lastOrientation != rotation) {
					lastOrientation = rotation;
					// Worked case: a tilt reading of 250 gives 90 and requests landscape, while a
					// reading of 100 gives 270 and requests reverse landscape.
					switch (lastOrientation) {
						case 0: // Portrait
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									break;
						case 90: // Landscape
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
									break;
						case 180: // Reverse portrait
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
							break;
						case 270: // Reverse landscape
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							break;
					}
				}
			}
		});
		// Built once at construction; preparePlayer reads this factory for every media source.
		refreshDataSourceFactory();
    }

    /**
     * Starts at ORIENTATION_UNKNOWN, which no bucket equals, so the first callback always requests
     * an orientation.
     */
    private int lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	private int lastPosition = -1;

	/**
	 * Buckets the listener's reading into 0, 90, 180 or 270. Readings from 135 up to 225 give 180,
	 * from 45 up to 135 give 270, from 225 up to 315 give 90, and anything else (e.g. 10 or 330)
	 * stays 0.
	 */
	private int getRotationDegrees() {
		if (orientationListener == null) {
			return 0;
		}

		int rotation = orientationListener.getOrientation();
		int result = 0; // portrait

		if (rotation >= 135 && rotation < 225) {
			result = 180;
		} else if (rotation >= 45 && rotation < 135) {
			result = 270;
		} else if (rotation >= 225 && rotation < 315) {
			result = 90;
		}
		return result;
	}

	/**
	 * Returns null when only paths were supplied. With images set, an index outside the list
	 * throws from List.get.
	 */
	public Image getImage(int position) {
		if (images != null) {
			return images.get(position);
		}
		return null;
	}

	public void refreshDataSourceFactory() {
        dataSourceFactory = createDataSourceFactory(true);
    }

	/**
	 * Pauses without releasing, so each player keeps its media and position.
	 */
	public void pauseVideos(){
		for (VideoHolder holder : videoHolders)
		holder.pause();
	}

	/**
	 * Releasing saves each holder's position and play flag first, so onResume can restore them.
	 */
	public void onPause(){
		if (orientationListener != null) {
			orientationListener.disable();
		}

		for (VideoHolder holder : videoHolders) {
			holder.releasePlayer();
		}
	}

	public void onResume(){
		if (autoRotateEnabled && orientationListener != null &&
				orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}

		// Every live holder gets a fresh player and its media source again, seeking to the saved
		// position when one exists.
		for (VideoHolder holder : videoHolders) {
            if (holder.playerView != null) {
                holder.preparePlayer();
            }
		}
	}

    private static DefaultBandwidthMeter bandwidthMeter(Context context) {
        if (bandwidthMeter == null) {
            bandwidthMeter = new DefaultBandwidthMeter.Builder(context.getApplicationContext()).build();
        }
        return bandwidthMeter;
    }

    /**
     * The user agent is built from the app and the given label; the meter, which may be null, is
     * passed to the HTTP source.
     */
    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(context.getApplicationContext(), "DemoPlayer"),bandwidthMeter);
    }

	/**
	 * Clears only the callback; disabling the listener is left to onPause.
	 */
	public void releaseOrientationListener() {
		if (orientationListener != null) {
			orientationListener.setListener(null);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		if (images != null) {
			return images.size();
		}
        return paths.size();
    }

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

    /**
     * For a video page this stops playback, releases the player, drops the holder from the live
     * list and offers it to the pool before the view is removed. Image pages are only removed.
     */
    @Override
    public void destroyItem(ViewGroup containerView, int position, Object object){
        View view = (View)object;
        if(view.getTag() != null && view.getTag() instanceof VideoHolder){
            VideoHolder holder = (VideoHolder)view.getTag();
            Player player = holder.playerView.getPlayer();
            if(player != null){
                player.setPlayWhenReady(false);
            }
            holder.releasePlayer();
            videoHolders.remove(holder);
            holderPool.release(holder);
        }
    	containerView.removeView((View)object);
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    // Type 2 entries become video pages; everything else falls through to the image layout.
	    Image image = getImage(position);
	    View view;
	    VideoHolder videoHolder = null;
		if (image != null) {
			if (image.getType() == 2) {
				Video video = (Video) image;
                // A pooled holder brings its already inflated view, which becomes this page's
                // view; with the pool empty a new view is inflated.
                videoHolder = holderPool.acquire();
                if (videoHolder != null) {
                    view = videoHolder.itemView;
                }else{
                    view = LayoutInflater.from(context).inflate(R.layout.mis_fragment_preview_exo_video,container,false);
                    videoHolder = new VideoHolder(view);
                }

                videoHolders.add(videoHolder);
                videoHolder.setPageIndex(position);
                // bindVideo resets the saved position when the Video object differs, and prepares
                // the player immediately.
                videoHolder.bindVideo(video);
                view.setTag(videoHolder);
                container.addView(view);

				// The cover frame is filled asynchronously and matched to pages by path once it is
				// ready.
				loadThumbnail(video.getVideoPath());

				return view;
			}
		}

        view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.mis_fragment_preview_item_pager, container, false);
		BigImageView bigImageView = view.findViewById(R.id.big_image_view);

		String originPath;
		if(image != null) originPath = image.path;
		else originPath = paths.get(position);

		String path;
		if (originPath != null && !originPath.contains("://"))
			path = "file:///" + (originPath.startsWith("/") ? originPath.substring(1)
                             : originPath);
		else
			path = originPath != null ? originPath : "";
		bigImageView.showImage(Uri.parse(path));
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity comparison is enough.
		return view == object;
	}

    /**
     * true shares the static meter; false builds the sources without a meter.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter(context) : null);
    }

	public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
		return new DefaultDataSourceFactory(context.getApplicationContext(), bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
	}

	/**
	 * Empty or null paths are ignored. The frame is read on a background thread and applied on the
	 * main thread.
	 */
	public void loadThumbnail(String videoPath) {
		Log.d("debug_log", " --> getThumbBitmap() path = " + videoPath);

		if (!TextUtils.isEmpty(videoPath)) {
			new AsyncTask<String, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					if (params.length > 0) {
						String path = params[0];
						Log.d("debug_log", " --> doInBackground() videoPath = " + path);
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						Bitmap bitmap = null;
						try {
							retriever.setDataSource(path);
							// The frame at time 0 is the opening frame. A failed read is logged
							// and leaves bitmap null, so no cover is set.
							bitmap = retriever.getFrameAtTime(0);
						} catch (RuntimeException e) {
							Log.d("debug_log", " --> getFrameAtTime() failed", e);
						} finally {
							try {
								// release runs in finally, so the retriever is freed even when
								// reading throws.
								retriever.release();
							} catch (java.io.IOException e) {
								Log.d("debug_log", " --> release() failed", e);
							}
						}

						if (bitmap != null) {
							return bitmap;
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					super.onPostExecute(bitmap);
					Log.d("debug_log", " --> onPostExecute() bitmap = " + bitmap);

					// Matching by path when the frame arrives, rather than keeping the requesting
					// holder, skips a holder that was rebound to another video in the meantime. It
					// also gives the cover to every live page showing this video.
					if (videoHolders != null && videoHolders.size() > 0 ) {
						if (bitmap != null) {
							for (VideoHolder holder : videoHolders) {
								if (holder.video != null && TextUtils.equals(holder.video.getVideoPath(), videoPath)) {
									holder.coverView.setImageBitmap(bitmap);
								}
							}
						}
					}
				}
			}.execute(videoPath);
		}
	}

	/**
	 * Binds one video page: it owns that page's ExoPlayer, play button and cover, and keeps the
	 * play flag and position across release and re-prepare.
	 */
	class VideoHolder implements Player.EventListener, View.OnClickListener {
		private final ImageView coverView;
		private final PlayerView playerView;
		private Video video;
		private ImageView playButton;
		private long resumePosition;
		/**
		 * -1 means no saved position, so preparePlayer lets the source start from the beginning.
		 */
		private int resumeWindow = -1;
		private boolean playWhenReady;
		private SimpleExoPlayer player;
		private final FrameLayout clickView;
		private View itemView;

		public VideoHolder(View itemView) {
			super();
			this.itemView = itemView;
			playerView = itemView.findViewById(R.id.exo_video_view);
			clickView = itemView.findViewById(R.id.player_click_view);
			coverView = itemView.findViewById(R.id.cover);
			playButton = itemView.findViewById(R.id.play);
			playButton.setOnClickListener(this);
			clickView.setOnClickListener(this);
		}

		/**
		 * The play button starts or restarts playback. A tap on the video area toggles between
		 * playing and paused, showing the play button while paused.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.play) {
				if (player != null) {
					playButton.setVisibility(View.GONE);
					coverView.setVisibility(View.GONE);
					// At the end of the clip, playback restarts by seeking to 0, and the play flag
					// is left as it was.
					if (player.getPlaybackState() == Player.STATE_ENDED) {
						player.seekTo(0);
					} else {
						playWhenReady = true;
						player.setPlayWhenReady(playWhenReady);
					}
				}
			} else if (v.getId() == R.id.player_click_view) {
				if (player != null) {
					boolean isPlaying = player.getPlayWhenReady();
					if (player.getPlaybackState() == Player.STATE_ENDED) {
						playWhenReady = true;
						playButton.setVisibility(View.GONE);
						coverView.setVisibility(View.GONE);
						player.seekTo(0);
						player.setPlayWhenReady(playWhenReady);
					} else if (!isPlaying) {
						playWhenReady = true;
						playButton.setVisibility(View.GONE);
						coverView.setVisibility(View.GONE);
						player.setPlayWhenReady(playWhenReady);
					} else {
						playWhenReady = false;
						playButton.setVisibility(View.VISIBLE);
						player.setPlayWhenReady(playWhenReady);
					}
				}

			}
		}

        /**
         * Creates a player only when none exists, then always rebuilds the media source from the
         * video's path, so a video must be bound first.
         */
        private void preparePlayer() {
            boolean needNewPlayer = (player == null);
            if (needNewPlayer) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
					new AdaptiveTrackSelection.Factory();
				trackSelector =
						new DefaultTrackSelector(context, videoTrackSelectionFactory);
				player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter(context)).build();
				player.addListener(this);

                playerView.setUseController(false);
                playerView.setPlayer(player);
                playerView.setControllerAutoShow(false);
                playerView.hideController();
                player.setPlayWhenReady(playWhenReady);
                if (playWhenReady) {
                    playButton.setVisibility(View.GONE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                }
			}

            // Worked case: released at window 0, position 12000, the player seeks there and
            // setMediaSource is told not to reset, so playback resumes at 12000. With resumeWindow
            // -1, the source starts from the beginning.
            boolean haveResumePosition = resumeWindow != -1;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }

            Uri uri = Uri.fromFile(new File(video.getVideoPath()));
			ProgressiveMediaSource mediaSource =
					new ProgressiveMediaSource.Factory(dataSourceFactory,
                            new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
			player.setMediaSource(mediaSource, !haveResumePosition);
			player.prepare();
		}

		/**
		 * Captures the play flag and position before release so preparePlayer can pick up where it
		 * left off; with no player this does nothing.
		 */
		private void releasePlayer() {
			if (player != null) {
				playWhenReady = player.getPlayWhenReady();
				savePlayerState();
				player.release();
				player = null;
                trackSelector = null;
			}
		}

		private void savePlayerState(){
			resumeWindow =player.getCurrentWindowIndex();
			// Clamped at 0 so a negative position is never stored.
			resumePosition = Math.max(0, player.getCurrentPosition());
		}

		/**
		 * Compares object identity: a different Video clears the saved position, while the same
		 * instance keeps it. The player is then prepared right away.
		 */
		public void bindVideo(Video video) {
			if (this.video != video) {
				resumePosition = 0L;
				resumeWindow = -1;
			}

			this.video = video;

			preparePlayer();
		}

		@Override
		public void onIsLoadingChanged(boolean isLoading) {
			Log.d("ExoVideoHolder", "onLoadingChanged: ");
		}

		@Override
		public void onPositionDiscontinuity(int reason) {
			Log.d("ExoVideoHolder", "onPositionDiscontinuity: ");
		}

        @Override
		public void onRepeatModeChanged(int repeatMode) {
		}

		/**
		 * Shows the play button even when no player exists, and clears the flag so a later prepare
		 * starts paused.
		 */
		public void pause() {
			playButton.setVisibility(View.VISIBLE);
			playWhenReady = false;
			if (player != null) {
				player.setPlayWhenReady(playWhenReady);
			}
		}

		@Override
		public void onTimelineChanged(Timeline timeline, int reason) {
			Log.d("ExoVideoHolder", "onTimelineChanged: ");
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			Log.d("ExoVideoHolder", "onTracksChanged: ");
		}

		/**
		 * The play button hides only while playback is requested and the player is ready;
		 * buffering, idle and ended states show it.
		 */
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			Log.d("ExoVideoHolder", "onPlayerStateChanged: ");
			if (playWhenReady && playbackState == Player.STATE_READY) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPlayerError(ExoPlaybackException e) {
			Log.e("ExoVideoHolder", "ExoPlayerFragment,onPlayerError: ", e);
		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
			Log.d("ExoVideoHolder", "onPlaybackParametersChanged: ");
		}

		void setPageIndex(int order) {
		}


	}

}
