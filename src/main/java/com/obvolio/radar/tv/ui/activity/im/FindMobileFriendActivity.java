/*
 * Shows the user's phone contacts as matched by the server, and lets the user invite a contact by
 * SMS, follow them, or open their profile. onCreate binds the views, builds the list and asks
 * PhoneContactsPresenter to set up its subscriptions, and the presenter then reports back through
 * the ContactView callbacks. When the presenter signals that the refresh is done, the activity
 * checks READ_CONTACTS. It either requests the permission with code 100 or asks for a sync right
 * away, and a granted result leads to the same sync. An unverified phone number leads to account
 * settings with request code 101, and returning from there sets up the subscriptions again.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.im.ServerMobileContact;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.chat.PhoneContactsPresenter;
import com.obvolio.radar.tv.friend.view.ContactView;
import com.obvolio.radar.tv.m.share.SharePresenter;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.adapter.MobileContactAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.im.Relationship;

import java.util.List;

public class FindMobileFriendActivity extends BaseNavActivity implements ContactView, OnItemClickListener {

    /**
     * Created in onCreate. The permission, result and view callbacks all call it, so they rely on
     * onCreate having run first.
     */
    private PhoneContactsPresenter presenter;

    /**
     * Holds the ServerMobileContact rows. The positions that onItemClick receives are indexes into
     * its items.
     */
    private MobileContactAdapter adapter;

    /**
     * Both views are assigned by FindMobileFriendActivity_ViewBinding when ButterKnife.bind runs,
     * and are set back to null when it unbinds.
     */
    XRecyclerView xRecyclerView;
    ImageView ivLoading;

    /**
     * Below API 23 (M), permissions are granted at install time, so this returns true there
     * whatever checkSelfPermission reports; from M onward the runtime grant decides.
     */
    private boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Request code 100 must match the check in onRequestPermissionsResult. When the permission is
     * already held, the system dialog is skipped and the sync starts at once.
     */
    private void requestContactsPermission() {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        if (!hasContactsPermission()) {
            ActivityCompat.requestPermissions(this, perms, 100);
        } else {
            presenter.syncPhoneContacts(false);
        }
    }

    /**
     * The smsto: URI makes only SMS apps handle the intent. The body is the message, a space, and
     * the share link with the current account id put in place of %s.
     */
    private void sendInviteSms(String number, String message) {
        try {
            Uri smsUri = Uri.parse("smsto:" + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            intent.putExtra("sms_body", message + " " + String.format(SharePresenter.getShareBaseUrl() + "?ct=share&ac=dl&uid=%s&type=4", AccountManager.getAccountId()));
            // If no app can handle ACTION_SENDTO, startActivity throws ActivityNotFoundException,
            // which the broad catch turns into the dialog below.
            startActivity(intent);
        } catch (Exception e) {
            // The OK listener is empty, so the button only dismisses the dialog.
            DialogUtil.showConfirmDialog(this, null, "This device does not support SMS. Please change to another device and try again.", getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    @Override
    public void setContactLoading(boolean loading) {
        ivLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The image's drawable must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException on every call.
        AnimationDrawable animation = (AnimationDrawable) ivLoading.getDrawable();
        if (loading) {
            animation.start();
        } else {
            animation.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 comes back from the account settings screen opened in showPhoneNotVerified.
        // Subscriptions are set up again whatever its result code was.
        if (requestCode == 101) {
            presenter.initSubscriptions();
        } else if (requestCode == 102) {
            hasContactsPermission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are assigned by ButterKnife.bind, so xRecyclerView must not be used before this
        // line.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle2("Mobile Contacts");

        adapter = new MobileContactAdapter(this);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setFooterState(3);

        adapter.setOnItemClickListener(this);

        xRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin).colorResId(R.color.conm_div_color).sizeResId(R.dimen.divider_height).build());
        // Created before handleIntent, because handleIntent calls initSubscriptions on it.
        presenter = new PhoneContactsPresenter(this, this, AccountManager.getAccountId());
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscriptions that initSubscriptions set up, including any set up again by
        // onNewIntent or by the return from account settings.
        presenter.unsubscribeAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's contents are not read. The only effect is to call initSubscriptions
        // again on the existing presenter.
        handleIntent(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mobile_contacts;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only READ_CONTACTS is requested under code 100, so grantResults[0] is its result. An
        // empty array, as happens when the request is interrupted, counts as denied, and then
        // nothing happens.
        if (requestCode != 100) return;
        boolean hasPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            presenter.syncPhoneContacts(false);
        }
    }

    @Override
    public void showPhoneNotVerified() {
        // OK opens account settings for the current account with request code 101, which
        // onActivityResult handles. Cancel only closes the dialog.
        DialogUtil.showTwoButtonDialog(this, null, "Please verify your mobile number so you can find friends and protect your Glowcast account. " +
                "To ensure security, this can not be changed once verified.", getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = AccountSettingActivity.createIntent(FindMobileFriendActivity.this, AccountManager.getAccountId());
                startActivityForResult(intent, 101);
            }
        }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void showContactRefreshDone() {
        // Sending a finished refresh on to the permission check means contacts are synced only
        // once the permission is known to be held.
        requestContactsPermission();
    }

    @Override
    public void showMobileContacts(List<ServerMobileContact> contacts) {
        // Replaces the whole list and redraws every row, not just the rows that changed.
        adapter.setItems(contacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * The intent argument is unused, so the create path and the new-intent path behave the same.
     */
    private void handleIntent(Intent intent) {
        presenter.initSubscriptions();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The view id tells which child of the row was tapped. Each branch below acts on that
        // child, and taps on any other child do nothing.
        final ServerMobileContact contact = adapter.getItem(position);
        if (view.getId() == R.id.tv_invite) {
            sendInviteSms(contact.getNumber(), "Stop what you’re doing and check me out on Glowcast! Thank me later :）");
        } else if (view.getId() == R.id.iv_follow) {
            // A follow is sent only when the contact is not already "following". The row changes
            // only on a response that reports success. A failed response or an error leaves the
            // type as it was, and gives the user no message.
            if (!contact.getType().equals("following")) {
                Relationship.follow(contact.getUid(), new Relationship.RelationCallback<RelationResponse>() {
                    @Override
                    public void onSuccess(RelationResponse relationResponse) {
                        if (relationResponse.isSuccessful()) {
                            contact.setType("following");
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            }
        } else if (view.getId() == R.id.tv_name || view.getId() == R.id.iv_avatar) {
            // A profile opens only for contacts whose type is "follow" or "following". Taps on the
            // name or avatar of any other contact are ignored.
            if ("follow".equals(contact.getType()) || "following".equals(contact.getType())) {
                startActivity(ViewProfileActivity.buildUidIntent(this, contact.getUid()));
            }
        }
    }
}
