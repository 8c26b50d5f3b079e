package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvolio.livestreaming.R;

/**
 * The live room's message bar: a danmaku switch, the text field and a send button. Send hands a
 * non-empty text to the listener and clears the field; the switch tells its listener when
 * danmaku mode opens or closes.
 */
public class MessageEditView extends LinearLayout {

    public interface SendMessageListener {
        void onSend(String content);
    }

    public interface DanmuListener {
        void onOpen();

        void close();
    }

    private final EditText editText;
    private SendMessageListener sendMessageListener;
    private DanmuListener danmuListener;

    public MessageEditView(Context context) {
        this(context, null);
    }

    public MessageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        CheckBox danmuSwitch = new CheckBox(context);
        addView(danmuSwitch);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText(R.string.send);
        addView(send);

        danmuSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (danmuListener == null) {
                return;
            }
            if (checked) {
                danmuListener.onOpen();
            } else {
                danmuListener.close();
            }
        });
        send.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (content.trim().isEmpty() || sendMessageListener == null) {
                return;
            }
            sendMessageListener.onSend(content);
            editText.setText("");
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    public void setOnSendMessageListener(SendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setDanmuCallBack(DanmuListener listener) {
        danmuListener = listener;
    }
}
