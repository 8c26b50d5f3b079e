/*
 * Shows a notice list screen: on first creation it adds a FlowNoticeFragment and writes the
 * newsPortal intent extra into its arguments. The toolbar's center title toggles a popup with two
 * tabs, following and all, which switch the fragment's notice type to 11 or 10, rename the title
 * and recolor the tabs. The right text asks the fragment for its clear dialog, and the left icon
 * goes back. Handlers look the fragment up in the container when the field is unset, which is the
 * case after recreation.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.LogUtil;

public class FlowNoticeActivity extends BaseActivity implements View.OnClickListener {

      private Toolbar toolbar;

      private ImageView leftIcon;
      private TextView centerText;
      private TextView rightText;


      private PopupWindow popupWindow;
      private TextView followingTab;
      private TextView allTab;
      private View popupView;

      /**
       * Set when the fragment is added in onCreate, otherwise resolved from
       * R.id.fragment_container; after recreation it stays null until the first click or refresh.
       */
      private FlowNoticeFragment noticeFragment;
      /**
       * Entry value read from the launch intent, 0 when absent, and passed to the fragment through
       * its arguments.
       */
      private int newsPortal = 0;

      /**
       * 1 means the following tab is chosen and 2 the all tab; starts at 1.
       */
      private int selectedTab = 1;

      /**
       * Asks the fragment for its clear dialog with argument 1; does nothing if no fragment sits
       * in the container.
       */
      private void refreshNoticeList() {
            if (noticeFragment == null) {
                  noticeFragment = (FlowNoticeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            }
            if (noticeFragment != null) {
                  noticeFragment.showClearDialog(1);
            }
      }

      /**
       * The chosen tab takes the selected color and the other is reset to white.
       */
      private void updateTabColors() {
            if (selectedTab == 1) {
                  followingTab.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorTabTextSelected));
                  allTab.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
            } else {
                  allTab.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorTabTextSelected));
                  followingTab.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
            }
      }

      /**
       * Launch helper; the extra key must match the one read in onCreate.
       */
      public static void start(Context context, int newsPortal) {
            Intent starter = new Intent(context, FlowNoticeActivity.class);
            starter.putExtra("newsPortal", newsPortal);
            context.startActivity(starter);
      }

      private void setListener() {
            leftIcon.setOnClickListener(this);
            rightText.setOnClickListener(this);
            centerText.setOnClickListener(this);
            followingTab.setOnClickListener(this);
            allTab.setOnClickListener(this);
      }

      @Override
      public void onBackPressed() {
             super.onBackPressed();
      }

      @Override
      public void onClick(View v) {
             // Resolved before any branch so tab clicks work after recreation, when the field
             // starts null.
             if (noticeFragment == null) {
                   noticeFragment = (FlowNoticeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
             }
             if (v.getId() == leftIcon.getId()) {
                   onBackPressed();
             } else if (v.getId() == rightText.getId()) {
                   refreshNoticeList();
             } else if (v == centerText) {
                   togglePopup(v);
             } else if (v == followingTab) {
                   // Following maps to notice type 11 and all to 10; each choice also retitles the
                   // toolbar, closes the popup and sets selectedTab before recoloring, because
                   // updateTabColors reads that field.
                   noticeFragment.setNoticeType(11);
                   centerText.setText(getString(R.string.pop_flow_notice_following));
                   popupWindow.dismiss();
                   selectedTab = 1;
                   updateTabColors();
             } else if (v == allTab) {
                    noticeFragment.setNoticeType(10);
                    centerText.setText(getString(R.string.pop_flow_notice_all));
                    popupWindow.dismiss();
                    selectedTab = 2;
                    updateTabColors();
             }
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_flow_notice);
            // Views must be bound before setListener, which dereferences them.
            initViews(savedInstanceState);
            newsPortal = getIntent().getIntExtra("newsPortal", 0);
            LogUtil.log("debug_log", "FlowNoticeActivity newsPortal =" + newsPortal);
            setListener();
            // Only on first creation; after recreation the fragment manager restores the tagged
            // fragment.
            if (savedInstanceState == null) {
                  final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                  noticeFragment = FlowNoticeFragment.newInstance();
                  transaction.add(R.id.fragment_container, noticeFragment, "Notice");
                  transaction.commit();
            }
            // On recreation noticeFragment is still null here, so arguments are written only for a
            // newly created fragment; one without arguments gets an empty bundle first.
            if (noticeFragment != null) {
                  Bundle args = noticeFragment.getArguments();
                  if (args == null) {
                        args = new Bundle();
                        noticeFragment.setArguments(args);
                  }
                  args.putInt("newsPortal", newsPortal);
            }
      }

      @Override
      public boolean onCreateOptionsMenu(Menu menu) {
             return super.onCreateOptionsMenu(menu);
      }

      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
             // The toolbar home item is treated like the back icon.
             if (item.getItemId() == android.R.id.home) {
                   onBackPressed();
                   return true;
             }
             return super.onOptionsItemSelected(item);
      }

      private void initViews(Bundle savedInstanceState) {
            toolbar = findViewById(R.id.main_toolbar);
            setSupportActionBar(toolbar);
            // The default up arrow and title are hidden; the layout's own left icon and center
            // text stand in for them.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            leftIcon = findViewById(R.id.icon_left);
            rightText = findViewById(R.id.text_right);
            centerText = findViewById(R.id.text_center);
            popupWindow = new PopupWindow(this);
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_flow_notice, null);
            popupWindow.setContentView(popupView);
            // Measuring with unspecified specs gives the popup content a width before it is ever
            // shown, which togglePopup needs in order to center it.
            popupView.measure(0, 0);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable lets the popup take input focus while shown; the transparent background
            // leaves only the inflated content visible.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The tabs belong to the popup's view tree, not the activity layout, so they are found
            // through popupView.
            followingTab = popupView.findViewById(R.id.pop_flow_notice_following);
            allTab = popupView.findViewById(R.id.pop_flow_notice_all);
      }

      private void togglePopup(View v) {
            if (popupWindow.isShowing()) {
                  popupWindow.dismiss();
            } else {
                  // Center the popup horizontally under the anchor view
                  int measuredWidth = popupView.getMeasuredWidth();
                  // Example: content 300 wide under a 200 wide anchor gives -150 + 100 = -50,
                  // moving the popup 50px left so both centers line up.
                  int offsetX = -measuredWidth / 2 + v.getWidth() / 2;
                  popupWindow.showAsDropDown(v, offsetX, 0);
            }
      }
}
