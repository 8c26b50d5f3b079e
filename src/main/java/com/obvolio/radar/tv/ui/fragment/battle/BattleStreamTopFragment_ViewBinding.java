/*
 * Binds the top battle fragment's single detail layout by id at construction. It throws if the
 * view is absent or is not a LinearLayout. unbind clears that field and throws if the bindings
 * were already cleared.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class BattleStreamTopFragment_ViewBinding implements Unbinder {
  private BattleStreamTopFragment target;

  public BattleStreamTopFragment_ViewBinding(BattleStreamTopFragment target, View source) {
    this.target = target;

    target.llBattleDetail = Utils.findRequiredViewAsType(source, R.id.ll_battle_detail, "field 'llBattleDetail'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BattleStreamTopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBattleDetail = null;
  }
}
