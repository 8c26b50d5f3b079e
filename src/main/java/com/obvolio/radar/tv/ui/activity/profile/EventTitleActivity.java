/*
 * Lets the user choose an entry from a list in one of two modes set by the "type" extra: event
 * titles taken from the bean's title list, or relationship states read from a string set in
 * preferences. EventTitleAdapter shows the shared eventTitles list. On save the entries marked
 * chosen are gathered and the first one is sent through EditUserInfoPresenter. On success the bean
 * is changed to match and returned as RESULT_OK under "user_info".
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.EventTitleBean;
import com.obvolio.radar.tv.region.EditUserInfoPresenter;
import com.obvolio.radar.tv.upload.callback.ActionView;
import com.obvolio.radar.tv.service.bean.UserTitleBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.EventTitleAdapter;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventTitleActivity extends BaseNavActivity implements ActionView {
    private EditUserInfoPresenter profileUpdater;

    private int type;
    /**
     * Cleared when a save starts and restored on success or failure, so only one request is in
     * flight at a time.
     */
    private boolean canSubmit = true;
    /**
     * The adapter is built over this list, and onRightClick reads each bean's isChose flag from
     * it.
     */
    private List<EventTitleBean> eventTitles = new ArrayList<>();

    /**
     * Rebuilt on every save; only its first element is sent or applied.
     */
    private List<EventTitleBean> selectedTitles = new ArrayList<>();

    private EventTitleAdapter adapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private UserInfoBean userInfo;

    /**
     *
     * @param activity
     * @param requestCode
     * @param type 1112 标题选择 1113 关系状态
     * @param bean
     */
    public static void start(Activity activity,
                             int requestCode,
                             int type,
                             UserInfoBean bean) {
        Intent intent = new Intent(activity, EventTitleActivity.class);
        intent.putExtra("type", type);
        // The bean goes in under "userInfo", while the result comes back under "user_info".
        intent.putExtra("userInfo", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_event_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("userInfo");
        if (type == 1112) {
            setTitle2(getString(R.string.profile_edit_eventtitle));
        } else if (type == 1113) {
            setTitle2(getString(R.string.profile_edit_relationship));
        } else {
            // finish() does not stop onCreate, so the setup below still runs for an unknown type.
            finish();
        }
        setRightText2(getString(R.string.common_button_save));

        // The recycler view and adapter are built before loadTitles, because the relationship
        // branch calls notifyDataSetChanged on the adapter.
        initRecyclerView();
        loadTitles();
        setListener();

        profileUpdater = new EditUserInfoPresenter(this);
    }

    private void loadTitles() {
        if (type == 1112) {
            for (UserTitleBean userTitle : userInfo.getUserTitleLists()) {
                EventTitleBean titleBean = new EventTitleBean();
                titleBean.setEventTitle(userTitle.getTitleName());
                titleBean.setId(userTitle.getTitleId());
                // Titles whose getUsed() is "1" start out chosen.
                if (userTitle.getUsed().equals("1")) {
                    titleBean.setChose(true);
                }
                eventTitles.add(titleBean);
            }
        } else if (type == 1113) {
            // With no stored set the list stays empty; otherwise the set's iteration order gives
            // the list order.
            Set<String> relationships = PrefsUtil.getStringSet(this, "profile_relationship");
            if (relationships == null) {
                return;
            }
            String loveState = userInfo.getMeDetail().getLoveState();
            for (String string : relationships) {
                EventTitleBean bean = new EventTitleBean();
                bean.setEventTitle(string);
                // The entry equal to the current love state starts out chosen; loveState is
                // dereferenced here, so it must not be null.
                if (loveState.equals(string)) {
                    bean.setChose(true);
                }
                eventTitles.add(bean);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void initRecyclerView() {
        progressBar = (ProgressBar) findViewById(R.id.event_title_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.event_title_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EventTitleAdapter(this, eventTitles);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.divider_color)
                .sizeResId(R.dimen.divider_height)
                .build());
    }

    private void setListener() {
        adapter.setOnItemClickListener(new EventTitleAdapter.EventTitleClickListener() {
            // Item clicks do nothing here.
            @Override
            public void onItemClick(View view, String msg, int position) {
            }
        });
    }

    @Override
    public void onRequestDone() {
        ToastUtil.show(this, "modify success");
        progressBar.setVisibility(View.GONE);
        canSubmit = true;
        Intent intent = new Intent();
        if (type == 1113) {
            userInfo.getMeDetail().setLoveState(selectedTitles.size() > 0 ? selectedTitles.get(0).getEventTitle() : "");
        } else if (type == 1112) {
            userInfo.setUser_title(selectedTitles.size() > 0 ? selectedTitles.get(0).getEventTitle() : "");
            String titleId = selectedTitles.size() > 0 ? selectedTitles.get(0).getId() : "";
            intent.putExtra("event_title_id", titleId);
            for (UserTitleBean userTitle : userInfo.getUserTitleLists()) {
                if (userTitle.getTitleId().equals(titleId)) {
                    userTitle.setUsed("1");
                } else {
                    userTitle.setUsed("0");
                }
            }
        }
        intent.putExtra("user_info", userInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRightClick() {
        if (!canSubmit) {
            return;
        }
        // block further submits until the request finishes
        canSubmit = false;
        progressBar.setVisibility(View.VISIBLE);
        // The selection is rebuilt from the current isChose flags on each save.
        selectedTitles.clear();
        for (EventTitleBean eventTitleBean : eventTitles) {
            if (eventTitleBean.isChose()) {
                selectedTitles.add(eventTitleBean);
            }
        }

        // Title mode sends the first chosen id and relationship mode sends its text; with nothing
        // chosen, an empty string is sent.
        if (type == 1112) {
            String titleId = selectedTitles.size() > 0 ? selectedTitles.get(0).getId() : "";
            profileUpdater.updateTitle(titleId);
        } else if (type == 1113) {
            String relationship = selectedTitles.size() > 0 ? selectedTitles.get(0).getEventTitle() : "";
            profileUpdater.updateRelationship(relationship);
        }
    }

    @Override
    public void onRequestFailed() {
        // Re-enables save and hides the progress bar; the screen stays open for another try.
        canSubmit = true;
        ToastUtil.show(this, "modify failure");
        progressBar.setVisibility(View.GONE);
    }
}
