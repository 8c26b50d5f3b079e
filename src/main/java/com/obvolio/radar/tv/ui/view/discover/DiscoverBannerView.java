/*
 * Displays a discover banner card and handles taps on it. A tap does nothing while no banner is
 * held. Otherwise the banner's type chooses one of three actions: open an in-app web page, ask the
 * background radar service to start watching a streamer, or hand the URL to the deep-link handler.
 * After that the tap is reported to the server, and the reply is only logged.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverBanner;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.util.DeepLinkUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DiscoverBannerView extends FrameLayout implements DiscoverItemBinder<DiscoverItem> {

    /**
     * Prefix for the debug log lines written on each click and on the server reply.
     */
    private String TAG = "DiscoverBannerView";


    /**
     * The banner whose type and URLs drive the click. While it is null, taps are ignored.
     */
    private DiscoverBanner banner;
    /**
     * Kept so that the click handler can start activities and the service.
     */
    private Context context;

    public DiscoverBannerView(Context context) {
        this(context, null);
    }

    public DiscoverBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }


    /**
     * The same padding from the divider-width dimension is set on all four sides, leaving a gap
     * between neighboring discover cards.
     */
    private void initView(Context context){
        FrameLayout.inflate(context, R.layout.discover_banner_item_layout, this);
        ImageView imageView = findViewById(R.id.iv);
        int padding = (int) getResources().getDimension(R.dimen.discover_devide_line_wide);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner == null) {
                    return;
                }
                onBannerClick(banner);
            }
        });
    }

    /**
     * Type 1 opens H5Activity with the redirect URL under "h5_key". Type 2 sends an intent with a
     * custom action and the streamer uid to RadarService. Type 3 passes the redirect URL to
     * DeepLinkUtil. Any other type opens nothing, but the click is still reported below as long as
     * context is set.
     */
    private void onBannerClick(DiscoverBanner banner){
        if (banner != null){
            LogUtil.debug("debug_log",TAG+"-->广告条 banner点击事件 type=" +banner.getType());
            if (context != null){
                if (1 == banner.getType()){
                    Intent intent = new Intent(context, H5Activity.class);
                    intent.putExtra("h5_key", banner.getRedirect_url());
                    context.startActivity(intent);
                }else if (2 == banner.getType()){
                    Intent startServIntent = new Intent(context, RadarService.class);
                    startServIntent.putExtra("banner_watch_stremer", banner.getUid());
                    startServIntent.setAction("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE");
                    context.startService(startServIntent);
                }else if(3 ==banner.getType()){
                    String uri =banner.getRedirect_url();
                    DeepLinkUtil.handleDeepLink(context, uri);
                }

                //点击事件
                NetworkManager.bannerClick(context, banner.getId(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read as a string only once per response. Here it is used
                        // only for logging.
                        String jsonData = response.body().string();
                        LogUtil.debug("debug_log",TAG+"-->banner点击事件 返回结果res = "+jsonData);
                    }
                });
            }
        }
    }


}
