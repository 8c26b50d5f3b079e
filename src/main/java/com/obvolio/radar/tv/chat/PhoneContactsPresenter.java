package com.obvolio.radar.tv.chat;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.obvolio.radar.tv.bean.im.ContactsResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.friend.view.ContactView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The phone's contacts matched on the server: the ones that are users (to follow) and the others
 * (to invite). Only an account whose phone number is verified may match its contacts.
 */
public class PhoneContactsPresenter extends BasePresenter {
    private final Context context;
    private final ContactView view;
    private final String accountId;

    public PhoneContactsPresenter(Context context, ContactView view, String accountId) {
        this.context = context;
        this.view = view;
        this.accountId = accountId;
    }

    /** 1 when the account's phone number is verified. */
    public static int getVerifyStatus(String account) {
        return PrefsUtil.getInt(AccountManager.getContext(), "phone_verify_status_" + account, 0);
    }

    /** Keeps the current account's phone verification status (and the number verified). */
    public static void saveVerifyStatus(String phone, int status) {
        PrefsUtil.putString(AccountManager.getContext(), "verified_phone_" + AccountManager.getAccount(), phone);
        PrefsUtil.putInt(AccountManager.getContext(), "phone_verify_status_" + AccountManager.getAccount(), status);
    }

    /** Shows the contacts matched so far; an unverified account is asked to verify first. */
    public void initSubscriptions() {
        if (getVerifyStatus(accountId) != 1) {
            view.showPhoneNotVerified();
            return;
        }
        loadContacts(true);
    }

    private void loadContacts(final boolean thenSync) {
        view.setContactLoading(true);
        addSubscription(ObvoLioApi.ApiClient.getService().getContacts("getContacts")
                .compose(SchedulerTransformer.<ContactsResponse>create())
                .subscribe(new DefaultSubscriber<ContactsResponse>() {
                    @Override
                    public void onNext(ContactsResponse response) {
                        view.setContactLoading(false);
                        if (response.getData() != null) {
                            view.showMobileContacts(response.getData());
                        }
                        if (thenSync) {
                            view.showContactRefreshDone();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.setContactLoading(false);
                    }
                }));
    }

    /** Sends the phone's contacts (name and number) to the server, then shows the new match. */
    public void syncPhoneContacts(boolean showLoading) {
        JSONArray contacts = new JSONArray();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.put(new JSONObject().put("name", cursor.getString(0)).put("number", cursor.getString(1)));
            }
        } catch (Exception e) {
            return;
        }
        if (showLoading) {
            view.setContactLoading(true);
        }
        addSubscription(ObvoLioApi.ApiClient.getService().pullContacts("pullContacts", contacts.toString())
                .compose(SchedulerTransformer.<ObvoLioResponse>create())
                .subscribe(new DefaultSubscriber<ObvoLioResponse>() {
                    @Override
                    public void onNext(ObvoLioResponse response) {
                        loadContacts(false);
                    }
                }));
    }
}
