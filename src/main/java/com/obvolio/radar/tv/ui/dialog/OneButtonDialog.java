/*
 * Dialog with a title, a message and one button. Its views are inflated in the constructor, so
 * setTexts, setTitleSize and setButtonTextColor can run before show. onCreate installs the content
 * and forwards button clicks to the listener from setClickListener. Unlike the title-less variant,
 * it stays cancelable.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.LogUtil;

public class OneButtonDialog extends Dialog {
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private TextView buttonView;
    private View.OnClickListener clickListener;

    public OneButtonDialog(Context context) {
        super(context, R.style.dialog);
        contentView = View.inflate(context, R.layout.custom_dialog_1, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        buttonView = (TextView) contentView.findViewById(R.id.customdialog_1_button_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        bindClickListener(buttonView);
    }

    public void setTexts(String title, String message, String button1Label) {
        titleView.setText(title);
        messageView.setText(message);
        buttonView.setText(button1Label);
    }

    private void bindClickListener(View buttonView) {
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time; with none set, a click does nothing and the
                // dialog is not closed automatically.
                if (clickListener != null) clickListener.onClick(v);
            }
        });
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
    
    public void setTitleSize(float size){
        LogUtil.debug("debug_log","OneButtonDialog--> setTitleSize  title="+titleView);
        if (titleView != null){
            // Fake bold draws a synthetic bold on the current typeface, and the size is read as sp
            // by TextView.setTextSize(float).
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextSize(size);
        }
    }

    public void setButtonTextColor(int color){
        if (buttonView != null){
            buttonView.setTextColor(color);
        }
    }
    
}
