/*
 * Shows the user's partner invite code and lets them copy it, share it through several channels or
 * open the help page in H5Activity. The code is first taken from a PartnerCodeInfo passed as the
 * "codeInfo" extra. It is replaced whenever showMyCode gets a successful response, which also
 * fills inviteCode, and sharing stays off until that happens. onCreate reads the help and share
 * URLs from preferences and hands the share URL to ShareUtil before any share button can be used.
 * The share popup is built on first use and then reused.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.partner.PartnerInviteBean;
import com.obvolio.radar.tv.bean.partner.PartnerInviteResponse;
import com.obvolio.radar.tv.mvp.ClipboardHelper;
import com.obvolio.radar.tv.mvp.InvitePresenter;
import com.obvolio.radar.tv.mvp.view.InviteView;
import com.obvolio.radar.tv.service.bean.PartnerCodeInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ShareUtil;

/**
 * desc: 合作伙伴邀请
 */
public class PartnerInviteActivity extends BaseActivity implements InviteView, View.OnClickListener {
    private TextView shareButton;
    private TextView rulesButton;
    private TextView codeText;
    private TextView copyCodeButton;
    /**
     * Created in onCreate after the views exist; both the copy-code and copy-link actions use it.
     */
    private  ClipboardHelper linkCopier;
    private PopupWindow sharePopup;
    private NavigationView navigationView;
    private InvitePresenter presenter;

    /**
     * Set only from the launching intent; when absent, the code text keeps its layout value until
     * showMyCode fills it.
     */
    private PartnerCodeInfo codeInfo;
    /**
     * Filled only by showMyCode. Every share channel sends this value, and the share button does
     * nothing while it is empty.
     */
    private String inviteCode;

