package com.obvolio.radar.tv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image file helpers: type sniffing, sizes, scaled decoding, compression for upload, watermarks
 * and generated file names.
 */
public class ImageUtil {

    public enum ImageType {
        JPEG("jpg"), PNG("png"), GIF("gif"), WEBP("webp"), BMP("bmp");

        private final String value;

        ImageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The image's type from its first bytes; IOException when unreadable or not an image. */
    public static ImageType getImageType(File file) throws IOException {
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = in.read(head);
        }
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
            return ImageType.JPEG;
        } else if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        } else if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        } else if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[8] == 'W' && head[9] == 'E') {
            return ImageType.WEBP;
        } else if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return ImageType.BMP;
        }
        throw new IOException("unknown image type: " + file);
    }

    public static ImageType getImageType(String path) throws IOException {
        return getImageType(new File(path));
    }

    /** Width and height of the image file, read without decoding its pixels. */
    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /** Decodes the file at a power-of-two sample size that still covers width x height. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        Point size = getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (size.x / (options.inSampleSize * 2) >= width && size.y / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap scaled to the given width, keeping its aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() == 0) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes a JPEG copy no larger than maxWidth x maxHeight into the cache folder and gives its
     * path; the original path when it cannot be decoded.
     */
    public static String compressImage(String path, Context context, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        File out = new File(context.getCacheDir(), createImageFileName("jpg"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("ImageUtil", "compressImage " + path, e);
            return path;
        }
    }

    /** As above, but an image no larger than minWidth x minHeight is sent as it is. */
    public static String compressImage(String path, Context context, int maxWidth, int maxHeight,
                                       int minWidth, int minHeight) {
        Point size = getImageSize(path);
        if (size.x <= minWidth && size.y <= minHeight) {
            return path;
        }
        return compressImage(path, context, maxWidth, maxHeight);
    }

    /** The file to send in a chat: a GIF as it is, any other image compressed to 1280x1280. */
    public static String prepareImage(String path, Context context) {
        try {
            if (getImageType(path) == ImageType.GIF) {
                return path;
            }
        } catch (IOException e) {
            return path;
        }
        return compressImage(path, context, 1280, 1280);
    }

    /** The bitmap with the text image in the bottom-left corner and the logo above it. */
    public static Bitmap addWatermark(Context context, Bitmap src, int textRes, int logoRes) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Bitmap text = BitmapFactory.decodeResource(context.getResources(), textRes);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoRes);
        int margin = result.getWidth() / 40;
        float bottom = result.getHeight() - margin;
        if (text != null) {
            bottom -= text.getHeight();
            canvas.drawBitmap(text, margin, bottom, null);
        }
        if (logo != null) {
            canvas.drawBitmap(logo, margin, bottom - logo.getHeight(), null);
        }
        return result;
    }

    /** Saves the bitmap as a JPEG under that name in obvolio/image on external storage; gives its path. */
    public static String saveBitmap(Bitmap bitmap, int quality, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "obvolio/image");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file.getAbsolutePath();
    }

    /** A new file name, "IMG_yyyyMMdd_HHmmss_SSS.ext". */
    public static String createImageFileName(String ext) {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "." + ext;
    }

    public static String createFileName(String ext) {
        return createImageFileName(ext);
    }

    public static String buildFileName(String ext) {
        return createImageFileName(ext);
    }

    /** A path for a new camera photo in the app's pictures folder. */
    public static String createImageFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, createImageFileName("jpg")).getAbsolutePath();
    }
}
