/*
 * Watches the external-images MediaStore and reports newly added screenshots to a listener. A
 * content change, when read-storage permission is granted, is passed to a handler on a dedicated
 * worker thread. That handler queries the newest image row and checks three things: the path
 * matches a screenshot pattern, it was added within 10 seconds of now, and it differs from the
 * last reported path. A path that passes goes to a handler on the constructing thread, which calls
 * the listener. The constructor registers at once, and unregister stops observing and ends the
 * worker thread.
 */
package com.obvolio.radar.tv.service.m;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

public class ScreenShotObserver {
   /**
    * Of these columns, only _data and date_added are read back.
    */
   private static final String[] PROJECTION = new String[]{"_display_name", "_data", "date_added"};
   private HandlerThread thread;
   private Uri mediaUri;
   private ContentObserver observer;
   private ContentResolver resolver;
   private Activity activity;
   private String lastPath;
   private ScreenShotObserver.QueryHandler queryHandler;
   private Handler uiHandler;
   private ScreenShotObserver.ScreenShotListener listener;

   static {
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
   }

   public ScreenShotObserver(Activity activity) {
      this.observer = new ContentObserver(this.queryHandler) {
         public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Queries only when the permission is granted. Otherwise the change is ignored.
            if(androidx.core.content.ContextCompat.checkSelfPermission(ScreenShotObserver.this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
               Message message = ScreenShotObserver.this.queryHandler.obtainMessage();
               message.sendToTarget();
            }

         }
      };
      this.thread = new HandlerThread("work");
      this.mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      // An empty starting value lets the first matching screenshot through the duplicate check.
      this.lastPath = "";
      // Built on the constructing thread's looper, so listener callbacks run on that thread rather
      // than on the worker.
      this.uiHandler = new Handler() {
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("debug", "--> uiHandler  msg.obj = " + msg.obj);
            if(ScreenShotObserver.this.listener != null && msg.obj instanceof String) {
               ScreenShotObserver.this.listener.onScreenShot((String)msg.obj);
            }

         }
      };
      Log.d("debug", "--> ScreenShotObservable()  threadName = " + Thread.currentThread().getName());
      this.activity = activity;
      // The thread must be started before getLooper is called, because getLooper returns null for
      // a thread that is not running.
      this.thread.start();
      this.queryHandler = new ScreenShotObserver.QueryHandler(this.thread.getLooper());
      this.registerObserver(activity);
   }

   private void registerObserver(Context context) {
      this.resolver = context.getContentResolver();
      // true makes the observer also receive changes to URIs below the images collection.
      this.resolver.registerContentObserver(this.mediaUri, true, this.observer);
   }

   private boolean isScreenshotName(String name) {
      // Matches "screenshot" case-insensitively, or either escaped literal case-sensitively,
      // anywhere in the full path rather than only in the file name.
      return name.toLowerCase().contains("screenshot") || name.contains("\u622a\u5c4f") || name.contains("\u622a\u56fe");
   }

   // Both values are in seconds
   private boolean isRecent(long now, long dateAdded) {
      // Accepts a 10-second window on either side. With now at 1000, a row added at 993 passes
      // (difference 7) and one added at 985 fails (difference 15).
      return Math.abs(now - dateAdded) <= 10L;
   }

   public void unregister() {
      this.resolver.unregisterContentObserver(this.observer);
      // Quitting ends the worker looper, and queued query messages are dropped. No method here
      // restarts the thread, so the instance cannot observe again.
      this.thread.quit();
   }

   public void setListener(ScreenShotObserver.ScreenShotListener listener) {
      this.listener = listener;
   }

   public interface ScreenShotListener {
      void onScreenShot(String path);
   }

   private class QueryHandler extends Handler {
      public QueryHandler(Looper looper) {
         super(looper);
      }


      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         Log.d("debug", "--> threadName = " + Thread.currentThread().getName());
         // Sorting newest first means moveToFirst lands on the most recently added image.
         Cursor cursor = ScreenShotObserver.this.resolver.query(ScreenShotObserver.this.mediaUri, ScreenShotObserver.PROJECTION, null, null, "date_added DESC");
         if(cursor != null && cursor.moveToFirst()) {
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
            cursor.close();
            // date_added is in seconds, so the millisecond clock is divided by 1000 before
            // comparing.
            long now = System.currentTimeMillis() / 1000L;
            // Recording the path before sending stops repeated change notifications for the same
            // file from reporting it twice in a row.
            if(ScreenShotObserver.this.isScreenshotName(path) && ScreenShotObserver.this.isRecent(now, dateAdded) && !path.equals(ScreenShotObserver.this.lastPath)) {
               ScreenShotObserver.this.lastPath = path;
               Message message = ScreenShotObserver.this.uiHandler.obtainMessage();
               message.obj = path;
               message.sendToTarget();
            }
         } else if(cursor != null) {
            // An empty result still closes the cursor; a null cursor needs no cleanup.
            cursor.close();
         }

      }
   }



}
