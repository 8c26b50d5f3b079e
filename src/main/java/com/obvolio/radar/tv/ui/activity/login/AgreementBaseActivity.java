/*
 * Builds a clickable agreement line for subclass screens. setAgreementText fills the given
 * TextView with the content text, whose terms-of-service phrase becomes a link, then adds a space
 * and a separate privacy-policy link. Each link opens an in-app activity, and a failed launch is
 * logged instead of thrown. onDestroy clears and drops the agreementText field if a subclass set
 * it.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;

public class AgreementBaseActivity extends BaseActivity {

    /**
     * Cleared and set to null in onDestroy; this class never assigns it itself.
     */
    protected TextView agreementText;

    /**
     * content must contain the R.string.service text. Otherwise indexOf returns -1 and setSpan
     * rejects the negative range.
     */
    protected void setAgreementText(TextView textView, String content) {

        TaggedClickableSpan termsSpan = new TaggedClickableSpan(getResources().getColor(R.color.colorLoginNormal), new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
            @Override
            public void onSpanClick(View widget, TaggedClickableSpan span) {
                Intent intent = new Intent(getApplication(), TermsOfServiceActivity.class);

                // A failed launch is caught and logged under the URLSpan tag, so a tap cannot
                // crash the screen.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                }
            }
        });

        TaggedClickableSpan privacySpan = new TaggedClickableSpan(getResources().getColor(R.color.colorLoginNormal), new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
            @Override
            public void onSpanClick(View widget, TaggedClickableSpan span) {
                Intent intent = new Intent(getApplication(), PrivacyPolicyActivity.class);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                }
            }
        });

        termsSpan.setTag("https://links.example/");
        SpannableStringBuilder termsOfServiceSpanText = new SpannableStringBuilder(content);
        String tempStr = getString(R.string.service);
        int tempInt = content.indexOf(tempStr);
        // Example: for content "Agree to Terms" with a service string of "Terms", indexOf gives 9
        // and the span covers 9 to 14.
        termsOfServiceSpanText.setSpan(termsSpan, tempInt, tempInt + tempStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacySpan.setTag("https://links.example/");
        // The privacy text is built as its own spannable and covered end to end by its span, so
        // append adds it after the space with the link intact.
        SpannableStringBuilder privacyPolicySpanText = new SpannableStringBuilder(getString(R.string.privacy_policy));
        privacyPolicySpanText.setSpan(privacySpan, 0, getString(R.string.privacy_policy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(termsOfServiceSpanText);
        textView.append(" ");
        textView.append(privacyPolicySpanText);
        // LinkMovementMethod routes taps to the clickable spans. The transparent highlight stops a
        // pressed link from getting a colored background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is skipped when no subclass set the field. Clearing the text drops the spans, whose
        // listeners refer to this activity.
        if (null != agreementText) {
            agreementText.setText("");
            agreementText = null;
        }
    }
}