    private String shareUrl;
    private String helpUrl;
    /**
     * Name passed to every share call: the cached App.userInfo name when present, otherwise the
     * "user_name" preference.
     */
    private String userName;

    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_invite);
        // initViews must run before loadCodeInfo, which writes into codeText.
        findView();
        initViews();
        loadCodeInfo();
        linkCopier = new ClipboardHelper(this);
        presenter = new InvitePresenter(this);
        presenter.initSubscriptions();
        helpUrl = PrefsUtil.getString(this, "partner_help_url");
        shareUrl = PrefsUtil.getString(this, "partner_share_url");
        ShareUtil.setShareUrl(shareUrl);
        UserInfoBean userInfo = App.userInfo;
        userName = userInfo == null ? PrefsUtil.getString(this, "user_name") : userInfo.getName();
    }

    private void loadCodeInfo() {
         codeInfo = (PartnerCodeInfo) getIntent().getSerializableExtra("codeInfo");
         if (codeInfo != null) {
             codeText.setText(codeInfo.getCode());
         }
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.partner_invite_members));
        codeText = (TextView) findViewById(R.id.tv_partner_invite_code);
        copyCodeButton = (TextView) findViewById(R.id.tv_partner_invite_copy_code);
        shareButton = (TextView) findViewById(R.id.tv_partner_invite_share);
        rulesButton = (TextView) findViewById(R.id.tv_partner_invite_rules);

        copyCodeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rulesButton.setOnClickListener(this);
    }

    /**
     * The popup is built only on the first call, so its view is inflated and its listeners are
     * attached once. It is focusable, full width, has a transparent background and is shown at the
     * bottom of the share button's window.
     */
    public void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new PopupWindow(this);
            //获取popUp视图
            View contentView = LayoutInflater.from(this).inflate(R.layout.partner_invite_share_dialog, null);
            //popUp的内容设置
            sharePopup.setContentView(contentView);
            //设置宽度
            sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置高度
            sharePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            sharePopup.setFocusable(true);
            sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置popUp动画
            sharePopup.setAnimationStyle(R.style.myDialogAnimation);

            //根据id找到对应的控件
            TextView shareFace = (TextView) contentView.findViewById(R.id.partner_share_facebook);
            TextView shareTwitter = (TextView) contentView.findViewById(R.id.partner_share_twitter);
            TextView shareSms = (TextView) contentView.findViewById(R.id.partner_share_sms);
            TextView shareEmail = (TextView) contentView.findViewById(R.id.partner_share_email);
            TextView shareWhatsapp = (TextView) contentView.findViewById(R.id.partner_share_whatsapp);
            TextView shareMessenger = (TextView) contentView.findViewById(R.id.partner_share_messenger);
            TextView shareSkype = (TextView) contentView.findViewById(R.id.partner_share_skype);
            TextView copyLink = (TextView) contentView.findViewById(R.id.partner_share_copy_link);

            // One listener serves all eight buttons and switches on the view id. Each share path
            // passes userName and inviteCode to ShareUtil, and the last three app buttons share
            // one shareToApp call told apart by 1, 2 or 3. Copy link puts ShareUtil.getShareLink()
            // on the clipboard and shows the copied tip. After any choice the popup is dismissed
            // if it is still showing.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.partner_share_facebook:
                            ShareUtil.shareToFacebook(PartnerInviteActivity.this, userName,inviteCode);
                            break;
                        case R.id.partner_share_twitter:
                            ShareUtil.shareToTwitter(PartnerInviteActivity.this, userName,inviteCode);
                            break;
                        case R.id.partner_share_sms:
                            ShareUtil.shareBySms(PartnerInviteActivity.this, userName,inviteCode);
                            break;
                        case R.id.partner_share_email:
                            ShareUtil.shareByEmail(PartnerInviteActivity.this, userName,inviteCode);
                            break;
                        case R.id.partner_share_whatsapp:
                            ShareUtil.shareToApp(1, PartnerInviteActivity.this, userName,inviteCode);
                            break;
                        case R.id.partner_share_messenger:
                            ShareUtil.shareToApp(2, PartnerInviteActivity.this, userName,inviteCode);
                            break;
                        case R.id.partner_share_skype:
                            ShareUtil.shareToApp(3, PartnerInviteActivity.this, userName,inviteCode);
                            break;
                        case R.id.partner_share_copy_link:
                            String shareMessage = ShareUtil.getShareLink();
                            linkCopier.copyText(shareMessage);
                            showTips(getString(R.string.partner_invite_copied), handler);
                            break;
                    }
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            };

            shareFace.setOnClickListener(listener);
            shareTwitter.setOnClickListener(listener);
            shareSms.setOnClickListener(listener);
            shareEmail.setOnClickListener(listener);
            shareWhatsapp.setOnClickListener(listener);
            shareMessenger.setOnClickListener(listener);
            shareSkype.setOnClickListener(listener);
            copyLink.setOnClickListener(listener);
        }
        sharePopup.showAtLocation(shareButton, Gravity.BOTTOM,0,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_partner_invite_copy_code:
                // Copies whatever codeText shows, so this works with the intent's code even before
                // showMyCode has set inviteCode.
                String code = codeText.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    linkCopier.copyText(code);
                    showTips(getString(R.string.partner_invite_copied), handler);
                }
                break;
            case R.id.tv_partner_invite_share:
                // Needs inviteCode from showMyCode; a code that came only from the intent does not
                // enable sharing.
                if (!TextUtils.isEmpty(inviteCode)) {
                    showSharePopup();
                }
                break;
            case R.id.tv_partner_invite_rules:
                // Opens help only when the "partner_help_url" preference held a non-empty value.
                if (!TextUtils.isEmpty(helpUrl)) {
                   H5Activity.start(this, 1, getString(R.string.title_help), helpUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Errors are ignored; the screen keeps whatever code it already shows.
     */
    @Override
    public void showInviteError(Throwable e, String msg) {

    }

    /**
     * Only a successful response with invite info changes anything. The code is stored in
     * inviteCode for sharing and written to codeText, replacing the intent's value.
     */
    @Override
    public void showMyCode(PartnerInviteResponse response) {
        if (response.isSuccessful()) {
            PartnerInviteBean.PartnerInviteInfo inviteInfo = response.getData().getPartnerInviteInfo();
            if (inviteInfo != null) {
                inviteCode = inviteInfo.getCode();
                codeText.setText(inviteCode);
            }
        }
    }
}
