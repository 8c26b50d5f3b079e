package com.obvolio.radar.tv.config;

import android.os.Environment;

import java.io.File;

/**
 * Constants that describe values for disk folders
 */
@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection"})
public class StoragePaths {
  /**
   * Root directory
   */
  public static String rootDir =
      Environment.getExternalStorageDirectory() + File.separator + "obvolio";

  /**
   * Faceu resource folder
   */
  public static String faceuDir =
      StoragePaths.rootDir + File.separator + "faceu";

  /**
   * AE resource folder
   */
  public static String aeDir = StoragePaths.rootDir + File.separator + "ae";
}
