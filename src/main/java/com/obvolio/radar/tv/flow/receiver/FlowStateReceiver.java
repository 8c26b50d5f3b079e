/*
 * Empty abstract receiver base; concrete subclasses supply onReceive themselves.
 */
package com.obvolio.radar.tv.flow.receiver;

import android.content.BroadcastReceiver;

public abstract class FlowStateReceiver extends BroadcastReceiver {
}
