package com.obvolio.radar.tv.api.network;

import java.net.InetAddress;

/**
 * Network facts sent with go-live and watch requests so that the server can pick a CDN node:
 * the client's resolver address and the CDN address used for pushing or playing. No streaming
 * SDK reports these here, so they are what the device itself can tell: the local address, and an
 * empty CDN address.
 */
public class DnsInfo {

    public static final int TYPE_PUSH = 1;
    public static final int TYPE_PLAY = 2;

    public static String getClientDns() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCdnIp(int type) {
        return "";
    }
}
