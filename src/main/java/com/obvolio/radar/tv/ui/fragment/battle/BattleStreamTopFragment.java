/*
 * Battle fragment whose only own state is one bound detail layout.
 */
package com.obvolio.radar.tv.ui.fragment.battle;

import android.widget.LinearLayout;

public class BattleStreamTopFragment extends BattleBaseFragment {
  LinearLayout llBattleDetail;
}
