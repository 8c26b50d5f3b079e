/*
 * Builds the watch request from the room id plus the client DNS and play CDN address taken from
 * DnsInfo. It signs these values and then adds method outside the signature.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.DnsInfo;
import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

public class WatchParams extends RequestParams{

    public WatchParams(Context context)
    {
        super(context);
    }
    public void fillWatch(String rid){
        params.put("rid",rid);
        String clientDns = DnsInfo.getClientDns();
        // Uses the play CDN type, while GoLiveParams uses the push type.
        String cdnIp = DnsInfo.getCdnIp(DnsInfo.TYPE_PLAY);
        LogUtil.error("StartPushStreamParam", "client_dns = " + clientDns + " ,cdn_ip = " + cdnIp);
        params.put("cdn_ip", cdnIp);
        params.put("client_dns", clientDns);
        // rid, cdn_ip and client_dns are all put before this call, so the signature covers them.
        try {
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method","watch");
    }
}
