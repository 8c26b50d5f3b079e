/*
 * Compares each new top-contributor list with the previous one and reports to a
 * ContributionCallback every contributor who is new, or whose score rose and whose index moved up.
 * The previous list is held in lastContributions. The first call only stores the list, and every
 * call replaces the stored list with the new one.
 */
package com.obvolio.radar.tv.room.overlay;

import com.obvolio.radar.tv.mvp.room.callback.ContributionCallback;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

/**
 * 直播间 前三名排行榜变化更新
 */

public class ContributionRankPresenter {

    private ContributionCallback view;
    private List<ContributionBean> lastContributions;

    public ContributionRankPresenter(ContributionCallback view) {
        this.view = view;
    }

    /**
     * 设置前3名贡献榜，排名后退的主播不进行座位上的变化显示
     */
    public void setTopThreeContribution(List<ContributionBean> newContributions) {
        LogUtil.log("debug_log", "StreamOnlineChangePresent --> setTheThreeContribution()  mFirstThreeContribution.size() = " + (newContributions == null ? 0 : newContributions.size()));
        // Nothing is reported on the first call or for a null or empty list, but lastContributions
        // is still replaced below, even by null.
        if (this.lastContributions != null && newContributions != null && newContributions.size() > 0) {

            // Walks from the last index to the first; the reported rank is i + 1, so index 0 is
            // rank 1.
            for (int i = newContributions.size() - 1; i >= 0; i--) {
                ContributionBean newContribution = newContributions.get(i);
                // 贡献值升高并且排位升高，进行更新
                if (isRankRaised(newContribution, i)) {
                    // 记录升高的排位
                    view.onContribution(newContribution, i + 1);
                }

            }
        }
        this.lastContributions = newContributions;
    }

    private boolean isRankRaised(ContributionBean newContribution, int i) {
        // 0排第一，依次叠加
        final ContributionBean lastContribution = findPreviousContribution(newContribution);
        // 之前不存在，直接更新
        if (lastContribution != null) {
            // Example: a uid that was at index 3 with score 50 and is now at index 2 with score 80
            // is reported as rank 3; an unchanged index or an unchanged score is not reported.
            return  (newContribution.getScore() > lastContribution.getScore()  // 贡献分值升高了
                    && i < lastContributions.indexOf(lastContribution)  );  // 数组中排名往前移动了 例如 4-3  5-4

        } else {
            // newContribution 是新增的贡献值
            return true;
        }
    }

    private ContributionBean findPreviousContribution(ContributionBean newContribution) {
        if (lastContributions != null) {
            for (ContributionBean lastContribution : lastContributions) {
                // 找到之前的值
                if (lastContribution.getUid() == newContribution.getUid()) {
                    return lastContribution;
                }
            }
        }
        return null;
    }
}
