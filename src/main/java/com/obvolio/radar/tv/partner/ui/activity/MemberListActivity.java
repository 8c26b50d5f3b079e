/*
 * Hosts MemberListFragment in the shared partner container and serves as a BaseView. Its progress
 * and retry callbacks do nothing. The list fragment is added on a fresh start, or after restore if
 * the container came back empty. The retry button, bound by MemberListActivity_ViewBinding, adds
 * the list again.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.mvp.listener.view.BaseView;
import com.obvolio.radar.tv.partner.ui.fragment.MemberListFragment;

public class MemberListActivity extends PartnerBaseActivity implements BaseView {
    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_partner_layout);
        if (savedInstanceState==null){
            showMemberList();
        }else{
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (null==fragment){
                //此时发生了内存回收并且还原了activity 只有FragmentManager的容器缺少对应的fragment时才调用显示列表否则由FragmentManager自行处理
                showMemberList();
            }
        }

    }
    /**
     * Uses add rather than replace, so each call puts a new MemberListFragment instance into the
     * container.
     */
    private void showMemberList(){
        addFragment(R.id.fragmentContainer, new MemberListFragment());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showRetry() {

    }

    @Override
    public void hideRetry() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Called through the debounced listener set in MemberListActivity_ViewBinding for the bt_retry
     * view.
     */
    void onRetryButtonClick(){
         showMemberList();
    }
}
