/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.obvolio.radar.tv.ui.fragment.marker;

public interface Flagged {
}
