/*
 * Reuses the IM search screen to pick a chat target rather than open one: tapping a contact or
 * team asks for confirmation in a send dialog, and confirming returns that session to the caller
 * and closes the screen.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class IMContactSelectSearchActivity extends IMSearchActivity {

    @Override
    public void onItemClick(View v, int position) {
        IMSearchItem item = adapter.getItem(position);
        if (item instanceof ContactItem) {
            startSession(SessionTypeEnum.P2P.getValue(), ((ContactItem) item).getNimUserInfo().getAccount());
        } else if (item instanceof TeamItem) {
            startSession(SessionTypeEnum.Team.getValue(), ((TeamItem) item).getTeam().getId());
        }
    }

    private void startSession(final int sessionType, final String sessionId) {
        // The dialog needs the enum, so the int type is converted back; session_id and
        // session_type are set with RESULT_OK only inside the confirm listener.
        ImUtil.showSendDialog(IMContactSelectSearchActivity.this, sessionId, SessionTypeEnum.typeOfValue(sessionType), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("session_id", sessionId);
                intent.putExtra("session_type", sessionType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
