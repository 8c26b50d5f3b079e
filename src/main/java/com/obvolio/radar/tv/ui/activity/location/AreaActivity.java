/*
 * Second step of a region picker: lists the level-2 regions under the country the caller chose,
 * with the last saved area moved to the top. Picking an area saves it to preferences. It then
 * either opens CityActivity for that area's level-3 regions or, when there are none, returns the
 * country and area to the caller. When CityActivity returns OK, its result string is passed up
 * unchanged and this screen finishes too, so a pick at the deepest level closes every screen in
 * the chain.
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
 * The AreaActivity page
 *
 */
public class AreaActivity extends BaseActivity {

    private RegionLoader repository;
    private ListView listView;
    /**
     * Level-2 regions for the chosen country, set in onCreate; it must be non-null before
     * setupAdapter, since addAll on null throws, and CountryActivity only opens this screen when
     * that list exists.
     */
    private List<RegionItem> areas = null;
    private String countryName;

    /**
     * Works on a copy, so the list held by the loader is not reordered, and moves the first item
     * whose value equals the saved area to index 0. Example: a saved value at index 3 of [a,b,c,d]
     * gives [d,a,b,c] and position 3; with no match the order is kept and position stays -1.
     */
    private void setupAdapter() {
        String area_key = PrefsUtil.getString(this,"region_sharedpreferences","area_value");
        List<RegionItem> list = new ArrayList<RegionItem>();
        list.addAll(areas);
        int position = -1;
        for(int i = 0; i < list.size(); i++) {
            if(list.get(i).getValue().equals(area_key)) {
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
        RegionAdapter countryadapter = new RegionAdapter(this, list, position);

        listView.setAdapter(countryadapter);
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long time = System.currentTimeMillis();
                RegionItem item = (RegionItem) parent.getAdapter().getItem(position);
                String areaKey = item.getValue();
                LogUtil.log("debug_log","AreaActivity-->onItemClick 省份="+areaKey);
                // The area is saved before branching, so it is kept whether the flow goes deeper
                // or returns from here.
                PrefsUtil.putString(AreaActivity.this,"region_sharedpreferences","area_value",areaKey);

                String key = item.getKey();
                LogUtil.log("debug_log","AreaActivity-->onItemClick 省份 key="+key);
                // The area's key, not its display value, indexes the level-3 map; null means the
                // area has no cities.
                List<RegionItem> cities = repository.getLevel3Regions().get(key);
                if (cities != null) {
                    Intent intent = new Intent(AreaActivity.this, CityActivity.class);
                    intent.putExtra("area_key", key);
                    intent.putExtra("area_value", areaKey);
                    intent.putExtra("country_value", countryName);
                    // Request code 100 is matched in onActivityResult to forward the city result.
                    startActivityForResult(intent,100);//去二级
                } else {
                    // Clearing the saved city stops a city from an earlier pick being moved to the
                    // top under a new area.
                    PrefsUtil.putString(AreaActivity.this,"region_sharedpreferences","city_value","");
                    Intent intent = new Intent();
                    // Country and area joined by one space, e.g. country "A" and area "B" give "A
                    // B".
                    intent.putExtra("pass_activity_value",countryName+" "+areaKey);
                    AreaActivity.this.setResult(RESULT_OK, intent);
                    AreaActivity.this.finish();
                }

                LogUtil.log("region_sharedpreferences","AreaActivity-->OnItemClick "+" " +
                        "time = "+(System.currentTimeMillis() - time)+"ms");
            }
        });
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_region);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // On RESULT_OK the city string is forwarded unchanged; on any other result this
                // list stays open for another choice.
                if (resultCode == RESULT_OK) {
                    String value = data.getStringExtra("pass_activity_value");
                    LogUtil.log("debug_log","AreaActivity--> onActivityResult value ="+value);

                    Intent intent = new Intent();
                    intent.putExtra("pass_activity_value",value);

                    AreaActivity.this.setResult(RESULT_OK, intent);
                    AreaActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        repository = RegionLoader.getInstance(this.getApplicationContext());
        Map<String, List<RegionItem>> areaMap = repository.getLevel2Regions();

        Intent intent = getIntent();
        String key = intent.getStringExtra("country_key");
        countryName = intent.getStringExtra("country_value");

        // Null when the country key has no level-2 list, which setupAdapter cannot handle.
        areas = areaMap.get(key);

        // The list view must be bound before setupAdapter and setupItemClick use it.
        bindViews();
        setupAdapter();
        setupItemClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
