/*
 * Holds one millisecond time value, which starts at 0 and is read back unchanged through
 * getTimeMillis.
 */
package com.obvolio.radar.tv.service.bean;

public class TimeStamp {

	private long timeMillis;

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}
	public long getTimeMillis() {
		return timeMillis;
	}

	public void setOffset(long offset){

	}

}
