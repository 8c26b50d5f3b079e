/*
 * Screen contract that displays a list of IM search results and inherits auth-error handling.
 */
package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface IMSearchView extends AuthErrorListener {

    void showSearchResults(List<IMSearchItem> items);
}
