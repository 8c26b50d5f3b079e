/*
 * Wraps another OkHttp callback. It reads the whole response body, logs it when a URL and
 * parameters were set, and parses a result code from it. A code of 309 sends the user to the token
 * screen and the wrapped callback never sees the response. Any other result, including an
 * unparseable one, is passed on unchanged.
 */
package com.obvolio.radar.tv.network.callback;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.Score;
import com.obvolio.radar.tv.service.parser2.SimpleCodeResponseParser;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.ActivityNavigator;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * token有效期校验的回调包装类：返回数据表明token失效时跳转TokenAndNetworkActivity，否则执行业务的具体回调
 */

public class TokenCheckCallback implements Callback {
    /**
     * May be null, in which case failures and normal responses are silently dropped.
     */
    private Callback delegate;
    
    /**
     * Used only for the debug log line. Both must be non-empty for it to be written.
     */
    private String url, params;

    public TokenCheckCallback(Callback delegate) {
        this.delegate = delegate;
    }
    
    public void setParams(String params) {
        this.params=params;
    }
    
    public void setUrl(String url) {
        this.url=url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (delegate != null) {
            delegate.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        BufferedSource source = response.body().source();
        // Loads the full body into the source's buffer. Reading a clone leaves that buffer intact,
        // so the delegate can still read the same body afterwards.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        
        String result = buffer.clone().readString(Charset.forName("UTF-8"));
       
        if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(params)){
            
            LogUtil.debug("debug_log","MainCallback-->--> 请求链接参数 = "+url+"?"+params+",response = "+result);
        }
        
        Score score = SimpleCodeResponseParser.parse(result);
        // A null parse result, for example from a non-JSON body, goes to the delegate like any
        // other response.
        if (score != null && score.getScore() == 309) {
            // token过期
            handleTokenExpired(App.getAppContext());
        } else {
            if (delegate != null) {
                delegate.onResponse(call, response);
            }
        }
    }

    public void handleTokenExpired(Context context) {
        // The refresh is prepared before the token screen is started. The number 192 is handed to
        // it as is.
        ActivityNavigator.prepareTokenRefresh(context);
        LogUtil.debug("debug_log","MainCallback处理 Token过期");
        TokenAndNetworkActivity.start(context, 192);
    }
}
