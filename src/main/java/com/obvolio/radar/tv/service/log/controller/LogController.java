/*
 * Queues log entries onto one background thread, in submission order, through a process-wide
 * singleton. The executor is created on first use and again after shutdown, so logging after
 * shutdown starts a fresh thread.
 */
package com.obvolio.radar.tv.service.log.controller;

import com.obvolio.radar.tv.service.stream.report.LogEntry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LogController {

	private static LogController instance = new LogController();

	private ExecutorService executor = null;

	private synchronized void submit(Runnable task) {
		ensureExecutor();
		executor.submit(task);
	}

	/**
	 * Called only from the synchronized submit, whose lock keeps two executors from being created
	 * at once.
	 */
	private void ensureExecutor() {
		if (executor != null && !executor.isShutdown()) {
			return;
		}
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r);
				thread.setName("LogController");
				// Priority 4 is one below Thread.NORM_PRIORITY, so this thread is scheduled below
				// normal-priority threads.
				thread.setPriority(4);
				return thread;
			}
		});
	}

	private LogController() {
	}

	public static LogController getInstance() {
		return instance;
	}

	public void log(String logType, String city, String area, String countryCode, String countryName,
			String account, String level, String transaction, String extend) {
		submit(new LogEntry(logType, city, area, countryCode, countryName, account, level, transaction, extend));
	}

	/**
	 * Entries already queued still run, because shutdown stops new submissions without cancelling
	 * pending ones.
	 */
	public synchronized void shutdown() {
		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
		}
		executor = null;
	}

}
