/*
 * Static entry points that forward to the shared StorageDirectory, so init must be called before
 * getTypePath.
 */
package com.obvolio.radar.tv.present.uikit.util.storageType;

import android.content.Context;

public class StorageUtils {

	public static void init(Context context , String defaultPath) {
		StorageDirectory.getInstance().init(context,defaultPath);
	}

	public static String getTypePath(StorageType type){
		return StorageDirectory.getInstance().getTypePath(type);
	}
}
