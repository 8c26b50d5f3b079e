/*
 * Last step of the region picker: lists the level-3 regions for the area key passed in, with the
 * last saved city moved to the top, and returns the country and city to the caller when one is
 * picked. The activity is its own click listener, and the list is filled in onCreate after the
 * view is bound.
 */
package com.obvolio.radar.tv.ui.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.RegionItem;
import com.obvolio.radar.tv.service.location.client.RegionLoader;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.RegionAdapter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The CityActivity page
 */
public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RegionLoader repository;
    /**
     * Level-3 regions under the chosen area; AreaActivity opens this screen only when this list
     * exists, and setupAdapter throws if it is null.
     */
    private List<RegionItem> cities;
    private Map<String, List<RegionItem>> cityMap;
    private ListView listView;
    private String countryName;

    /**
     * Same move-to-front scan as the area list, keyed on the saved city value: the match goes to
     * index 0 and position keeps its former index, or -1 when nothing matches.
     */
    private void setupAdapter() {
        String city_key = PrefsUtil.getString(this,"region_sharedpreferences","city_value");
        List<RegionItem> list = new ArrayList<RegionItem>();
        list.addAll(cities);
        int position = -1;
        for(int i = 0; i < list.size(); i++) {
            if(list.get(i).getValue().equals(city_key)) {
                if(i == 0) {
                    i = 0;
                } else {
                    list.add(0,list.remove(i));
                }
                // remember the original index and stop searching
                position = i;
                i = list.size();
            }
        }
        RegionAdapter locationadapter = new RegionAdapter(this, list, position);

        listView.setAdapter(locationadapter);
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(this);
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_region);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The area layout is reused, so the list is found by the same view id as in AreaActivity.
        setContentView(R.layout.activity_area);
        repository = RegionLoader.getInstance(this.getApplicationContext());
        cityMap = repository.getLevel3Regions();

        Intent intent = getIntent();
        String areaKey = intent.getStringExtra("area_key");
        countryName = intent.getStringExtra("country_value");
        // Looked up by the area key, not the area's display value.
        cities = cityMap.get(areaKey);

        // bindViews must run first, since both later calls use listView.
        bindViews();
        setupAdapter();
        setupItemClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long time = System.currentTimeMillis();
        RegionItem item = (RegionItem) parent.getAdapter().getItem(position);
        String city_value = item.getValue();
        // Stored so the next visit to this list puts this city first.
        PrefsUtil.putString(this,"region_sharedpreferences","city_value",city_value);

        Intent intent = new Intent();
        // Only country and city are joined, e.g. "A C"; the area name is not part of the result,
        // and AreaActivity passes it up unchanged.
        intent.putExtra("pass_activity_value",countryName+" "+city_value);
        CityActivity.this.setResult(RESULT_OK, intent);
        CityActivity.this.finish();
        LogUtil.log("region_sharedpreferences","CityActivity-->OnItemClick "+" " +
                "time = "+(System.currentTimeMillis() - time)+"ms");
    }
}
