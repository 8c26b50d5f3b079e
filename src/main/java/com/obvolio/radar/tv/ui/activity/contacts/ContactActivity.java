/*
 * Shows the contacts home screen: a toolbar with the user's avatar, a side menu, a search entry
 * and a phone-contacts button, plus a ContactFragment listing two fixed rows, mobile contacts and
 * group chat. A left swipe across more than a fifth of the screen width closes the page, and is
 * caught in dispatchTouchEvent before child views see the touch. The phone-contacts path runs
 * through requestContactsPermission. If READ_CONTACTS is held, it goes straight to openContacts;
 * otherwise it asks at runtime and continues in onRequestPermissionsResult under REQUEST_CODE.
 * openContacts picks FindMobileFriendActivity or VerifyPhoneActivity from a stored verify status,
 * then from the server's phone status. Fragments are attached through attachFragments, which
 * reuses any fragment already sitting in the target container.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.bean.im.ItemTypes;
import com.obvolio.radar.tv.chat.PhoneContactsPresenter;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.module.im.common.fragment.ContactItem2;
import com.obvolio.radar.tv.module.im.contact.ContactFragment;
import com.obvolio.radar.tv.module.im.contact.ContactListener;
import com.obvolio.radar.tv.module.im.contact.core.adapter.ContactListAdapter;
import com.obvolio.radar.tv.module.im.contact.core.viewholder.BaseContactAdapter;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;
import com.obvolio.radar.tv.ui.activity.im.FindMobileFriendActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyPhoneActivity;
import com.obvolio.radar.tv.ui.fragment.contribution.MeFragment2;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ActivityStateManager;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {
    /**
     * Request code shared by the permission request and the check in onRequestPermissionsResult;
     * both must use the same value.
     */
    static int REQUEST_CODE = 100;
    private ContactFragment contactFragment;
    private MeFragment2 menuFragment;
    /**
     * Recorded on ACTION_DOWN and compared with the ACTION_UP position to detect the closing
     * swipe.
     */
    private float downX, downY;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.contact_out, R.anim.finish_left_out);
    }

    /**
     * Overriding dispatch sees every touch before child views, so the swipe is detected even over
     * the contact list. Example: on a 1080 px wide screen the threshold is 216 px. A press at
     * (800, 500) released at (500, 540) moves 300 px across and 40 px down, which is mostly
     * horizontal, past 216 and leftward, so the page finishes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                float upX = ev.getX();
                float upY = ev.getY();

                // A horizontal swipe to the left over a fifth of the screen closes the page.
                if (Math.abs(upX - downX) > Math.abs(upY - downY) && Math.abs(upX - downX) > ScreenUtil.getScreenWidth(ContactActivity.this) / 5) {
                    if (upX < downX) {
                        this.finish();
                        // After finishing, children get a copy of the event marked ACTION_CANCEL
                        // instead of the ACTION_UP, so the press they were tracking does not turn
                        // into a click. The copy from obtain is recycled once dispatched.
                        MotionEvent mCancelEvent = MotionEvent.obtain(ev);
                        mCancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        boolean flag = super.dispatchTouchEvent(mCancelEvent);
                        mCancelEvent.recycle();
                        return flag;
                    }

                }
            }
        }
        // Every other event, right swipes and short moves included, is dispatched normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the entry animation applies to this activity.
        overridePendingTransition(R.anim.contact_slide_left_in, R.anim.contact_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        findViewById(R.id.iv_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContactsPermission(ContactActivity.this);
            }
        });
        findViewById(R.id.iv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView redDot = findViewById(R.id.toolbar_home_red_dot);
        String uid = PrefsUtil.getString(this, "uid");
        // The flag is stored per uid and set by the avatar click below, so the red dot shows until
        // this user first opens the menu.
        if (PrefsUtil.getBoolean(this, "tool_bar_red_dot_" + uid)) {
            redDot.setVisibility(View.GONE);
        } else {
            redDot.setVisibility(View.VISIBLE);
        }
        RelativeLayout flContent = findViewById(R.id.fl_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the content is padded down by the status bar height, with 5 dp
            // at the bottom.
            flContent.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, DensityUtils.dip2px(5.0F));
        }
        findViewById(R.id.fl_toolbar).setBackgroundColor(getResources().getColor(R.color.contact_toolbar));
        findViewById(R.id.more).setVisibility(View.GONE);
        findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu also clears the red dot: an event is posted for other
                // listeners, and the per-uid flag is saved so the dot stays hidden on later
                // visits.
                SubscriptionHub.getInstance().post("event_user_image_red_dot", true);
                PrefsUtil.putBoolean(ContactActivity.this, "tool_bar_red_dot_" + uid, true);
                // The first click creates MeFragment2 and adds it to the menu container. Later
                // clicks reuse that instance and call showPanel instead.
                if (null == menuFragment) {
                    menuFragment = new MeFragment2();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.menu, menuFragment);
                    ft.commit();
                    // commit is asynchronous, so this runs on the new fragment before the
                    // transaction has executed.
                    menuFragment.setPanelShown(true);
                } else {
                    menuFragment.showPanel(null);
                }
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch(ContactActivity.this, view);
            }
        });

        setListener();
        setupContactFragment();

        // The avatar is loaded only when App.userInfo is already set. Otherwise the icon keeps
        // whatever the layout gives it.
        if (App.userInfo != null) {
            ImageView imageView = findViewById(R.id.left_icon);
            DrawableRequestBuilder requestBuilder = Glide.with(getApplication()).load(App.userInfo.getUserimg());
            requestBuilder.placeholder(R.drawable.bg_user_imge_circle);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(getApplication())});
            requestBuilder.centerCrop();
            requestBuilder.into(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupContactFragment() {
        contactFragment = new ContactFragment();
        contactFragment.setContainerId(R.id.contact_fragment);
        // attachFragment may return a fragment already in the container, for example after the
        // activity is recreated, so the result is reassigned and the listener goes on the instance
        // actually shown.
        contactFragment = (ContactFragment) attachFragment(contactFragment);
        contactFragment.setContactListener(new ContactListener() {
            // The listener supplies the row view holder, the two fixed rows and their click
            // handling to ContactFragment.
            @Override
            public Class<? extends BaseContactAdapter<? extends BaseContactItem>> getViewHolderClass() {
                return ContactFuncItem.ContactFuncViewHolder.class;
            }

            @Override
            public List<BaseContactItem> provideItems() {
                return ContactFuncItem.buildItems();
            }

            @Override
            public void onItemClick(View v, BaseContactItem data) {
                ContactFuncItem.handleClick(getContextForItems(), v, data);
            }
        });
    }

    private void setListener() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ContactActivity.class), requestCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public Context getContextForItems() {
        return this;
    }

    /**
     * Static and taking an Activity so ContactFuncItem.handleClick can call it. When the
     * permission is missing, the answer comes to that activity's onRequestPermissionsResult, which
     * opens contacts in this class's override.
     */
    private static void requestContactsPermission(Activity context) {
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        final boolean hasPermission = hasContactsPermission(context);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(context, permissions, REQUEST_CODE);
        } else {
            openContacts(context);
        }
    }

    private static boolean hasContactsPermission(Activity context) {
        // Below API 23 permissions are granted at install, so the version check treats them as
        // held.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 23;
    }

    public static void openContacts(Context context) {
        // A stored verify status of 1 goes straight to the friend finder with no network call.
        int contactParity = PhoneContactsPresenter.getVerifyStatus(AccountManager.getAccount());
        if (contactParity == 1) {
            context.startActivity(new Intent(context, FindMobileFriendActivity.class));
            return;
        }

        // Otherwise the server's verify info decides. A phone status of 1 opens the friend finder,
        // and any other value opens phone verification for the current account. The captured
        // context starts whichever activity is chosen.
        ObvoLioApi.ApiClient.getService().getVerifyInfo("getVerifyCodeInfo")
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<VerifyInfo>() {
                    @Override
                    public void onNext(VerifyInfo info) {
                        int status = info.getData().getPhoneStatus();

                        if (status == 1) {
                            Intent intent = new Intent(context, FindMobileFriendActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = VerifyPhoneActivity.createSimpleIntent(context, AccountManager.getAccount());
                            context.startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens contacts only for this request code when the first result is granted. A denial, or
        // an empty result array from an interrupted request, does nothing.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openContacts(this);
        }
    }

    @Override
    public boolean isEnableSwipeBack() {
        // Returns false to the base class's swipe-back option; closing by swipe is handled in
        // dispatchTouchEvent above.
        return false;
    }

    private static void openSearch(Context context, View anchor) {
        // The context is cast to Activity, so callers must pass one; the anchor view and 2 are
        // passed to HomeSearchActivity.start.
        HomeSearchActivity.start((Activity) context, anchor, 2);
    }

    /**
     * Wraps a single fragment in a one-item list and returns the instance attachFragments settles
     * on, which may be an existing fragment rather than the argument.
     */
    public ContactItem2 attachFragment(ContactItem2 itemBase) {
        List<ContactItem2> items = new ArrayList<>(1);
        items.add(itemBase);
        return attachFragments(items).get(0);
    }

    /**
     * For each item, a fragment already in its container is kept and the new one discarded;
     * otherwise the new one is added. All adds share one transaction, committed only if something
     * was added. Results keep input order, one per item.
     */
    public List<ContactItem2> attachFragments(List<ContactItem2> list) {
        List<ContactItem2> result = new ArrayList<>(list.size());
        ContactItem2 fragment;
        boolean addTransaction = false;
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        for (int index = 0; index < list.size(); ++index) {
            ContactItem2 itemBase = list.get(index);
            int id = itemBase.getContainerId();
            // Reuse a fragment already attached to the container.
            fragment = (ContactItem2) manager.findFragmentById(id);
            if (fragment == null) {
                transaction.add(id, itemBase);
                addTransaction = true;
                fragment = itemBase;
            }
            // index grows by one each pass, so this inserts at the end, the same as add(fragment).
            result.add(index, fragment);
        }
        if (addTransaction) {
            try {
                // commitAllowingStateLoss does not throw if state has already been saved, and any
                // other exception from the commit is swallowed, so the returned list may name
                // fragments that were never added.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The two static instances identify the rows: bind and handleClick compare by reference, not
     * by content.
     */
    public static final class ContactFuncItem extends BaseContactItem {

        public static final class ContactFuncViewHolder extends BaseContactAdapter<ContactFuncItem> {

            private ImageView iconView;
            private TextView nameView;
            private TextView unreadView;

            @Override
            public View inflate(LayoutInflater inflater) {
                // Inflated with no parent; the view holder keeps the three child views for bind.
                View view = inflater.inflate(R.layout.func_contacts_item, null);
                iconView = (ImageView) view.findViewById(R.id.img_head);
                nameView = (TextView) view.findViewById(R.id.tv_func_name);
                unreadView = (TextView) view.findViewById(R.id.tv_unread);
                return view;
            }

            @Override
            public void bind(ContactListAdapter entry, int position, ContactFuncItem data) {
                // Only the mobile contacts row gets an unread count, from ActivityStateManager.
                // Every other item, group chat or unknown, gets FIT_XY scaling and a hidden badge.
                if (data == MOBILE_CONTACTS_ITEM) {
                    nameView.setText("Mobile Contacts");
                    iconView.setImageResource(R.drawable.icon_friend_request);
                    setUnreadCount(ActivityStateManager.getInstance().getUnreadCount());
                } else if (data == GROUP_CHAT_ITEM) {
                    nameView.setText("Group Chat");
                    iconView.setImageResource(R.drawable.icon_group_chat);
                }
                if (data != MOBILE_CONTACTS_ITEM) {
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    unreadView.setVisibility(View.GONE);
                }
            }

            public void setUnreadCount(int count) {
                // The badge also requires the row's name to be Mobile Contacts, so a count of zero
                // or any other row hides it. The count is set as text and then passed to
                // ImUtil.setUnreadText.
                if (count > 0 && nameView.getText().toString().equals("Mobile Contacts")) {
                    unreadView.setVisibility(View.VISIBLE);
                    unreadView.setText(count + "");
                    ImUtil.setUnreadText(unreadView, count);
                } else {
                    unreadView.setVisibility(View.GONE);
                }
            }
        }

        static final ContactFuncItem MOBILE_CONTACTS_ITEM = new ContactFuncItem();

        static final ContactFuncItem GROUP_CHAT_ITEM = new ContactFuncItem();

        /**
         * The context must be an Activity for the mobile contacts branch. Item type 4 opens search
         * anchored on the ll_search view inside the clicked row; ContactFuncItem itself reports
         * type 0, so that branch is reached only by other item types.
         */
        static void handleClick(Context context, View view, BaseContactItem item) {
            if (item == MOBILE_CONTACTS_ITEM) {
                requestContactsPermission((Activity) context);
            } else if (item == GROUP_CHAT_ITEM) {
                TeamActivity.start(context, ItemTypes.TEAMS.ADVANCED_TEAM);
            } else if (item.getItemType() == 4) {
                openSearch(context, view.findViewById(R.id.ll_search));
            }
        }

        /**
         * The mobile contacts row, then the group chat row.
         */
        static List<BaseContactItem> buildItems() {
            List<BaseContactItem> items = new ArrayList<>();
            items.add(MOBILE_CONTACTS_ITEM);
            items.add(GROUP_CHAT_ITEM);
            return items;
        }

        @Override
        public String getDisplayName() {
            // No display name is given; row text is set in bind instead.
            return null;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

}
