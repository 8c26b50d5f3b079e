/*
 * Presents three kinds of group to create (hash, local and private) in a sheet that slides up when
 * opened and down on back. Hash and local groups need location permission, a verified email or
 * phone, and remaining quota from the checkCreateCount response. That response is also cached in
 * prefs, so the limits show at once on the next visit. The selected state of the hash and local
 * cards follows the location permission and chooses their background colour. A tap without
 * confirmed verification goes through checkVerifyInfo, which sets verified and re-enters
 * onGroupTypeSelected via checkAmountLimit. Private groups open a contact picker whose result
 * creates a team. All requests share one CompositeSubscription released in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CreateGroupResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.PermissionUtil;
import com.obvolio.radar.tv.widget.SwipeBackHelper;
import com.obvolio.radar.tv.widget.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CreateGroupActivity extends BaseActivity implements PermissionUtil.PermissionCallbacks {

    /**
     * These views are bound by ButterKnife.bind in onCreate, so they are null before that call.
     */
    CardView rlHashGroup;
    CardView rlLocalGroup;
    CardView rlPrivateGroup;
    ImageView ivCircleHash;
    ImageView ivCircleLocal;
    ImageView ivCirclePrivate;
    TextView tvDesc;
    TextView tvDesc2;
    TextView tvDesc3;

    private View rootView;
    /**
     * Holds every request started here so that onDestroy can unsubscribe them together and no
     * callback then updates a destroyed activity.
     */
    private CompositeSubscription subscriptions;
    /**
     * Starts false and becomes true only in checkVerifyInfo, after which it is never reset during
     * this activity's lifetime.
     */
    private boolean verified;
    private SwipeBackHelper swipeBackHelper;
    /**
     * Set only by showCreateLimits, from either the cache or the network. While it is null, hash
     * and local taps never open a create screen and end in the amount-limit toast.
     */
    private CreateGroupResponse createResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate to suppress the system enter transition, leaving the slide-up
        // animation as the only visible entrance.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper();
        swipeBackHelper.bindLayout(this, R.layout.activity_create_group);
        swipeBackHelper.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        // A drag of a quarter of the screen height from the top edge is the threshold; on a 1920
        // px tall screen that is 480 px.
        swipeBackHelper.setDragDistance(ScreenUtil.getScreenHeight(this) / 4);
        ButterKnife.bind(this);
        subscriptions = new CompositeSubscription();

        // ColorStateList uses the first spec that matches. A card that is not selected matches the
        // first spec and gets the disabled colour. The empty spec matches everything else, so a
        // selected card gets its group colour. The empty spec must stay last, or it would shadow
        // the first one.
        rlHashGroup.setCardBackgroundColor(new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        getResources().getColor(R.color.create_group_disable),
                        getResources().getColor(R.color.create_group_hash),
                }
        ));
        rlLocalGroup.setCardBackgroundColor(new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        getResources().getColor(R.color.create_group_disable),
                        getResources().getColor(R.color.create_group_local),
                }
        ));
        rlPrivateGroup.setCardBackgroundColor(new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        getResources().getColor(R.color.create_group_disable),
                        getResources().getColor(R.color.create_group_private),
                }
        ));

        // The private option needs no permission, so it is always shown as enabled.
        rlPrivateGroup.setSelected(true);
        ivCirclePrivate.setSelected(true);

        rootView = findViewById(R.id.root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the enter animation
                // runs only once. It waits for layout because the animation needs the measured
                // height.
                if (rootView.getViewTreeObserver().isAlive()) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                createEnterAnimator().start();
            }
        });

        // A successful response (state true) both updates the visible limits and is cached as
        // JSON, so later visits can show limits before this request returns.
        subscriptions.add(ObvoLioApi.ApiClient.getService()
                .checkCreateCount("createGroupAuth")
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<CreateGroupResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String message) {

                    }

                    @Override
                    public void onNext(CreateGroupResponse createGroupResponse) {
                        if (createGroupResponse != null) {
                            if (createGroupResponse.isState()) {
                                PrefsUtil.put(CreateGroupActivity.this,
                                        "cache_create_response",
                                        JsonUtil.toJson(createGroupResponse));
                                showCreateLimits(createGroupResponse);
                            }
                        }
                    }
                }));

        // The cached copy from an earlier successful check fills the descriptions and
        // createResponse immediately. A fresh network response replaces both when it arrives.
        String cache = PrefsUtil.get(this, "cache_create_response", "");

        if (!TextUtils.isEmpty(cache)) {
            CreateGroupResponse response = JsonUtil.fromJson(cache, CreateGroupResponse.class);
            showCreateLimits(response);
        }
    }

    private Animator createEnterAnimator() {
        // The root view starts one full measured height below its place and slides to 0 over 300
        // ms. For a 1200 px tall root, translationY goes from 1200 to 0.
        ObjectAnimator a = ObjectAnimator.ofFloat(rootView, "translationY", rootView.getMeasuredHeight(), 0);
        a.setDuration(300);
        rootView.setVisibility(View.VISIBLE);
        return a;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.handleRequestResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start, so returning from the app settings screen opened in
        // onPermissionsNeverAskAgain picks up a permission granted there.
        if (PermissionUtil.hasPermissions(this, locationPermissions)) {
            setCreateOptionsSelected(true);
        } else {
            setCreateOptionsSelected(false);
        }
    }

    public void onViewClicked(View v) {
        onGroupTypeSelected(v.getId());
    }

    /**
     * Hash and local follow the same path. Without location permission, the permissions are
     * requested with code 100. With it, the create screen opens only when verified is true and the
     * matching quota is above zero; otherwise checkVerifyInfo runs with type 0 for hash and 1 for
     * local. When verified is true but the quota is 0, each tap still re-requests verification
     * info and ends in the amount-limit toast.
     */
    private void onGroupTypeSelected(int id) {
        switch (id) {
            case R.id.rl_hash_group: {
                if (PermissionUtil.hasPermissions(this, locationPermissions)) {
                    if (verified && createResponse != null && createResponse.data.hash_left > 0) {
                        startActivity(new Intent(this, CreateHashGroupActivity.class));
                    } else {
                        checkVerifyInfo(0, id);
                    }
                } else {
                    PermissionUtil.requestPermissions(this, 100, locationPermissions);
                }
            }
            break;
            case R.id.rl_local_group: {
                if (PermissionUtil.hasPermissions(this, locationPermissions)) {
                    if (verified && createResponse != null && createResponse.data.local_left > 0) {
                        startActivity(new Intent(this, CreateLocalGroupActivity.class));
                    } else {
                        checkVerifyInfo(1, id);
                    }
                } else {
                    PermissionUtil.requestPermissions(this, 100, locationPermissions);
                }
            }
            break;
            case R.id.rl_private_group: {
                // The selected accounts come back in onActivityResult under request code 1001.
                ContactSelectActivity.startSelect(this,
                        TeamUtils.createSelectOption(null,
                                199,
                                AccountManager.getContext().getString(R.string.new_chat)),
                        1001,
                        1);
            }
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so the system exit transition is suppressed, as the enter
        // transition was in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the contact picker's request code 1001 is handled. An empty
        // selection creates nothing.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected.size() > 0) {
                createGroupFromContacts(selected);
            }
        }
    }

    private void createGroupFromContacts(ArrayList<String> selected) {
        ImUtil.createTeam(this, selected);
    }

    /**
     * The selected state drives both the card colours set in onCreate and the circle icons for
     * hash and local.
     */
    private void setCreateOptionsSelected(boolean selected) {
        rlHashGroup.setSelected(selected);
        rlLocalGroup.setSelected(selected);
        ivCircleHash.setSelected(selected);
        ivCircleLocal.setSelected(selected);
    }

    /**
     * Both coarse and fine location must be held for hasPermissions to pass.
     */
    String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    public void onBackPressed() {
        // Mirrors the enter animation by sliding the root down by its measured height. finish runs
        // only when the animation ends, so back does not call super.onBackPressed.
        ObjectAnimator a = ObjectAnimator.ofFloat(rootView, "translationY", 0, rootView.getMeasuredHeight());
        a.setDuration(300);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                finish();
            }
        });

        a.start();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-checks the whole set rather than trusting perms, since the callback may report only
        // part of the requested permissions.
        if (PermissionUtil.hasPermissions(this, locationPermissions)) {
            setCreateOptionsSelected(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    public void onPermissionsNeverAskAgain(int requestCode, List<String> perms) {
        // Offers a shortcut to this app's system details screen, where a permanently denied
        // permission can still be granted. The grant is picked up by onStart on return.
        DialogUtil.showTwoButtonDialog(this, null, "Orbitcast does not have access to your location. To enable access go to: Settings -> Apps ->  Orbitcast",
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", CreateGroupActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 10);
                    }
                }, getString(ics.datepicker.R.string.common_button_cancel), null);
    }

    private void checkVerifyInfo(int type, int groupId) {
        // SuccessCheckTransformer runs before scheduling, so responses it rejects reach onFail
        // instead of onNext.
        Subscription s = ObvoLioApi.ApiClient.getService().getVerifyInfo("getVerifyCodeInfo")
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<VerifyInfo>(this) {
                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onNext(VerifyInfo info) {
                        if (info != null && info.getData() != null) {
                            // Either a verified email or a verified phone is enough. verified then
                            // stays true for this activity, so later taps with quota skip this request.
                            if (info.getData().getEmailStatus() == 1 ||
                                info.getData().getPhoneStatus() == 1) {
                                verified = true;
                                checkAmountLimit(type, groupId);
                            } else {
                                // Without any verified contact, the dialog sends the user to
                                // account settings for the current uid. verified stays false, so
                                // the next tap checks again.
                                DialogUtil.showConfirmDialog(
                                        CreateGroupActivity.this, null,
                                    getString(R.string.group_create_verifyAlert),
                                    getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = AccountSettingActivity.createIntent(CreateGroupActivity.this, App.getUid());
                                                startActivity(intent);
                                            }
                                        }
                                );
                            }
                        }
                    }
                });

        subscriptions.add(s);
    }

    /**
     * Re-enters onGroupTypeSelected only when quota remains. At that point verified is already
     * true, so the second pass opens the create screen. For example, a hash tap with hash_left 2
     * goes checkVerifyInfo, then here, then CreateHashGroupActivity. Types other than 0 and 1 do
     * nothing.
     */
    private void checkAmountLimit(int type, int groupId) {
        if (type == 0) {
            if (createResponse != null &&
                createResponse.data.hash_left > 0) {
                onGroupTypeSelected(groupId);
            } else {
                ToastUtil2.showToast(this, getString(R.string.group_create_amountlimitToast));
            }
        } else if (type == 1){
            if (createResponse != null &&
                createResponse.data.local_left > 0) {
                onGroupTypeSelected(groupId);
            } else {
                ToastUtil2.showToast(this, getString(R.string.group_create_amountlimitToast));
            }
        }
    }

    /**
     * Also stores the response as createResponse, which the quota checks in onGroupTypeSelected
     * and checkAmountLimit read. Hash and local descriptions each take a limit and a member count,
     * while private takes only a member count.
     */
    private void showCreateLimits(CreateGroupResponse createGroupResponse) {
        this.createResponse = createGroupResponse;
        tvDesc.setText(String.format(getString(R.string.group_create_hashDesc),
                createGroupResponse.data.hash_limit,
                createGroupResponse.data.hash_member));
        tvDesc2.setText(String.format(getString(R.string.group_create_localDesc),
                createGroupResponse.data.local_limit,
                createGroupResponse.data.local_member));
        tvDesc3.setText(String.format(getString(R.string.group_create_privateDesc),
                createGroupResponse.data.private_member));
    }
}
