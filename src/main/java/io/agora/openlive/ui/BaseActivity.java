package io.agora.openlive.ui;

import com.obvolio.radar.tv.App;

import io.agora.openlive.model.EngineConfig;
import io.agora.openlive.model.MyEngineEventHandler;
import io.agora.openlive.model.WorkerThread;
import io.agora.rtc.RtcEngine;

/**
 * Base of the screens that use the RTC engine. The engine lives in the App's WorkerThread
 * (App.initAgora); each accessor gives null until that has run. A subclass calls
 * initUIandEvent() itself once its views are ready; deInitUIandEvent() runs on destroy.
 */
public abstract class BaseActivity extends com.obvolio.radar.tv.ui.activity.BaseLiveActivity {

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    @Override
    protected void onDestroy() {
        deInitUIandEvent();
        super.onDestroy();
    }

    protected final WorkerThread worker() {
        return ((App) getApplication()).getWorkerThread();
    }

    protected final EngineConfig config() {
        WorkerThread worker = worker();
        return worker == null ? null : worker.getEngineConfig();
    }

    protected final MyEngineEventHandler event() {
        WorkerThread worker = worker();
        return worker == null ? null : worker.eventHandler();
    }

    protected RtcEngine rtcEngine() {
        WorkerThread worker = worker();
        return worker == null ? null : worker.getRtcEngine();
    }
}
