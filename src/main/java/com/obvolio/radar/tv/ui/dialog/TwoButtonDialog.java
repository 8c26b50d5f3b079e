/*
 * Dialog with a title, a message and two buttons, built fully in the constructor: setupViews
 * inflates the layout, fills the texts, wires both buttons and sets the content view, so
 * setTitleVisibility works right after construction. Both buttons report to one listener, and the
 * caller tells them apart by the clicked View's id.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class TwoButtonDialog extends Dialog {
    private Context context;
    private String title;
    private final String message;
    private final String button1Label;
    private final String button2Label;
    private TextView titleView;
    private TextView messageView;
    private TextView button1View;
    private TextView button2View;
    private View.OnClickListener clickListener;

    public TwoButtonDialog(Context context, String title, String message, String button1Label, String button2Label) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.button1Label = button1Label;
        this.button2Label = button2Label;
        // Must come after the fields are assigned, because setupViews reads them to fill the
        // views.
        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing more happens here, since the content view was already set in the constructor.
        super.onCreate(savedInstanceState);
    }

    private void setupViews() {
        View dialogRootView = View.inflate(context, R.layout.custom_dialog_2, null);
        titleView = (TextView) dialogRootView.findViewById(R.id.title);
        messageView = (TextView) dialogRootView.findViewById(R.id.message);
        button1View = (TextView) dialogRootView.findViewById(R.id.customdialog_2_button_1);
        button2View = (TextView) dialogRootView.findViewById(R.id.customdialog_2_button_2);
        titleView.setText(title);
        messageView.setText(message);
        button1View.setText(button1Label);
        button2View.setText(button2Label);
        bindClickListener(button1View);
        // Both buttons share the same listener, which receives the clicked View.
        bindClickListener(button2View);
        setContentView(dialogRootView);
    }

    public void setTitleVisibility(int visibility) {
        // Passing View.GONE removes the title and its space, while View.INVISIBLE keeps the space.
        titleView.setVisibility(visibility);
    }

    private void bindClickListener(View buttonView) {
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onClick(v);
            }
        });
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
