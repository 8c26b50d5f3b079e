/*
 * Shows a selectable list of tags for one interest category (type 11 to 17), lets the user add
 * custom tags, and saves the selected names through EditUserInfoPresenter. When the user info is
 * present, onCreate merges the profile's chosen tags with a string set kept in PrefsUtil into one
 * list shown by InterestAdapter. Custom tags come back from ProfileAddCustomActivity with result
 * code 1002 and are inserted, already selected, at the top. Saving sends the selected names as a
 * JSON array; on success they are written into the bean, returned with RESULT_OK and assigned to
 * App.userInfo.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.InterestBean;
import com.obvolio.radar.tv.region.EditUserInfoPresenter;
import com.obvolio.radar.tv.upload.callback.ActionView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.InterestAdapter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ProfileInterestActivity extends BaseNavActivity implements View.OnClickListener, ActionView {

    private RecyclerView recyclerView;
    private TextView addCustomButton;
    private int type = 0;
    private InterestAdapter adapter;
    private UserInfoBean userInfo;
    private EditUserInfoPresenter presenter;

    /**
     * Backing list handed to the adapter, so changes show only after a notify call. Saving reads
     * each bean's chose flag, and when a custom tag is added the adapter's selected-name
     * collection is kept in step.
     */
    private List<InterestBean> interests = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_profile_interest;
    }


    /**
     * Profile tags come first, all marked chosen; stored tags are appended unchosen unless a bean
     * with the same name is already there. Example: profile [a, b] and stored {b, c} give a and b
     * chosen, then c unchosen. Repeats inside profileTags stay as separate rows, stored tags
     * follow the set's iteration order, and profileTags must be non-null.
     */
    private void mergeInterests(Set<String> storedTags, List<String> profileTags) {
        for (int i = 0; i < profileTags.size(); i++) {
            InterestBean interestBean = new InterestBean();
            interestBean.setInterestName(profileTags.get(i));
            interestBean.setChose(true);
            interests.add(interestBean);
        }
        if (storedTags != null) {
            InterestBean interestBean;
            for (String s : storedTags) {
                interestBean = new InterestBean();
                interestBean.setInterestName(s);
                boolean exist = false;
                for (InterestBean bean : interests) {
                    if (bean.getInterestName().equals(s)) {
                        exist = true;
                    }
                }
                if (!exist) {
                    interests.add(interestBean);
                }
            }
        }
    }

    /**
     * Each type reads its own preference key and the matching list from the bean; an unknown type
     * merges nothing and shows an empty list. The adapter is built only here, so it stays null
     * when userInfo is missing.
     */
    private void loadSelected() {
        if (type == 11) {
            mergeInterests(PrefsUtil.getStringSet(this, "profile_sports"), userInfo.getMeDetail().getSports());
        }else if (type == 12) {
            mergeInterests(PrefsUtil.getStringSet(this, "profile_music"), userInfo.getMeDetail().getMusics());
        }else if (type == 13) {
            mergeInterests(PrefsUtil.getStringSet(this, "profile_food"), userInfo.getMeDetail().getFoods());
        }else if (type == 14) {
            mergeInterests(PrefsUtil.getStringSet(this, "profile_movies"), userInfo.getMeDetail().getMovies());
        }else if (type == 15) {
            mergeInterests(PrefsUtil.getStringSet(this, "profile_books"), userInfo.getMeDetail().getBooks());
        }else if (type == 16) {
            mergeInterests(PrefsUtil.getStringSet(this, "profile_travel"), userInfo.getMeDetail().getTravels());
        }else if (type == 17) {
            mergeInterests(PrefsUtil.getStringSet(this, "profile_personality"), userInfo.getMeDetail().getCommentLabel());
        }
        adapter = new InterestAdapter(this, interests, type);
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter so the button colour starts out matching the adapter's selected
        // count.
        updateAddButton();
    }

    private void initTitle() {
        TextView addInterestTextView = findViewById(R.id.profile_chose_interest);
        if (type == 11) {
            setTitle2(getString(R.string.profile_edit_sports));
            addInterestTextView.setText(R.string.profile_edit_tagHint2);
        }else if (type == 12) {
            setTitle2(getString(R.string.profile_edit_music));
            addInterestTextView.setText(R.string.profile_edit_tagHint3);
        }else if (type == 13) {
            setTitle2(getString(R.string.profile_edit_food));
            addInterestTextView.setText(R.string.profile_edit_tagHint4);
        }else if (type == 14) {
            setTitle2(getString(R.string.profile_edit_movies));
            addInterestTextView.setText(R.string.profile_edit_tagHint5);
        }else if (type == 15) {
            setTitle2(getString(R.string.profile_edit_books));
            addInterestTextView.setText(R.string.profile_edit_tagHint6);
        }else if (type == 16) {
            setTitle2(getString(R.string.profile_edit_travel));
            addInterestTextView.setText(R.string.profile_edit_tagHint7);
        }else if (type == 17) {
            setTitle2(getString(R.string.profile_edit_personality));
            addInterestTextView.setText(R.string.profile_edit_tagHint1);
        }
        setRightText2(getString(R.string.common_button_save));
    }

    private void initRecyclerView() {
        addCustomButton = findViewById(R.id.profile_my_interest_add_custom);

        recyclerView = findViewById(R.id.interest_recycler_view);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Fixed size lets RecyclerView skip re-measuring itself when items change; the dividers
        // take their colour and height from resources.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder dividerBuilder =
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this);
        dividerBuilder.colorResId(R.color.divider_color);
        dividerBuilder.sizeResId(R.dimen.divider_height);
        recyclerView.addItemDecoration(dividerBuilder.build());
    }

    private void setListener() {
        addCustomButton.setOnClickListener(this);
        // Without userInfo loadSelected did not run, so there is no adapter to listen to.
        if (adapter != null) {
            adapter.setOnItemClickListener(new InterestAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A click may change the selected count, so the add button's colour is
                    // recomputed.
                    updateAddButton();
                }
            });
        }
    }

    @Override
    public void onRequestDone() {
        ToastUtil.show(this, "modify success");
        // Rebuilt from the chose flags in list order, so it holds the same names in the same order
        // as the JSON sent from onRightClick, as long as the list was not changed while the
        // request was pending.
        List<String> dataList = new ArrayList<>();
        for (InterestBean bean : interests) {
            if (bean.isChose()) {
                dataList.add(bean.getInterestName());
            }
        }
        if (type == 11) {
            userInfo.getMeDetail().setSports(dataList);
        }else if (type == 12) {
            userInfo.getMeDetail().setMusics(dataList);
        }else if (type == 13) {
            userInfo.getMeDetail().setFoods(dataList);
        }else if (type == 14) {
            userInfo.getMeDetail().setMovies(dataList);
        }else if (type == 15) {
            userInfo.getMeDetail().setBooks(dataList);
        }else if (type == 16) {
            userInfo.getMeDetail().setTravels(dataList);
        }else if (type == 17) {
            userInfo.getMeDetail().setCommentLabel(dataList);
        }
        Intent intent = new Intent();
        intent.putExtra("user_info",userInfo);
        setResult(RESULT_OK, intent);
        finish();

        // finish only schedules the close, so this assignment after it still runs.
        App.userInfo = userInfo;
    }

    @Override
    public void onRightClick() {
        // Without userInfo the profile's tags were never loaded, and there is no bean to update.
        if (userInfo == null) {
            return;
        }
        // Names go in list order, e.g. ["run","swim"]; an empty JSONArray already prints as "[]",
        // so both branches of the check below give the same text.
        JSONArray data = new JSONArray();
        for (InterestBean bean : interests) {
            if (bean.isChose()) {
                data.put(bean.getInterestName());
            }
        }
        String param = data.length() > 0 ? data.toString() : "[]";

        LogUtil.debug("debug_log", "ProfileInterestActivity-->修改兴趣爱好  param = "+param);
        // Each type calls its own presenter method; an unknown type sends nothing and gets no
        // callback.
        if (type == 11) {
            presenter.updateSport(param);
        }else if (type == 12) {
            presenter.updateMusic(param);
        }else if (type == 13) {
            presenter.updateFood(param);
        }else if (type == 14) {
            presenter.updateMovies(param);
        }else if (type == 15) {
            presenter.updateBooks(param);
        }else if (type == 16) {
            presenter.updateTravel(param);
        }else if (type == 17) {
            presenter.updatePersonality(param);
        }
    }

    @Override
    public void onRequestFailed() {
        // There is no submit lock here, so each tap on save sends a new request.
        ToastUtil.show(this, "modify failure");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched by result code 1002 alone, so any child returning that code counts as a new tag;
        // data must then carry a "tag" extra.
        if (resultCode == 1002) {
            String tag = data.getStringExtra("tag");
            InterestBean interestBean;
            interestBean = findInterest(tag);
            // A listed but unchosen tag, e.g. "yoga", is chosen in place and added to the
            // adapter's selected names; one already chosen is left alone, so no duplicate name is
            // added. An absent tag is inserted at index 0, already chosen.
            if (interestBean != null) {
                if (!interestBean.isChose()) {
                    interestBean.setChose(true);
                    adapter.getSelectedNames().add(tag);
                }
            }else {
                interestBean = new InterestBean();
                interestBean.setInterestName(tag);
                interestBean.setChose(true);
                interests.add(0, interestBean);
                adapter.getSelectedNames().add(tag);
            }
            // getAdapter() returns the InterestAdapter set in loadSelected; a full refresh covers
            // both an inserted row and a changed one.
            recyclerView.getAdapter().notifyDataSetChanged();
            updateAddButton();
        }
    }

    /**
     * Linear scan by exact, case-sensitive name; returns the first match or null.
     */
    private InterestBean findInterest(String s) {
        for (InterestBean interestBean : interests) {
            if (interestBean.getInterestName().equals(s)) {
                return interestBean;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The custom-tag screen opens only while fewer than MAX_SELECTED_COUNT tags are selected,
        // and never without the adapter. Its result is matched by result code 1002, not by request
        // code 100.
        if (view.getId() == R.id.profile_my_interest_add_custom && adapter != null
                && adapter.getSelectedNames().size() < InterestAdapter.MAX_SELECTED_COUNT) {
            ProfileAddCustomActivity.start(this, 100, type);
        }
    }

    private void updateAddButton() {
        // Greys the add button at MAX_SELECTED_COUNT or more selected tags and makes it dark
        // otherwise.
        if (adapter.getSelectedNames().size() >= InterestAdapter.MAX_SELECTED_COUNT) {
            addCustomButton.setTextColor(Color.parseColor("#a0a0a0"));
        }else {
            addCustomButton.setTextColor(Color.parseColor("#181818"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bean comes from the "userInfo" extra that start writes, not from the "user_info" key
        // used for the result.
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        userInfo = (UserInfoBean)getIntent().getSerializableExtra("userInfo");
        initTitle();

        // initRecyclerView must come before loadSelected, which sets the adapter on recyclerView
        // and colours addCustomButton; setListener must come after, since it needs the adapter.
        initRecyclerView();
        if (userInfo != null) {
            loadSelected();
        }
        setListener();
        presenter = new EditUserInfoPresenter(this);
    }

    /**
     * Uses request code 1001; the caller gets the updated bean under "user_info" on RESULT_OK.
     */
    public static void start(Activity activity, int type, UserInfoBean userInfo) {
        Intent intent = new Intent(activity, ProfileInterestActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userInfo", userInfo);
        activity.startActivityForResult(intent, 1001);
    }
}
