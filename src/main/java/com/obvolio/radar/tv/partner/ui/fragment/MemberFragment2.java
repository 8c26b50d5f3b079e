/*
 * Fragment whose toolbar, title and expandable member list fields are package-private so
 * MemberFragment2_ViewBinding can fill them.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class MemberFragment2 extends ImmersiveFragment {

  Toolbar mToolbar;
  TextView tvTitle;

  ExpandableListView elvMember;

}
