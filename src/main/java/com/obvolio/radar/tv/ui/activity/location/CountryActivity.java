/*
 * First step of the region picker, with a header row that shows the current location. onCreate
 * inflates the header, fills the list with top-level regions (last saved country moved first), and
 * builds a LocationTracker that reports back through the handler; onStart connects it and onStop
 * disconnects it. Picking a country saves it. If the country has areas, AreaActivity is opened and
 * its result is passed up unchanged. Otherwise the saved area and city are cleared and the country
 * value alone is returned.
 */
package com.obvolio.radar.tv.ui.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.RegionItem;
import com.obvolio.radar.tv.service.location.client.LocationTracker;
import com.obvolio.radar.tv.service.location.client.RegionLoader;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.RegionAdapter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 加载本地省市数据
     */
    private RegionLoader repository;
    private List<RegionItem> countries = null;
    private ListView listView;
    private ImageView icon;
    private TextView location;
    /**
     * Created in onCreate, which runs before onStart, so connect and disconnect always find it
     * set.
     */
    private LocationTracker mLocationTracker;
    /**
     * Status 122-定位成功
     * Status 123-定位失败
     * Status 351-定位，获取地址、经纬度
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, the
        // main thread, so these cases can update views directly; icon and location are set by
        // initHeader before the tracker that posts here exists.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 122:
                    // obj is cast to String without a check, so a sender of 122 or 123 must put a
                    // String in it.
                    String display = (String) msg.obj;
                    setLocationText(display);
                    icon.setImageResource(R.drawable.location_success);
                    break;
                case 123:
                    String cause = (String) msg.obj;
                    // The cause goes to a toast while the header shows the generic error text.
                    ToastUtil.show(CountryActivity.this, cause);
                    String locationError = CountryActivity.this.getString(R.string.location_error);
                    setLocationText(locationError);
                    break;
                case 351:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof LocationInfo) {
                        LocationInfo locationInfo = (LocationInfo) obj;
                        if (locationInfo != null) {
                            // Only the city of the location info is shown in the header.
                            setLocationText(locationInfo.getCity());
                        }
                    }
                    break;
            }
        }
    };
    private RegionAdapter countryadapter;

    private void setupAdapter() {

        countries = repository.getTopRegions();
        String country_key = PrefsUtil.getString(this, "region_sharedpreferences", "country_value", "");
        List<RegionItem> list = new ArrayList<RegionItem>();
        list.addAll(countries);
        int position = -1;
        // Same move-to-front scan as the area and city lists: the first item whose value equals
        // the saved country goes to index 0, and position gets its former index, or stays -1 with
        // no match.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equals(country_key)) {
                if (i == 0) {
                    i = 0;
                } else {
                    list.add(0, list.remove(i));
                }
                // remember the original index and stop searching
                position = i;
                i = list.size();
            }
        }
        countryadapter = new RegionAdapter(this, list, position);

        listView.setAdapter(countryadapter);
    }

    /**
     * Must run before setupAdapter because it assigns listView, and it adds the header before any
     * adapter is set, which ListView required before API 19.
     */
    private void setupHeaderAndList() {

        View headerView = LayoutInflater.from(this).inflate(R.layout.header_region_country, null);
        initHeader(headerView);
        listView = (ListView)findViewById(R.id.lv_country);
        listView.addHeaderView(headerView);

        listView.setOnItemClickListener(this);

    }

    private void setLocationText(String text) {
        location.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:

                // On RESULT_OK the string from AreaActivity or CityActivity is forwarded unchanged
                // and this screen closes.
                if (resultCode == RESULT_OK) {
                    String value = data.getStringExtra("pass_activity_value");
                    LogUtil.log("debug_log", "CountryActivity--> onActivityResult value =" + value);
                    Intent intent = new Intent();
                    intent.putExtra("pass_activity_value", value);
                    CountryActivity.this.setResult(RESULT_OK, intent);
                    CountryActivity.this.finish();
                }

                break;
            // Result of a prompt to turn on location services: on OK the tracker is asked for
            // updates, on cancel only a toast is shown.
            case 223:
                switch (resultCode) {
                    case RESULT_OK:
                        if (mLocationTracker != null) {
                            ToastUtil.show(this, "定位服务打开成功");
                            mLocationTracker.requestLocationUpdates();
                        }
                        break;
                    case RESULT_CANCELED:
                        //用户取消
                        ToastUtil.show(this, "你已取消打开定位服务");
                        break;
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        repository = RegionLoader.getInstance(this.getApplicationContext());

        setupHeaderAndList();
        setupAdapter();
        mLocationTracker = new LocationTracker(this, mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long time = System.currentTimeMillis();
        // Position 0 is the location header, so a tap on it does nothing; list items start at 1.
        if (position == 0) {
            return;
        }

        // parent.getAdapter() returns the adapter that wraps the header, so getItem takes the raw
        // position, header included.
        RegionItem item = (RegionItem) parent.getAdapter().getItem(position);
        String countryValue = item.getValue();
        String key = item.getKey();
        PrefsUtil.putString(this, "region_sharedpreferences", "country_value", countryValue);
        LogUtil.log("debug_log", "CountryActivity-->onItemClick 国家 value=" + countryValue);
        LogUtil.log("debug_log", "CountryActivity-->onItemClick 国家 key=" + key);
        // Looked up by the country's key; null means the country has no level-2 regions.
        List<RegionItem> areas = repository.getLevel2Regions().get(key);
        if (areas != null) {
            Intent intent = new Intent(this, AreaActivity.class);
            intent.setClass(this, AreaActivity.class);
            intent.putExtra("country_key", key);
            intent.putExtra("country_value", countryValue);
            startActivityForResult(intent, 100);//去二级
        } else {
            // Clearing both stops an area or city saved under another country from being moved to
            // the top later.
            PrefsUtil.putString(this, "region_sharedpreferences", "area_value", "");
            PrefsUtil.putString(this, "region_sharedpreferences", "city_value", "");
            Intent intent = new Intent();
            // With no areas, the result is the country value alone, joined with nothing.
            intent.putExtra("pass_activity_value", countryValue);

            CountryActivity.this.setResult(RESULT_OK, intent);
            CountryActivity.this.finish();
        }

        LogUtil.log("region_sharedpreferences", "CountryActivity-->OnItemClick " + " " +
                "time = " + (System.currentTimeMillis() - time) + "ms");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLocationTracker.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with connect in onStart, so the tracker is connected only while the screen is
        // visible.
        mLocationTracker.disconnect();
    }

    private void initHeader(View view) {
        icon = (ImageView) view.findViewById(R.id.location);
        location = (TextView) view.findViewById(R.id.tv_location_place);
        // A non-empty saved place replaces the header's layout text at once; otherwise that text
        // stays until the tracker reports.
        String location_place = PrefsUtil.getString(CountryActivity.this, "region_sharedpreferences", "location_place", "");
        LogUtil.log("debug_log", "CountryActivity-->initHeader  place=" + location_place);
        if (!TextUtils.isEmpty(location_place)) {
            location.setText(location_place);
        }
    }
}
