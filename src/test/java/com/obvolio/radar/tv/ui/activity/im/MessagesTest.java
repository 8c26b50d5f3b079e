package com.obvolio.radar.tv.ui.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages tab (MainActivity's left page) and the chats it opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ImSignedIn {

    private RecentContactFragment messagesTab(MainActivity main) {
        return (RecentContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left);
    }

    @Test
    public void imLogsInWithTheAppAccountAndTheTabFollowsItsStatus() throws Exception {
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(me.uid, PrefsUtil.getString(RuntimeEnvironment.getApplication(), "im_account"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = messagesTab(main).getView().findViewById(R.id.navigation_middle_tv);
        assertEquals("Chat", title.getText().toString());

        NimCloud.forbid(me.uid, true);
        waitFor(() -> "Disconnected".contentEquals(title.getText()));
        assertEquals("Disconnected", title.getText().toString());
    }
}
