/*
 * Member picker for mentions in a group chat. It reuses TeamMembersActivity's member list and
 * returns the chosen account to the caller as a RESULT_OK intent under KeyNames.uidKey. Managers
 * and owners of a group with more than one member also get a header row that returns a fixed
 * all-members identifier instead. isExcluded is true for the signed-in account, and member
 * management and long clicks are turned off.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.ui.activity.im.TeamMembersActivity;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class GroupMentionSelectActivity extends TeamMembersActivity {

  /**
   * Stores the group id under the "session_id" extra.
   */
  public static Intent createIntent(Context context, String groupId) {
    return new Intent(context, GroupMentionSelectActivity.class).putExtra("session_id",
        groupId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle2("Select Member");
    String account = AccountManager.getAccount();
    Team team = TeamManager.getInstance().getTeam(sessionId);
    TeamMember teamMember = TeamManager.getInstance().getTeamMember(sessionId, account);
    // The mention-all header needs all three: the signed-in user is found as a member, the team
    // has at least two members, and that user is a manager or owner.
    if (teamMember != null && team.getMemberCount() > 1 && (teamMember.getType() == TeamMemberType.Manager
        || teamMember.getType() == TeamMemberType.Owner)) {
      View view = getLayoutInflater().inflate(R.layout.item_list_team_member, null);
      view.findViewById(R.id.tv_role).setVisibility(View.GONE);
      TextView textView = view.findViewById(R.id.tv_name);
      ImageView avatarView = view.findViewById(R.id.iv_avatar);
      avatarView.setImageResource(R.drawable.icon_mention_all);
      textView.setText(getString(R.string.mention_all_member));
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.putExtra(KeyNames.uidKey, "kAllGroupMembersIdentifier");
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      });
      // Adding a header to the wrapper adapter shifts every member row down by one position.
      wrapperAdapter.addHeader(view);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    // Click positions include headers, so the header count is subtracted. With the mention-all
    // header present, position 1 maps to adapter item 0.
    TeamMemberWrap teamMemberWrap = adapter
        .getItem(position - wrapperAdapter.getHeaderCount());
    // Only NORMAL rows return a result; taps on other row types do nothing.
    if (teamMemberWrap.type == TeamMemberWrap.NORMAL) {
      Intent intent = new Intent();
      intent.putExtra(KeyNames.uidKey, teamMemberWrap.teamMember.getAccount());
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }

  @Override
  protected boolean isExcluded(TeamMember teamMember) {
    // Returns true only for the signed-in account.
    return AccountManager.getAccount().equals(teamMember
        .getAccount());
  }

  @Override
  protected boolean canManageMembers() {
    return false;
  }

  @Override
  public boolean onItemLongClick(View view, int position) {
    // Returning false leaves long presses unconsumed.
    return false;
  }
}
