/*
 * Callbacks for a view that shows featured items: it shows a message string and a list of
 * FeaturedItemInfo, and it also inherits auth error handling.
 */
package com.obvolio.radar.tv.m.discovery;

import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.util.List;

public interface FeaturedView extends AuthErrorListener {


    void showMessage(String msg);

    void showFeaturedItems(List<FeaturedItemInfo> featuredItemInfos);

}
