package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.m.share.SharePresenter;
import com.obvolio.radar.tv.m.share.ShareView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.contacts.RecentContactSelectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.robolectric.RobolectricTestRunner;

/** Sharing a streamer the way the live screens call the share presenter: IM session picker, Twitter (its composer stand-in), email, SMS, copy link; Facebook and Messenger wait for NumericConfig, which nothing here loads. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SignedIn implements ShareView {
    private MainActivity screen;
    private SharePresenter share;
    private final UserInfoBean sunny = new UserInfoBean();
    private Throwable error;

    @Before
    public void openScreen() throws Exception {
        screen = main();
        loadUserInfo();
        sunny.setUid(user("Sunny").uid);
        sunny.setNickname("Sunny");
        sunny.setName("Sunny");
        share = new SharePresenter(screen, this);
    }

    /** A picture on the stand-in's upload URL, as a streamer's avatar is. */
    private String uploadAvatar() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.uploadUrl()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("--xyz\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"a.png\"\r\n\r\n".getBytes());
            out.write(png.toByteArray());
            out.write("\r\n--xyz--\r\n".getBytes());
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        }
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

    @Test
    public void twitterComposesTheTweetWithTheLink() throws Exception {
        sunny.setUserimg(uploadAvatar());
        share.share(screen, sunny, "come in", 2, false);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent tweet = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sunny:come in"));
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith("aid=" + sunny.getUid() + "&uid=" + me.uid));
    }

    @Test
    public void facebookAndMessengerWaitForTheNumericConfig() {
        for (int type : new int[] {1, 4}) {
            error = null;
            assertNull(shared(type));
            assertEquals(screen.getString(R.string.common_toast_featureUnavail), error.getMessage());
        }
    }

    @Override
    public void showToast2(String msg) {
    }

    @Override
    public void showError(Throwable throwable) {
        error = throwable;
    }

    @Override
    public void onShareResult(int type) {
    }

    @Override
    public void onAuthError() {
    }
}
