/*
 * Thread base with a volatile running flag, true at first, so a change made on one thread is seen
 * by the others.
 */
package com.obvolio.radar.tv.service.base;

public abstract class StoppableThread extends Thread {
	private volatile boolean running = true;

	public boolean getRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
