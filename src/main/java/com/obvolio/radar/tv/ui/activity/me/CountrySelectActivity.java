/*
 * Lets the user pick a country from a list that CountryPresenter loads and filters. The search box
 * sits in a header row added through HeaderFooterAdapter, so list positions run one ahead of
 * adapter items. Every text change and the keyboard's search action start a search, and the
 * presenter answers through showHotCountries, showCountries or onError. Tapping a selectable row
 * hides the keyboard and returns the chosen country under the obj extra with RESULT_OK.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.presenter.account.CountryPresenter;
import com.obvolio.radar.tv.verify.view.CountryListView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.CountryAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.List;

public class CountrySelectActivity extends BaseActivity implements CountryListView, TextWatcher, OnItemClickListener, View.OnClickListener {

  private RecyclerView recyclerView;
  private CountryAdapter adapter;
  private CountryPresenter presenter;
  private EditText searchEditText;
  private ImageView clearButton;
  private TextView noResultView;
  private Handler handler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_country);
    // Created on the UI thread in onCreate, so the runnables posted to it run back on that thread.
    handler = new Handler();
    NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
    navigationView.setTitle(getResources().getString(R.string.select_country));
    // Caps the title width at the screen width.
    navigationView.getTvTitle().setMaxWidth(ScreenUtil.getScreenWidth(this));

    noResultView = (TextView) findViewById(R.id.tv_no_result);

    adapter = new CountryAdapter(this);

    recyclerView = (RecyclerView) findViewById(R.id.rv_country);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    // Wraps the country adapter so the search view is row 0 and country rows start at 1.
    HeaderFooterAdapter wrapAdapter = new HeaderFooterAdapter(adapter);
    View searchView = getLayoutInflater().inflate(R.layout.item_search_head, recyclerView, false);
    wrapAdapter.addHeader(searchView);
    recyclerView.setAdapter(wrapAdapter);
    adapter.setOnItemClickListener(this);

    searchEditText = (EditText) searchView.findViewById(R.id.search_edittext);
    clearButton = (ImageView) searchView.findViewById(R.id.search_clear);
    clearButton.setOnClickListener(this);

    searchEditText.addTextChangedListener(this);
    // Search and unspecified IME actions, including Enter on a hardware keyboard, which reports 0,
    // rerun the search with the current text; other actions return false and get default handling.
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
          case EditorInfo.IME_ACTION_SEARCH:
          case EditorInfo.IME_ACTION_UNSPECIFIED:
            String text = searchEditText.getText().toString();
            presenter.searchCountries(text);
            return true;
          default:
            return false;
        }
      }
    });

    // The first load starts only once the views and listeners are in place.
    presenter = new CountryPresenter(this);
    presenter.fetchCountries();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * Runs on every keystroke; empty text hides the clear button but still searches with an empty
   * string.
   */
  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (TextUtils.isEmpty(s)) {
      clearButton.setVisibility(View.GONE);
    } else {
      clearButton.setVisibility(View.VISIBLE);
    }
    presenter.searchCountries(s.toString());
  }

  @Override public void afterTextChanged(Editable s) {

  }

  /**
   * Hot countries replace the list without touching the no-result label, unlike showCountries.
   */
  @Override public void showHotCountries(List<CountryWrap> countries) {
    adapter.setItems(countries);
    adapter.notifyDataSetChanged();
  }

  @Override public void showCountries(List<CountryWrap> countries) {
    adapter.setItems(countries);
    adapter.notifyDataSetChanged();
    if (countries == null || countries.size() == 0) {
      noResultView.setVisibility(View.VISIBLE);
    } else {
      noResultView.setVisibility(View.GONE);
    }

    // Focus is requested on a later turn of the UI thread, after the list change has been handled,
    // so the search box in the header regains focus after the refresh.
    handler.post(new Runnable() {
      @Override public void run() {
        searchEditText.requestFocus();
      }
    });
  }

  @Override public void onError(String message) {
    ToastUtil.show(this, message);
  }

  @Override public void onItemClick(View view, int position) {
    hideKeyboard(CountrySelectActivity.this);
    // Subtracting one skips the header row, so list position 3 maps to adapter item 2; items whose
    // type is 1 are ignored and the screen stays open.
    CountryWrap countryWrap = adapter.getItem(position - 1);//because of add head view
    if (countryWrap.type == 1) {
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("obj", countryWrap.country);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.search_clear) {
      // Clearing the text fires onTextChanged, which hides this button and searches with an empty
      // string.
      searchEditText.setText("");
    }
  }

  /**
   * 隐藏软键盘
   */
  public static void hideKeyboard(Activity activity) {
    // Hides the soft keyboard only when a view has focus and the input method is serving it; any
    // exception is printed and swallowed.
    try {
      InputMethodManager manager =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (manager != null) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
          if (manager.isActive(currentFocus)) {
            manager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
