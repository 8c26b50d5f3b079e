/*
 * Lets the user type a partner code and send it to RedeemCodePresenter, then reacts to the outcome
 * through showRedeemResult or showRedeemError. onCreate reads the stored uid and binds the views
 * and listeners before it creates the presenter. An accepted code opens a dialog that can't be
 * cancelled, showing the coins and the partner name, and adds the returned uid through
 * Relationship. Confirming that dialog closes the screen and stores a per-uid flag in preferences.
 * A rejected code is mapped from its response code to a localized tip shown through showTips.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.partner.PartnerCodeResponse;
import com.obvolio.radar.tv.config.PreferenceKeys;
import com.obvolio.radar.tv.mvp.RedeemCodePresenter;
import com.obvolio.radar.tv.mvp.view.RedeemCodeView;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.im.Relationship;

/**
 * desc: 合作码验证页面
 */
public class PartnerCodeActivity extends BaseActivity implements RedeemCodeView, View.OnClickListener {

    private EditText codeInput;
    private TextView emailText;
    private TextView verifyButton;
    private NavigationView navigationView;
    private RedeemCodePresenter presenter;
    /**
     * User id read from preferences in onCreate; its only use here is as the suffix of the
     * preference key written when the success dialog is confirmed.
     */
    private String uid;

    /**
     * Starts this screen with no extras; everything it needs comes from preferences and user
     * input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PartnerCodeActivity.class);
        context.startActivity(intent);
    }

    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_code);
        uid = PrefsUtil.getString(this,"uid");
        // initViews must run before setListener, which attaches the span and click listener to the
        // views it looks up.
        initViews();
        findView();
        setListener();
        presenter = new RedeemCodePresenter(this);
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.partner_code_title));
        codeInput = (EditText) findViewById(R.id.et_partner_code);
        verifyButton = (TextView) findViewById(R.id.tv_partner_code_verify);
        emailText = (TextView) findViewById(R.id.tv_partner_code_email_click);
    }

    /**
     * Makes the address inside the partner_code_email string a colored, tappable span that opens
     * an email chooser, then registers the verify button click.
     */
    private void setListener() {
        // 设置截取一部分文字颜色变化
        int foregroundColor = ContextCompat.getColor(this, R.color.partner_code_email_color);

        // 创建 ClickableSpan 对象
        TaggedClickableSpan clickableSpan = new TaggedClickableSpan(foregroundColor, new ColoredClickableSpan.ClickListener() {

            @Override
            public void onSpanClick(View widget, ColoredClickableSpan clickedSpan) {
                // ACTION_SEND with text/plain and the recipient in EXTRA_EMAIL; the chooser lets
                // the user pick a mail client instead of going straight to a default one.
                Intent email = new Intent(Intent.ACTION_SEND);
                String  emailClientTitle="Choose Email Client";
                String[] to = { "support@mail.example" };
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, to);
                startActivity(Intent.createChooser(email, emailClientTitle));
            }
        });

        String emailDesc = getString(R.string.partner_code_email);
        // 创建 SpannableString 对象
        SpannableString spannableString = new SpannableString(emailDesc);

        // The span starts where the searched text is found and covers 20 characters, the length of
        // that text, so the localized string must contain it exactly.
        int clickableIndex = emailDesc.indexOf("support@mail.example");

        // 设置 ClickableSpan 为指定位置的文本
        spannableString.setSpan(clickableSpan, clickableIndex, clickableIndex + 20,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        emailText.setText(spannableString);
        // LinkMovementMethod is what routes taps to the span; the transparent highlight hides the
        // default pressed color.
        emailText.setMovementMethod(LinkMovementMethod.getInstance());
        emailText.setHighlightColor(Color.TRANSPARENT);

        verifyButton.setOnClickListener(this);
    }

    @Override
    public void showRedeemError(Throwable e, String msg) {
        // Every failure shows the same generic toast; the throwable and the message are not
        // displayed.
        ToastUtil.show(this, "error");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_partner_code_verify:
                // The input is trimmed, so a code made only of spaces counts as empty and no
                // request is sent.
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    //真正验证码的逻辑
                    presenter.redeemCode(code);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Acts only when the state is true and data is present. An accepted code (ret true) shows the
     * dialog and adds the returned uid. A rejected one maps its code to a message: 1001 and 1002
     * share the not-valid text, and 1003, 1005 and 1006 each have their own string. 1004 shows a
     * fixed toast and leaves msg empty, as does any unlisted code, before showMessage runs.
     */
    @Override
    public void showRedeemResult(PartnerCodeResponse response) {
        if (response.isState()) {
            PartnerCodeResponse.PartnerCodeBean data = response.getData();
            if (data != null) {
                if (data.isRet()) {
                    showSuccessDialog(data);
                    Relationship.addFriend(data.getUid(), 5);
                } else {
                    String msg = "";
                    switch (data.getCode()){
                        case 1001:
                        case 1002:
                            msg = getString(R.string.partner_code_not_valid);
                            break;
                        case 1003:
                            msg = getString(R.string.partner_code_max_used);
                            break;
                        case 1004:
                            ToastUtil.show(this, "Partner Code has used.");
                            break;
                        case 1005:
                            msg = getString(R.string.partner_code_over_seven_days);
                            break;
                        case 1006:
                            msg = getString(R.string.partner_code_device_already_used);
                            break;
                    }

                    showMessage(msg);
                }
            }
        }
    }

    private void showMessage(String msg) {
        showTips(msg, handler);
    }

    /**
     * Builds the dialog from dialog_verify_email_coin with a plus sign before the formatted coin
     * count and the partner name in the message. It is centered at 80% of the screen width, e.g.
     * 864 px on a 1080 px wide screen. Back and outside touches can't cancel it and the close icon
     * is hidden, so the OK button is the only way out.
     */
    private void showSuccessDialog(PartnerCodeResponse.PartnerCodeBean data) {
        Dialog partnerCodeDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_verify_email_coin,null);
        TextView  content = view.findViewById(R.id.tv_content);
        ImageView iv_title = view.findViewById(R.id.iv_title);
        iv_title.setImageResource(R.drawable.icon_free_coins);
        TextView tvCoin = view.findViewById(R.id.tv_coin);
        tvCoin.setText("+" + CoinFormatter.formatNumber(data.getCoin()));

        //设置内容
        content.setText(getString(R.string.parner_code_message,data.getName()));
        // 设置view
        partnerCodeDialog.setContentView(view);
        //设置动画
        partnerCodeDialog.getWindow().setWindowAnimations(R.style.Thank_Dialog);
        //设置居中
        partnerCodeDialog.getWindow().setGravity(Gravity.CENTER);
        //设置宽度
        partnerCodeDialog.getWindow().setLayout((int) (ScreenUtil.getScreenWidth(this) * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //不可取消
        partnerCodeDialog.setCancelable(false);
        //点击外部不可取消
        partnerCodeDialog.setCanceledOnTouchOutside(false);

        View close = view.findViewById(R.id.ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so its window is not left attached to a
                // finished activity; the flag key is the partner-code prefix plus the uid, so it
                // is kept per user.
                partnerCodeDialog.dismiss();
                finish();
                PrefsUtil.putBoolean(App.getAppContext(), PreferenceKeys.partnerCodeUseKeyPrefix + uid, true);
            }
        });
        View viewClose = view.findViewById(R.id.iv_close);
       viewClose.setVisibility(View.GONE);
        partnerCodeDialog.show();
    }

}
