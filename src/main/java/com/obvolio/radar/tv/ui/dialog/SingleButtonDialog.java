/*
 * Dialog with a title, a message and one button; the texts are fixed at construction and applied
 * when onCreate inflates the layout. Button clicks go to the listener from setClickListener, which
 * is looked up at click time, so it can be set after show; without one, a click does nothing.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class SingleButtonDialog extends Dialog {
    private Context context;
    private String title;
    private final String message;
    private final String buttonLabel;
    private TextView titleView;
    private TextView messageView;
    private TextView buttonView;
    private View.OnClickListener clickListener;

    public SingleButtonDialog(Context context, String title, String message, String buttonLabel) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonLabel = buttonLabel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout and view ids as OneButtonDialog, but the views are built when the
        // dialog is created rather than in the constructor.
        View dialogRootView = View.inflate(context, R.layout.custom_dialog_1, null);
        titleView = (TextView) dialogRootView.findViewById(R.id.title);
        messageView = (TextView) dialogRootView.findViewById(R.id.message);
        buttonView = (TextView) dialogRootView.findViewById(R.id.customdialog_1_button_1);
        titleView.setText(title);
        messageView.setText(message);
        buttonView.setText(buttonLabel);
        bindClickListener(buttonView);
        setContentView(dialogRootView);
    }

    private void bindClickListener(View buttonView) {
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; closing it is left to the listener.
                if (clickListener != null) clickListener.onClick(v);
            }
        });
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
