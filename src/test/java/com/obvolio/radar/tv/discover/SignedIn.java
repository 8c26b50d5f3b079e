package com.obvolio.radar.tv.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.im.ImSignedIn;
import com.obvolio.stub.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The discover tests' start: the messages tests' log-in (LoginActivity, then IM), then MainActivity. */
public abstract class SignedIn extends ImSignedIn {

    protected MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before this one (the log-in's MainActivity) are left behind
        }
        return main;
    }

    /** Asks for my user info as the screens do (App.getUid), then runs the app's service that loads it (an earlier test's is dropped). */
    protected static void loadUserInfo() throws Exception {
        App.userInfo = null;
        App.getUid();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_get_user_info".equals(started.getAction())) {
                Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
            }
        }
        waitFor(() -> App.userInfo != null);
    }

    /** The user goes live on the stand-in (its own goLive) with this topic. */
    protected void goLive(Store.User user, String topic) throws Exception {
        StartScreens.post(base, "method=goLive&token=" + server.store().issueToken(user) + "&topic=" + topic);
    }

    /** The list's row at this position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The text of the last toast (the app's toasts show it in a view of their own), or null. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return textOf(toast.getView()).trim();
    }

    /** The texts the view shows, one a line. */
    protected static String textOf(View view) {
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(view, TextView.class, views);
        StringBuilder texts = new StringBuilder();
        for (TextView text : views) {
            texts.append(text.getText()).append('\n');
        }
        return texts.toString();
    }
}
