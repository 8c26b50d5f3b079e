/*
 * Title-less dialog with a message and one button whose click goes to a listener set by the
 * caller. Views are inflated in the constructor so text can be set before show; onCreate installs
 * the content, makes the dialog non-cancelable and hooks up the button.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class NoTitleOneButtonDialog extends Dialog {
    private View contentView;
    private TextView messageView;
    private TextView buttonView;
    private View.OnClickListener clickListener;

    public NoTitleOneButtonDialog(Context context) {
        super(context, R.style.dialog);
        contentView = View.inflate(context, R.layout.no_title_one_button_dialog, null);
        messageView = (TextView) contentView.findViewById(R.id.message);
        buttonView = (TextView) contentView.findViewById(R.id.customdialog_1_button_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        bindClickListener(buttonView);
    }
    /**
     * The title argument is ignored; only the message and the button label are set.
     */
    public void setMessageAndButton(String title, String msg, String btn) {
        messageView.setText(msg);
        buttonView.setText(btn);
    }

    private void bindClickListener(View buttonView) {
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setClickListener works before or after
                // show. With none set, a click does nothing and the dialog stays open, since it
                // cannot be cancelled.
                if (clickListener != null) clickListener.onClick(v);
            }
        });
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
