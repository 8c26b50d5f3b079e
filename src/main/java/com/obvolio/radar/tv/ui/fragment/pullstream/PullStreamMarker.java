/*
 * Declares an empty interface, with no methods or constants, in this package.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

public interface PullStreamMarker {
}
