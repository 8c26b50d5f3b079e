package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.m.share.SharePresenter;
import com.obvolio.radar.tv.m.share.ShareView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.contacts.RecentContactSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: sharing a streamer the way the live screens call the share presenter: IM session picker, email, SMS, copy link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SignedIn implements ShareView {
    private MainActivity screen;
    private SharePresenter share;
    private final UserInfoBean sunny = new UserInfoBean();

    @Before
    public void openScreen() throws Exception {
        screen = main();
        loadUserInfo();
        sunny.setUid(user("Sunny").uid);
        sunny.setNickname("Sunny");
        share = new SharePresenter(screen, this);
    }

    private Intent shared(int type) {
        share.share(screen, sunny, "come in", type, false);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theImPickerOpensForTheSessionChannel() {
        assertEquals(RecentContactSelectActivity.class.getName(), shared(0).getComponent().getClassName());
    }

    @Test
    public void emailSmsAndCopyCarryTheStreamersLink() {
        String link = "aid=" + sunny.getUid() + "&uid=" + me.uid;
        Intent email = shared(5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        Intent sms = shared(6);
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("come in"));
        shared(7);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(link));
        assertEquals(screen.getString(R.string.livestream_toast_copylink), lastToast());
    }

    @Override
    public void showToast2(String msg) {
    }

    @Override
    public void showError(Throwable throwable) {
    }

    @Override
    public void onShareResult(int type) {
    }

    @Override
    public void onAuthError() {
    }
}
