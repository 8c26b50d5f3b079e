/*
 * Keeps one lazily created root directory with a subdirectory for each storage type. init must run
 * before getTypePath. It uses a custom root if that path exists or can be created as a directory,
 * and otherwise a package-named folder on external storage. It then creates one subdirectory per
 * StorageType, and adds a .nomedia marker to the root if all of them succeed. getTypePath joins
 * the root and the type's relative path, so before init the result begins with "null".
 */
package com.obvolio.radar.tv.present.uikit.util.storageType;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

class StorageDirectory {

	private String rootPath = null;
	private static StorageDirectory instance;
	protected static String noMediaFileName = ".nomedia";

	private StorageDirectory() {

	}

	/**
	 * Synchronized so that concurrent first calls all get the same instance.
	 */
	public synchronized  static  StorageDirectory  getInstance(){
		if(instance==null){
			instance = new StorageDirectory();
		}
		return instance;
	}

	public void init(Context context, String customRootPath) {

		if (!TextUtils.isEmpty(customRootPath)) {
			File customRootDir = new File(customRootPath);
			if (!customRootDir.exists()) {
				customRootDir.mkdirs();
			}
			// mkdirs can fail, so the custom path is used only if it now exists and is not a plain
			// file.
			if (customRootDir.exists() && !customRootDir.isFile()) {
				this.rootPath = customRootPath;
				// Adds a trailing slash so that subdirectory names can be appended directly.
				if (!customRootPath.endsWith("/"))
					this.rootPath += "/";
			}
		}

		// Also applies when the custom path was empty or could not be used.
		if (TextUtils.isEmpty(rootPath)) {
			setDefaultRoot(context);
		}

		createStorageDirs();
	}

	private boolean ensureDirectory(String path) {
		File file = new File(path);
		boolean exist = file.exists();
		if (!exist) {
			exist = file.mkdirs();
		}
		return exist;
	}

	private void setDefaultRoot(Context context){
		rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/";
	}

	private void createStorageDirs(){
		File rootDirectory = new File(rootPath);
		// Deletes a plain file that sits at the root path, so the directories can be created
		// there.
		if (rootDirectory.exists() &&!rootDirectory.isDirectory()){
			rootDirectory.delete();
		}

		boolean isInitSuccess = true;
		for(StorageType storageType : StorageType.values()){
			// The &= does not stop at the first failure: every type is still tried, and the flag
			// turns false if any of them failed.
			isInitSuccess &= this.ensureDirectory(rootPath + storageType.getStoragePath());
		}
		if(isInitSuccess){
			createNoMediaFile(rootPath);
		}
	}

	private void createNoMediaFile(String defaultFilePath){
		File noMediaFile = new File(defaultFilePath + "/" + noMediaFileName);
		try {
			if(!noMediaFile.exists()){
				noMediaFile.createNewFile();
			}
		} catch (IOException e) {
			// A failure to create the marker is only printed; init still counts as done.
			e.printStackTrace();
		}
	}

	public String getTypePath(StorageType type){
		return rootPath + type.getStoragePath();
	}
}
