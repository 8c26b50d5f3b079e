/*
 * Shows a small bottom sheet where the user can report another user, or block or mute them in a
 * room, depending on the integer mode passed under EXTRA_REPORT_TYPE. onCreate reads the mode, the
 * target id and the room id from the intent, builds a RelationshipService bound to the handler
 * field, and sets up the buttons for that mode. A button click sends one request through that
 * service. The answer comes back as a Message on the handler, which shows a toast and finishes
 * with a result code for the caller. A touch that goes down above the sheet closes it.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.service.relation.impl.RelationshipService;
import com.obvolio.radar.tv.service.relation.model.RelationInfo;
import com.obvolio.radar.tv.util.ToastUtil;

public class MiniReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The extra key is the class's simple name, and callers put the mode (1 or 2) under it. A
     * missing extra reads as 0, which makes onCreate finish.
     */
    public static final String EXTRA_REPORT_TYPE = MiniReportActivity.class.getSimpleName();

    //cancel
    private TextView cancelView;
    /**
     * Created in onCreate with the handler, so its replies arrive as the messages handled below.
     */
    private RelationshipService reportApi;
    private String targetId;
    //report 类型
    private int reportType;
    //block
    private TextView blockView;
    //mute  report
    private TextView muteOrReportView;
    /**
     * Root of the sheet; its top edge is the line isTouchOutside measures against.
     */
    private LinearLayout rootLayout;
    private String roomId;
    /**
     * report 唤起的类型。
     * report唤醒的
     */
    private static final int REPORT_TYPE_REPORT = 1;
    /**
     * block / mute 模式
     */
    private static final int REPORT_TYPE_ADDFRIEND = 2;

    @Override
    public boolean dispatchTouchEvent(MotionEvent touchevent) {
        // On ACTION_DOWN, a touch outside the sheet finishes the activity but the event is still
        // passed on. Every other action repeats the Activity's own dispatch steps directly: the
        // window first, then onTouchEvent if no view consumed the event.
        switch (touchevent.getAction()) {
            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN:
                if (isTouchOutside(rootLayout, touchevent)) {
                    finish();
                }
                return super.dispatchTouchEvent(touchevent);
            default:
                if (getWindow().superDispatchTouchEvent(touchevent)) {
                    return true;
                }
                return onTouchEvent(touchevent);
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.menu_popup, R.anim.menu_popdown);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mini__card_report_cancel:
                // Cancel reports RESULT_OK. Block, mute and report report 11, 12 and 10 instead.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.mini_card_block:
                blockUser();
                break;
            case R.id.mini_card_mute_or_report:
                muteOrReport();
                break;
        }
    }

    /**
     * block 用户
     */
    private void blockUser() {
        // Report mode has no block action, and initViews hides that button. Only the block/mute
        // mode sends a block request, and an unknown mode does nothing.
        if (reportType == REPORT_TYPE_REPORT) {
            return;
        } else if (reportType == REPORT_TYPE_ADDFRIEND) {
            block(targetId, roomId);
        }
    }

    private void muteOrReport() {
        // The same button means Report in mode 1 and Mute in mode 2. Mute needs the room id, while
        // report needs only the target id.
        if (reportType == REPORT_TYPE_REPORT) {
            report(targetId);
        } else if (reportType == REPORT_TYPE_ADDFRIEND) {
            mute(targetId, roomId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.menu_popup, R.anim.menu_popdown);
        setContentView(R.layout.activity_mini_report);
        // getIntExtra returns 0 when the extra is absent.
        reportType = getIntent().getIntExtra(EXTRA_REPORT_TYPE, 0);
        targetId = getIntent().getStringExtra("targetId");
        roomId = getIntent().getStringExtra("roomId");
        // finish() only schedules the close, so the views and listeners below are still set up for
        // this instance.
        if (reportType == 0) {
            finish();
        }
        //初始化Api
        reportApi = new RelationshipService(getApplicationContext(), handler);
        initViews();
        setListener();

    }


    private void initViews() {
        rootLayout = findViewById(R.id.mini_card_report_root);
        cancelView = findViewById(R.id.mini__card_report_cancel);
        blockView = findViewById(R.id.mini_card_block);
        muteOrReportView = findViewById(R.id.mini_card_mute_or_report);
        // Mode 1 hides Block and labels the second button Report. Mode 2 labels the two buttons
        // Block and Mute.
        if (reportType == REPORT_TYPE_REPORT) {
            blockView.setVisibility(View.GONE);
            muteOrReportView.setText("Report");
        } else if (reportType == REPORT_TYPE_ADDFRIEND) {
            blockView.setText("Block");
            muteOrReportView.setText("Mute");
        }
    }


    /**
     * 拉到黑名单中
     *
     * @param targetId   被拉黑人的userId
     */
    private void block(String targetId, String roomId) {
        reportApi.setBlackList(targetId, roomId);
    }

    /**
     * 禁言
     *
     * @param targetId 被禁言ID
     * @param roomID   所在的房间号
     */
    private void mute(String targetId, String roomID) {
        reportApi.muteUser(targetId, roomID);
    }

    /**
     * Sets the result code before finishing so the caller's onActivityResult receives it.
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        cancelView.setOnClickListener(this);
        blockView.setOnClickListener(this);
        muteOrReportView.setOnClickListener(this);
    }


    /**
     * report 用户
     */
    private void report(String reportUserId) {
        // Only the user id is sent; the two other arguments are passed as empty strings.
        reportApi.reportUser(reportUserId, "", "");
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages on the
     * main looper and may touch views and call finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 举报失败
                case -350:
                    ToastUtil.show(getApplication(), "举报失败");
                    break;
                // 禁言结果
                case 353:
                    // A mute reply always finishes with 12, even when the payload is missing or
                    // not enabled. The success toast shows only for an enabled RelationInfo.
                    if (msg.obj != null &&
                            msg.obj instanceof RelationInfo) {
                        if (((RelationInfo) msg.obj).isEnabled()) {
                            ToastUtil.show(getApplicationContext(), "禁言成功");
                        }
                    }
                    finishWithResult(12);
                    break;
                // 举报结果
                case 350:
                    // Only a ReportResponseInfo whose state is true closes the sheet with 10. A
                    // false state or a missing payload shows the failure toast and leaves the
                    // sheet open for another try.
                    if (msg.obj != null &&
                            msg.obj instanceof ReportResponseInfo) {
                        if (((ReportResponseInfo) msg.obj).isState()) {
                            finishWithResult(10);
                        } else {
                            ToastUtil.show(getApplication(), "举报失败");
                        }
                    } else {
                        ToastUtil.show(getApplication(), "举报失败");
                    }
                    break;
                // 拉黑结果
                case 352:
                    // Like the mute reply, the result is always 11, and the toast appears only
                    // when the returned RelationInfo is enabled.
                    if (msg.obj != null &&
                            msg.obj instanceof RelationInfo) {
                        if (((RelationInfo) msg.obj).isEnabled()) {
                            ToastUtil.show(getApplicationContext(), "拉黑成功");
                        }
                    }
                    finishWithResult(11);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Only the vertical position counts. With the view's top at y 800 in the window, a touch at y
     * 300 returns true, while a touch at y 900 returns false whatever its x. A null view never
     * counts as outside.
     */
    public boolean isTouchOutside(View view, MotionEvent motionEvent) {
        if (view == null) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int y = location[1];
        //点击位置在布局上方即视为外部
        if (motionEvent.getY() < y) {
            return true;
        }
        return false;
    }
}
