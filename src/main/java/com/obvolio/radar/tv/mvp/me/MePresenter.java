package com.obvolio.radar.tv.mvp.me;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.service.parser4.ApiResultParser;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Loads a user's profile for the profile screen: the user info (getUserInfo), then the extras,
 * which are the first three images of the user's moments and whether the user hides them.
 */
public class MePresenter extends BasePresenter {
    private static final int FLOW_IMAGES = 3;

    private final Context context;
    private final String userId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FlowApiManager flowApi = new FlowApiManager();
    private MeView view;

    public MePresenter(Context context, String userId, MeView view) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.view = view;
    }

    public void setView(MeView view) {
        this.view = view;
    }

    public void loadUserInfo() {
        NetworkManager.queryUserInfo(context, userId, 1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("MePresenter", "getUserInfo failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final UserInfoBean userInfo;
                try {
                    userInfo = ApiResultParser.parseResult(response.body().string()).getUserInfo();
                } catch (Exception e) {
                    LogUtil.d("MePresenter", "getUserInfo unreadable: " + e.getMessage());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null || userInfo == null) {
                            return;
                        }
                        view.showUserInfo(userInfo);
                        view.showMeDetail(userInfo.getMeDetail());
                        view.setLoading(userInfo.getIsFollow() == 1);
                        loadExtras();
                    }
                });
            }
        });
    }

    public void loadExtras() {
        addSubscription(flowApi.getUserFlows(userId, "", "1")
                .compose(SchedulerTransformer.<BaseGsonResponse<FlowPageResponse>>create())
                .subscribe(new DefaultSubscriber<BaseGsonResponse<FlowPageResponse>>() {
                    @Override
                    public void onNext(BaseGsonResponse<FlowPageResponse> response) {
                        if (view == null || !response.isSuccess() || response.getData() == null) {
                            return;
                        }
                        FlowPageResponse page = response.getData();
                        view.showHideState(page.getIsHide() == 1);
                        List<String> images = new ArrayList<>();
                        if (page.getFlows() != null) {
                            for (FlowPost post : page.getFlows()) {
                                List<ImageUrl> urls = FlowTextUtil.parseImageUrls(post.getUrl());
                                for (int i = 0; urls != null && i < urls.size() && images.size() < FLOW_IMAGES; i++) {
                                    images.add(urls.get(i).url);
                                }
                            }
                        }
                        if (!images.isEmpty()) {
                            view.showFlowImages(images);
                        }
                    }
                }));
    }
}
