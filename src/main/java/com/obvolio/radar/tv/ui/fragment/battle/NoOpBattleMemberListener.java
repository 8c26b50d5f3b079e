/*
 * Shared listener for the battle member adapter; the private constructor makes INSTANCE its only
 * object.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import com.obvolio.radar.tv.ui.adapter.BattleMemberAdapter;

public final class NoOpBattleMemberListener implements BattleMemberAdapter.OnMemberActionListener {
  public static final NoOpBattleMemberListener INSTANCE = new NoOpBattleMemberListener();

  private NoOpBattleMemberListener() {
  }
}
