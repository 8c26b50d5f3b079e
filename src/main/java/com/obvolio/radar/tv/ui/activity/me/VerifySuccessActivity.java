/*
 * Confirmation screen shown after a successful verification. It shows a contact link that opens an
 * email chooser, and a message chosen by the "type" and "email_award" extras that createIntent
 * sets. onCreate sets the layout before calling findView, because findView looks up views in that
 * layout.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class VerifySuccessActivity extends BaseActivity {

    /**
     * Type 1 selects the email message and any other value the mobile message; VerifyPhoneActivity
     * passes type 2 with award 0.
     */
    public static Intent createIntent(Context context, int type, int award) {
        return new Intent(context, VerifySuccessActivity.class).putExtra("type", type).putExtra("email_award", award);
    }

    @Override
    public void findView() {
        super.findView();
        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.account_settings));

        TextView contactText = findViewById(R.id.tv_contact);

        Resources resources = getResources();
        final String email = "support@help.example";

        ColoredClickableSpan.ClickListener<TaggedClickableSpan> linkListener =
                new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                    @Override
                    public void onSpanClick(View widget,
                                            TaggedClickableSpan span) {
                        Intent data = new Intent(Intent.ACTION_SEND);
                        data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        data.setType("text/plain");
                        startActivity(Intent.createChooser(data, "Choose Email Client"));
                    }
                };
        TaggedClickableSpan linkSpan = new TaggedClickableSpan(
                resources.getColor(R.color.link_text_color), linkListener);

        String prefix = "Any issues, please contact ";
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + email);
        // The span covers just the address part of the text, from the end of the prefix to the end
        // of the string.
        ssb.setSpan(linkSpan, prefix.length(), prefix.length() + email.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactText.setText(ssb);
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        contactText.setHighlightColor(Color.TRANSPARENT);

        TextView typeText = findViewById(R.id.tv_type);
        // Both extras default to 1, so an intent without them shows the email message with an
        // award of 1.
        int type = getIntent().getIntExtra("type", 1);
        int award = getIntent().getIntExtra("email_award", 1);

        if (type == 1) {
            // An award above zero adds the reward text; for example, award 5 gives "...you got 5
            // star coins reward." while award 0 gives "Congrats! Your email has been verified."
            typeText.setText((award > 0 ? ("Congrats! Your email has been verified and you got " + award + " star coins reward") : ("Congrats! Your" + " email has been verified")) + ".");
        } else {
            typeText.setText("Congrats! Your mobile has been verified.");
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_success);
        findView();
    }
}
