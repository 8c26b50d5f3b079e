/*
 * Title-less dialog with a message and two buttons whose clicks go to the two methods of
 * DialogButtonListener. The constructor only stores the texts and the listener; the views are
 * inflated and filled in onCreate. Constructor values therefore appear on the first show, while
 * the setters that touch views work only after the dialog has been created.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 封装了提示框的模板，对外提供使用的接口
 */
public class NoTitleTwoButtonDialog extends Dialog {
    private Context context;
    private String message;
    private String button1Label;
    private String button2Label;
    private DialogButtonListener listener;

    private TextView messageView;
    private TextView button1View;
    private TextView button2View;

    public NoTitleTwoButtonDialog(Context context, String message, String button1Label, String button2Label, DialogButtonListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
        this.button1Label = button1Label;
        this.button2Label = button2Label;
        this.listener = listener;
    }

    /**
     * Updates both the stored label and the view; button2View exists only once onCreate has run.
     */
    public void setButton2Label(String button2Label) {
        this.button2Label = button2Label;
        button2View.setText(button2Label);
    }

    public void setMessage(String message) {
        // Stores the message and writes it to messageView, which exists only after onCreate.
        this.message = message;
        messageView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("debug_log", "NotitleLRButtonDialog-->onCreate()");
        View dialogRootView = LayoutInflater.from(context).inflate(R.layout.dialog_no_title, null);
        messageView = (TextView) dialogRootView.findViewById(R.id.message);
        button1View = (TextView) dialogRootView.findViewById(R.id.customdialog_2_button_1);
        button2View = (TextView) dialogRootView.findViewById(R.id.customdialog_2_button_2);
        // Fills the views from the stored fields, so constructor values and any earlier setter
        // values show on creation.
        messageView.setText(message);
        button1View.setText(button1Label);
        button2View.setText(button2Label);
        button1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener decides what happens on either
                // button.
                listener.onFirstButtonClick(v);
            }
        });

        button2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondButtonClick(v);
            }
        });
        // The content view is set after the views are filled and wired.
        setContentView(dialogRootView);
    }

    public void setButton1Label(String button1Label) {
        // Stores the label and writes it to button1View, which exists only after onCreate.
        this.button1Label = button1Label;
        button1View.setText(button1Label);
    }

    public interface DialogButtonListener {
        void onFirstButtonClick(View firstButton);

        void onSecondButtonClick(View secondButton);
    }
}
