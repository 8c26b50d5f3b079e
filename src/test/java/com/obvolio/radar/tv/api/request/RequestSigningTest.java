package com.obvolio.radar.tv.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** The form requests' rules the server checks: common fields, encoding and the signature. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    @Test
    public void signedStringIsSortedAndEncoded() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "x y");
        params.put("a", "1*~");
        params.put("c", null);
        assertEquals("a=1%2A~&b=x%20y&c=", RequestSigner.buildQueryString(params));
    }

    @Test
    public void paramCarriesCommonFieldsTokenAndASignThatLeavesOutMethod() throws Exception {
        PrefsUtil.putString(context, "token", "tok-1");
        PrefsUtil.putString(context, "device_id", "dev 9");
        FansParam param = new FansParam(context);
        param.fillFans("7", "2");

        Map<String, String> sent = parse(param.toQueryString());
        assertEquals("getMyFans", sent.get("method"));
        assertEquals("tok-1", sent.get("token"));
        assertEquals("dev 9", sent.get("device_id"));
        assertEquals("obvolio", sent.get("platform"));
        assertEquals("2", sent.get("page"));

        Map<String, String> signed = new TreeMap<>(sent);
        String sign = signed.remove("sign");
        signed.remove("method");
        assertEquals(RequestSigner.sign(signed), sign);
    }

    @Test
    public void withoutStoredTokenNoTokenIsSent() throws Exception {
        CoinsParam param = new CoinsParam(context);
        param.fillCommon();
        Map<String, String> sent = parse(param.toQueryString());
        assertFalse(sent.containsKey("token"));
        assertEquals("coins", sent.get("method"));
        assertTrue(sent.containsKey("sign"));
    }
}
