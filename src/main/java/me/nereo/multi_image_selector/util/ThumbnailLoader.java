/*
 * Makes video thumbnails on a background AsyncTask and puts them into ImageViews, keeping recent
 * bitmaps in an LRU cache of weak references keyed by path. display and displayVideo both lead to
 * displayVideoFrame, which cancels the view's pending tasks for other paths, uses a cached bitmap
 * if it is still alive, and otherwise starts a ThumbnailTask. The task's onPostExecute caches the
 * result, sets it only if the view's tag still matches, and removes itself from tasks. tasks is
 * touched only in displayVideoFrame and onPostExecute, both on the main thread.
 */
package me.nereo.multi_image_selector.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThumbnailLoader {

    private final androidx.collection.LruCache<String, WeakReference<Bitmap>> cache;
    private ContentResolver resolver;
    private List<ThumbnailTask> tasks = new ArrayList<>();

    public ThumbnailLoader() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache budget is a quarter of the maximum heap, counted in bytes because sizeOf
        // returns byte counts; e.g. a 256 MB heap allows 64 MB.
        int maxSize = maxMemory / 4;
        cache = new androidx.collection.LruCache<String, WeakReference<Bitmap>>(maxSize) {
            @Override
            protected int sizeOf(String key, WeakReference<Bitmap> val) {
                // The size taken at insert, so a reference cleared since then still takes off what
                // it added.
                return ((BitmapReference) val).byteCount;
            }
        };
    }

    /**
     * 设置ContentResolver
     */
    public void setContentResolver(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * 向缓存添加图片
     */
    private void cacheBitmap(String path, Bitmap bm) {
        WeakReference<Bitmap> bmReference = cache.get(path);
        // A live entry is kept; a new reference replaces it only when it is missing or its bitmap
        // has been collected.
        if (bmReference == null || bmReference.get() == null) {
            bmReference = new BitmapReference(bm);
            cache.put(path, bmReference);
        }
    }

    private Bitmap getCachedBitmap(String path) {
        WeakReference<Bitmap> bmReference = cache.get(path);
        if (bmReference != null) {
            // May still be null if the collector has cleared the bitmap.
            return bmReference.get();
        }
        return null;
    }

    public void display(String path, ImageView target) {
        // Video id 0 makes the task skip the MediaStore lookup.
        displayVideo(0, path, target);
    }

    public void displayVideo(long videoId, String path, ImageView target) {
        // A frame time of -1 makes the task use createVideoThumbnail instead of extracting a given
        // frame.
        displayVideoFrame(videoId, path, target, -1);
    }

    public void displayVideoFrame(long videoId, String path, ImageView target, long frameTime) {
        //cancel old tasks
        Iterator<ThumbnailTask> it = tasks.iterator();
        while (it.hasNext()) {
            ThumbnailTask task = it.next();
            // A task for the same view and path keeps running, so rebinding the same item does not
            // restart its load.
            if (task.target == target && !TextUtils.equals(task.path, path)) {
                task.cancel(true);
                it.remove();
            }
        }

        //try memory cache first
        Bitmap bm = getCachedBitmap(path);
        if (bm != null) {
            target.setImageBitmap(bm);
            return;
        }

        //start new task
        ThumbnailTask task = new ThumbnailTask(videoId, target, path);
        task.frameTime = frameTime;
        tasks.add(task);
        task.execute(path);
    }

    /**
     * Records the bitmap's byte count at creation so the cache can size the entry even after the
     * reference is cleared.
     */
    private static class BitmapReference extends WeakReference<Bitmap> {
        final int byteCount;

        BitmapReference(Bitmap bm) {
            super(bm);
            byteCount = bm.getByteCount();
        }
    }

    class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private long videoId;
        private ImageView target;
        private String path;
        private long frameTime;

        public ThumbnailTask(long videoId, ImageView target, String path) {
            this.videoId = videoId;
            this.target = target;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            if (videoId != 0 && resolver != null) {
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            }

            // A negative frameTime builds a MINI_KIND thumbnail of the file; otherwise
            // extractFrame grabs the frame at that time in microseconds.
            if (frameTime < 0) {
                bitmap = ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                bitmap = extractFrame(params[0], MediaStore.Video.Thumbnails.MINI_KIND, frameTime);
            }
            return bitmap;
        }

        private Bitmap extractFrame(String uri, int kind, long frameTime) {
            Bitmap bm = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(uri);
                bm = retriever.getFrameAtTime(frameTime);
            } catch(RuntimeException e) {
                bm = null;
            } finally {
                try {
                    // Errors while releasing the retriever are ignored so a frame already read is
                    // still returned.
                    retriever.release();
                } catch(RuntimeException | java.io.IOException e) {
                }
            }

            if (bm == null) return null;

            if(kind == MediaStore.Video.Thumbnails.MINI_KIND) {
                int width = bm.getWidth();
                int height = bm.getHeight();

                int max = Math.max(width, height);
                // Scales so the longer side is 512; e.g. 1920x1080 becomes 512x288.
                if(max > 512) {
                    float scale = 512f / max;
                    int w = Math.round(scale * width);
                    int h = Math.round(scale * height);
                    bm = Bitmap.createScaledBitmap(bm, w, h, true);
                }
            } else if(kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
                // MICRO_KIND gives a 96x96 center crop and recycles the full frame.
                bm = ThumbnailUtils.extractThumbnail(bm, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // Caches only if no live bitmap is already stored for this path.
                if (getCachedBitmap(path) == null) {
                    cacheBitmap(path, bitmap);
                }

                if (path != null && (path.equals(target.getTag()) || target.getTag() == null)) {
                    target.setImageBitmap(bitmap);
                }
            }

            // The task leaves tasks whether or not a bitmap was made.
            tasks.remove(this);
        }
    }

}
