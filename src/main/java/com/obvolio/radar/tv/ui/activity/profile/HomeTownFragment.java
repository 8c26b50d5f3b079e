/*
 * Shows a searchable, letter-indexed list of countries (type 1) or cities (any other type) and
 * saves the picked entry as the user's hometown. Arguments from newInstance are read in onCreate,
 * the RecyclerView and letter index are built in onViewCreated, the search and click listeners are
 * attached in onActivityCreated, and onStart asks CountryCityPresenter to load the list, which
 * comes back through showCountries or onCitiesLoaded. A pick writes the name into the user bean,
 * sets the activity result and calls EditUserInfoPresenter.updateHometown, whose outcome arrives
 * through onRequestDone or onRequestFailed. Picking "United States" in country mode opens
 * ProfileCityActivity instead.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.region.CountryCityPresenter;
import com.obvolio.radar.tv.region.CountryCityView;
import com.obvolio.radar.tv.region.EditUserInfoPresenter;
import com.obvolio.radar.tv.upload.callback.ActionView;
import com.obvolio.radar.tv.present.uikit.common.ui.liv.LetterIndexView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.adapter.HometownAdapter;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTownFragment extends Fragment implements CountryCityView, ActionView {

    private EditText searchInput;
    private RecyclerView recyclerView;
    private LetterIndexView letterIndex;
    /**
     * Maps an uppercase first letter to the index of the first entry in cities that starts with
     * it, for example A to 0 and B to 2 for Albania, Algeria, Brazil. These indexes only fit the
     * unfiltered list.
     */
    private Map<String, Integer> cityPosition = new HashMap<>();
    private HometownAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is always cleared and refilled in place;
     * the identity checks against adapter.getHometowns() rely on that.
     */
    private List<String> cities = new ArrayList<>();
    /**
     * Reused for every non-empty query and shown by the adapter while a search is active.
     */
    private List<String> filterCities = new ArrayList<>();
    private CountryCityPresenter presenter;

    //1国家查询，2城市查询
    private int type;
    /**
     * Name passed in by the caller; it is only forwarded to ProfileCityActivity.
     */
    private String chose;
    private UserInfoBean userBean;
    private EditUserInfoPresenter editPresenter;

    @Override
    public void onRequestDone() {
        // The null check skips finishing once the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            LogUtil.debug("debug_log", " --> HomeTownFragment  getActivity() = " + getActivity());
            getActivity().finish();
        }
    }

    @Override
    public void onRequestFailed() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onAuthError() {

    }

    @Override
    public void onCitiesLoaded() {
        // The list the adapter holds is refilled, and the letter map is then rebuilt.
        cities.clear();
        cities.addAll(presenter.getCities());
        adapter.notifyDataSetChanged();
        initCityPosition();
    }

    @Override
    public void showCountries(List<String> results) {
        // Same refill path as onCitiesLoaded, but with the list handed in directly instead of read
        // from the presenter.
        cities.clear();
        cities.addAll(results);
        adapter.notifyDataSetChanged();
        initCityPosition();
    }

    /**
     * Walks the list once and keeps only the first index seen for each letter, which on an
     * alphabetical list is the top of each letter group. Entries must be non-empty, as
     * substring(0, 1) throws on an empty string.
     */
    private void initCityPosition() {
        cityPosition.clear();
        for (int i = 0; i < cities.size(); i++) {
            String country = cities.get(i);
            String key = country.substring(0, 1).toUpperCase();
            if (!cityPosition.containsKey(key)) {
                cityPosition.put(key, i);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // addListener needs searchInput and adapter, which exist only after onViewCreated, and
        // that runs before onActivityCreated.
        addListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment built any other way has null
        // arguments and fails here. A missing "type" reads as 0, which onStart treats like city
        // mode.
        type = getArguments().getInt("type");
        chose = getArguments().getString("chose");
        userBean = (UserInfoBean) getArguments().getSerializable("user_info");
        // The fragment is passed as the CountryCityView that receives the loaded lists.
        presenter = new CountryCityPresenter(getActivity().getApplication(), this);
        // The fragment is also the ActionView whose onRequestDone and onRequestFailed report the
        // hometown update.
        editPresenter = new EditUserInfoPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_town, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are created in onCreate and released here, at the matching end of the
        // lifecycle.
        presenter.unsubscribeAll();
        editPresenter.unsubscribeAll();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is reloaded whenever the fragment starts again, for
        // example after returning from ProfileCityActivity.
        if (type == 1) {
            presenter.loadCountries();
        } else {
            presenter.loadCities();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchInput = getView().findViewById(R.id.home_town_search);
        letterIndex = getView().findViewById(R.id.home_town_liv_index);
        recyclerView = getView().findViewById(R.id.home_town_recycler_view);
        recyclerView.setHasFixedSize(true);
        final ImageView mImgHitView = view.findViewById(R.id.img_hit_letter);
        final TextView mTvHitLetter = view.findViewById(R.id.tv_hit_letter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on cities itself; searching swaps it to filterCities and back through
        // setHometowns.
        adapter = new HometownAdapter(getActivity(), cities);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider_color)
                .sizeResId(R.dimen.divider_height).build());

        letterIndex.setOnTouchingLetterChangedListener(new LetterIndexView.OnLetterTouchListener() {

            @Override
            public void onLetterTouched(String letter) {
                mTvHitLetter.setVisibility(View.VISIBLE);
                mImgHitView.setVisibility(View.VISIBLE);
                mTvHitLetter.setText(letter.toUpperCase());
                // The precomputed map only matches the full list, so while a search is shown
                // filterCities is scanned instead. For filtered Canada, Cuba and letter c,
                // firstPosition gives 0.
                Integer position = adapter.getHometowns() == cities
                        ? cityPosition.get(letter.toUpperCase())
                        : firstPosition(filterCities, letter);
                // A letter with no entry gives null, and the range check keeps the scroll inside
                // what the adapter currently shows.
                if (null != position && position >= 0 && position < adapter.getItemCount()) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onCancel() {
                mTvHitLetter.setVisibility(View.GONE);
                mImgHitView.setVisibility(View.GONE);
            }
        });
        letterIndex.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
    }

    /**
     * Returns the index of the first entry whose initial equals the letter, ignoring case, or null
     * when none does; the caller treats null as no scroll.
     */
    private Integer firstPosition(List<String> list, String letter) {
        String key = letter.toUpperCase();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).substring(0, 1).toUpperCase().equals(key)) {
                return i;
            }
        }
        return null;
    }

    /**
     * The bean is stored with putSerializable and must be non-null for picks that end in
     * updateHometown, since those call getMeDetail on it.
     */
    public static HomeTownFragment newInstance(int type, String hitName, UserInfoBean userInfoBean) {
        HomeTownFragment fragment = new HomeTownFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("chose", hitName);
        args.putSerializable("user_info", userInfoBean);
        fragment.setArguments(args);
        return fragment;
    }

    private void addListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query puts the adapter back on the full list, which also makes the
                // identity checks pick cities again.
                if (TextUtils.isEmpty(s)) {
                    adapter.setHometowns(cities);
                } else {
                    filterCities.clear();
                    // Matching is a case-insensitive substring test, so "ger" keeps Algeria,
                    // Germany and Niger in their original order.
                    String query = s.toString().toLowerCase();
                    for (String city : cities) {
                        if (city.toLowerCase().contains(query)) {
                            filterCities.add(city);
                        }
                    }
                    adapter.setHometowns(filterCities);
                }
            }
        });
        adapter.setOnItemClickListener(new HometownAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String hitName;
                // Positions refer to whichever list the adapter shows, found by comparing the
                // instance it holds.
                if (adapter.getHometowns() == cities) {
                    hitName = cities.get(position);
                } else {
                    hitName = filterCities.get(position);
                }
                if (type == 1) {
                    // Exact, case-sensitive match; this country opens a second pick screen with
                    // request code 100 instead of saving directly.
                    if (hitName.equals("United States")) {
                        Intent intent = new Intent(getContext(), ProfileCityActivity.class);
                        intent.putExtra("chose", chose);
                        intent.putExtra("user_info", userBean);
                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("chose", hitName);
                        // The bean's address is set before the bean is put into the result, so the
                        // caller receives the new value.
                        userBean.getMeDetail().setAddress(hitName);
                        intent.putExtra("user_info", userBean);
                        // Result code 102 marks a country pick and 103 a city pick. The activity
                        // closes in onRequestDone once the update finishes. On failure the
                        // result is reset and the screen stays open.
                        getActivity().setResult(102, intent);
                        editPresenter.updateHometown(hitName);
                    }
                } else if (type == 2) {
                    // City mode follows the same save path, but with result code 103.
                    Intent intent = new Intent();
                    intent.putExtra("chose", hitName);
                    userBean.getMeDetail().setAddress(hitName);
                    intent.putExtra("user_info", userBean);
                    getActivity().setResult(103, intent);
                    editPresenter.updateHometown(hitName);
                }
            }
        });
    }
}
