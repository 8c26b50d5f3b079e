/*
 * Refreshes the profile choice lists stored in preferences. initSubscriptions wraps the work in a
 * supplier run through SchedulerTransformer. The supplier reads the stored "profile_version" and
 * sends it with the getDetailConfig request. When the response is successful and its data says to
 * refresh, the new version and eight string sets are written with PrefsUtil. The supplier returns
 * null and the outer subscriber ignores it, so the only result is what ends up in preferences.
 */
package com.obvolio.radar.tv.region;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ProfileConfigResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.util.HashSet;
import java.util.List;

public class ProfileConfigPresenter extends BasePresenter {

    public void initSubscriptions() {

        // The supplier only starts the config request; its return value does not depend on the
        // response.
        RxHelper.fromSupplier(new RxHelper.Supplier<Integer>() {
            @Override
            public Integer get() throws Exception {
                // The stored version tells the server which config the device already holds; the
                // server's refresh flag decides whether new lists come back.
                String localProfileVersion = PrefsUtil.getString(App.getAppContext(), "profile_version");
                // The inner request is subscribed directly, without SchedulerTransformer, and is
                // not registered with addSubscription.
                ObvoLioApi.ApiClient.getService().getProfileDetailConfig("getDetailConfig", localProfileVersion)
                        .subscribe(new DefaultSubscriber<ProfileConfigResponse>() {
                            @Override
                            public void onNext(ProfileConfigResponse profileConfigResponse) {
                                if (profileConfigResponse.isSuccessful()) {
                                    ProfileConfigResponse.Data data = profileConfigResponse.getResponseData();
                                    Boolean isRefresh = data.isRefresh();
                                    // With refresh false, nothing is written, so the stored
                                    // version and lists stay as they were.
                                    if (isRefresh) {
                                        String serverProfileVersion = data.getConfigVersion();
                                        ProfileConfigResponse.ConfigInfo configInfo = data.getConfigInfo();

                                        // The relationship, personality, sports, music, food,
                                        // movies, books and travel lists are each saved under
                                        // their own "profile_" key.
                                        List<String> relationShip = configInfo.getRelationShip();
                                        List<String> personality = configInfo.getPersonality();
                                        List<String> sports = configInfo.getSports();
                                        List<String> music = configInfo.getMusic();
                                        List<String> food = configInfo.getFood();
                                        List<String> movies = configInfo.getMovies();
                                        List<String> books = configInfo.getBooks();
                                        List<String> travel = configInfo.getTravel();

                                        // 保存最新的配置到本地
                                        PrefsUtil.putString(App.getAppContext(), "profile_version", serverProfileVersion);
                                        // Each list becomes a HashSet, so duplicates and order are
                                        // lost. For example, ["a","b","a"] is stored as the set
                                        // {"a","b"}, with no fixed order when read back.
                                        PrefsUtil.putStringSet(App.getAppContext(), "profile_relationship", new HashSet<String>(relationShip));
                                        PrefsUtil.putStringSet(App.getAppContext(), "profile_personality", new HashSet<String>(personality));
                                        PrefsUtil.putStringSet(App.getAppContext(), "profile_sports", new HashSet<String>(sports));
                                        PrefsUtil.putStringSet(App.getAppContext(), "profile_music", new HashSet<String>(music));
                                        PrefsUtil.putStringSet(App.getAppContext(), "profile_food", new HashSet<String>(food));
                                        PrefsUtil.putStringSet(App.getAppContext(), "profile_movies", new HashSet<String>(movies));
                                        PrefsUtil.putStringSet(App.getAppContext(), "profile_books", new HashSet<String>(books));
                                        PrefsUtil.putStringSet(App.getAppContext(), "profile_travel", new HashSet<String>(travel));

                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
                // The null goes to the outer onNext, which ignores its argument.
                return null;
            }
        }).compose(SchedulerTransformer.<Integer>create())
                .subscribe(new DefaultSubscriber<Integer>() {
                    // The outer subscriber exists only so the supplier runs; errors fall to
                    // DefaultSubscriber's handling.
                    @Override
                    public void onNext(Integer o) {

                    }
                });



    }
}
