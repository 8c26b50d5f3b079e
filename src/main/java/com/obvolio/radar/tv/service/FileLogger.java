/*
 * Appends timestamped messages to one text file per date and log name, inside a Logs folder on
 * external storage. It does nothing unless the static enabled flag is set. writeLog is static
 * synchronized, so concurrent writers are serialized on the class. It builds the file name from
 * the current date and logName, creates the file if needed, and appends the time followed by the
 * message. getLogDirectory provides the folder and puts a .nomedia marker in its parent.
 */
package com.obvolio.radar.tv.service;

import android.os.Environment;

import com.obvolio.radar.tv.util.DateUtils;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class FileLogger {

	/**
	 * Off by default. Because it is static and public, setting it turns logging on for every
	 * caller.
	 */
	public static boolean enabled = false; 

	public static final synchronized void writeLog(String className, String logName, String message) {
		if (!enabled) {
			return;
		}

		// A null logName skips logging without any error.
		if (null != logName) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());

			BufferedWriter writer = null;

			try {
				File logFolder = getLogDirectory("Logs");
				// Dashes in the formatted date become underscores, so a date "A-B-C" with logName
				// "net" gives "A_B_C_net_log.txt".
				String fileName = DateUtils.formatDate(calendar).replace('-', '_') + "_" + logName + "_log.txt";
				File logfile = new File(logFolder, fileName);

				if (!logfile.exists() || !logfile.isFile()) {
					FileUtil.prepareFile(logfile);
					logfile.createNewFile();
				}

				String buffer = "";

				// Opened in append mode so that earlier entries in the same file are kept.
				writer = new BufferedWriter(new FileWriter(logfile, true));
				buffer = DateUtils.formatDateTime(calendar);
				writer.append(buffer);
				// Each entry is a timestamp line followed by the message; no line break is written
				// after the message.
				writer.append("\r\n");
				writer.append(message);
				writer.close();

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Closes the writer on the error path as well. A second close after the one above
				// has no further effect on a BufferedWriter.
				if (null != writer) {
					try {
						writer.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static final File getLogDirectory(String className) {

		File resultingFolder = null;

		// Sanity check
		if (!StorageUtil.isExternalStorageMounted()) {
			// Returns null when external storage is not mounted.
			return resultingFolder;
		}

		File externalStorage = Environment.getExternalStorageDirectory();
		File suroundApp = new File(externalStorage, "com.obvolio.livestreaming");
		File logDir = new File(suroundApp, className);
		resultingFolder = logDir;
		// The folder is returned whether or not mkdirs succeeds.
		logDir.mkdirs();

		// The marker goes in the app folder, which is the parent of the log folder, and one byte
		// is written into it.
		File nomedia = new File (suroundApp, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
				BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(nomedia));
				
				int fakecontent = 0;
				os.write(fakecontent);

				os.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}


		return resultingFolder;
	}
}
