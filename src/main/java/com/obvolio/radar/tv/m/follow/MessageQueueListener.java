/*
 * Callbacks from MessageQueue: each message shown, and the queue running empty.
 */
package com.obvolio.radar.tv.m.follow;

public interface MessageQueueListener {

	void onMessageShown(String message);

	void onQueueEmpty();
}
