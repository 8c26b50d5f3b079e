/*
 * Builds the goLive request from location, caption, live type, coordinates, the stream SDK type,
 * and the client DNS and push CDN address from DnsInfo. It signs those values and then adds method
 * outside the signature.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.DnsInfo;
import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

public class GoLiveParams extends RequestParams{

    public GoLiveParams(Context context)
    {
        super(context);
    }

    /**
     * Parameter names differ from argument names: caption goes out as topic, lang as liveType and
     * lon as lng.
     */
    public void fillGoLive(String caption,String country, String state, String city, String lon, String lat, String lang){
        params.put("country", country);
        params.put("state", state);
        params.put("city", city);
        params.put("topic", caption);
        params.put("liveType", lang);
        params.put("lng", lon);
        params.put("lat", lat);
        // The SDK type is turned into a decimal string by concatenation, because params holds only
        // strings.
        params.put("useSdk", StreamLauncher.getSdkType() + "");
        String clientDns = DnsInfo.getClientDns();
        // Asks DnsInfo for the push CDN address, while WatchParams asks for the play address.
        String cdnIp = DnsInfo.getCdnIp(DnsInfo.TYPE_PUSH);
        LogUtil.error("StartPushStreamParam", "client_dns = " + clientDns + " ,cdn_ip = " + cdnIp);
        params.put("cdn_ip", cdnIp);
        params.put("client_dns", clientDns);
        try {
            // All the values above, including cdn_ip and client_dns, are covered by the signature
            // because they are put before this call.
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method","goLive");
    }
}
