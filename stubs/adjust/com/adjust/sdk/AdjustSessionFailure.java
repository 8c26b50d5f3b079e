// Stand-in for the Adjust SDK (not served by any registry): attribution and event tracking.
// Events are logged on the device only; no attribution server is reached.
package com.adjust.sdk;

public class AdjustSessionFailure {
}
