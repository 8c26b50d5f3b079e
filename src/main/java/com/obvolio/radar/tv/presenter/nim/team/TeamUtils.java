/*
 * Helpers for team member pickers and team nicknames. createSelectOption works out how many more
 * members can be picked and builds the picker option through createOption, which disables the
 * given accounts. getTeamNick reads a member's team nickname from TeamManager, only for advanced
 * teams. The static block fills a member-type rank table used by a comparator.
 */
package com.obvolio.radar.tv.presenter.nim.team;

import android.text.TextUtils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactIdFilter;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamUtils {

    /**
     * Rank per member type, where a lower number sorts first: Owner 0, Manager 1, Normal 2, Apply
     * 3.
     */
    private static Map<TeamMemberType, Integer> teamMemberOrder = new HashMap<>(4);

    static {
        teamMemberOrder.put(TeamMemberType.Owner, 0);
        teamMemberOrder.put(TeamMemberType.Manager, 1);
        teamMemberOrder.put(TeamMemberType.Normal, 2);
        teamMemberOrder.put(TeamMemberType.Apply, 3);
        // orders members by their type rank, nulls last
        new Comparator<TeamMember>() {

            @Override
            public int compare(TeamMember left, TeamMember right) {
                if (left == null) {
                    return 1;
                } else if (right == null) {
                    return -1;
                } else {
                    // Difference of ranks. For example, Owner against Normal gives 0 - 2 = -2, so
                    // the owner sorts first.
                    return teamMemberOrder.get(left.getType()) - teamMemberOrder.get(right.getType());
                }
            }
        };
    }


    public static ContactSelectActivity.Option createSelectOption(ArrayList<String> alreadySelected,
                                                                  int total, String title) {
        // Remaining capacity. For example, total 200 with 150 already selected gives 50; a null
        // list gives the full total; 200 already selected gives 0.
        final int maxSelectNum = total - (alreadySelected == null ? 0 : alreadySelected.size());

        // The already-selected accounts double as the disable list, so existing members show as
        // disabled in the picker.
        ContactSelectActivity.Option option = createOption(alreadySelected, title);
        option.maxSelectNum = maxSelectNum;
        // The tip text comes from string resources through AccountManager's context.
        option.maxSelectedTip = AccountManager.getContext().getString(R.string.reach_team_member_capacity);
        option.allowSelectEmpty = true;
        // The same list object is stored on the option as given, not copied.
        option.alreadySelectedAccounts = alreadySelected;

        return option;
    }

    public static ContactSelectActivity.Option createOption(List<String> disables, String title) {
        final ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = title;
        // A null list leaves itemDisableFilter unset, so no item is disabled.
        if (disables != null) {
            // The filter gets its own copy, so later changes to the caller's list do not change
            // which ids it holds.
            ArrayList<String> fs = new ArrayList<>();
            fs.addAll(disables);
            option.itemDisableFilter = new ContactIdFilter(fs);
        }
        return option;
    }

    public static String getTeamNick(String teamId, String account) {
        Team team = TeamManager.getInstance().getTeamById(teamId);
        // Returns null for a missing team or any type other than Advanced, before the member is
        // looked up.
        if (team == null || team.getType() != TeamTypeEnum.Advanced) {
            return null;
        }

        TeamMember teamMember = TeamManager.getInstance().getTeamMember(teamId, account);
        // A missing member or an empty team nickname also gives null, so callers get either null
        // or a non-empty nickname.
        if (teamMember == null || TextUtils.isEmpty(teamMember.getTeamNick())) {
            return null;
        }
        return teamMember.getTeamNick();
    }
}
