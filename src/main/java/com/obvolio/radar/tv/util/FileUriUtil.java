package com.obvolio.radar.tv.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Turns a file Uri into a content Uri of the app's FileProvider, so another app may read it.
 */
public class FileUriUtil {

    public static Uri getContentUri(Context context, Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme())) {
            return uri;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }
}
