// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: only the members the app calls.
package com.baidu.location;

/** Hears the fixes of a LocationClient. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String status, int code);
}
