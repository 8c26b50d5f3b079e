/*
 * Wraps the Baidu location SDK client: the constructor builds and configures one LocationClient
 * and registers a listener, start() launches it, and initSubscriptions() stops it. Each fix the
 * SDK delivers is checked in BaiduLocationListener; usable fixes become a LocationInfo for the
 * LocationListener2, and failed ones trigger onLocationError. The forceLocate flag saved by
 * start() and the stored token decide whether the client stops after a fix or keeps reporting on
 * its scan interval. Start and stop both take the lock, so the started check and the call that
 * follows run as one step.
 */
package com.obvolio.radar.tv.service.location.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationListener2;
import com.obvolio.radar.tv.util.PrefsUtil;

public class BaiduLocationPresenter extends BasePresenter {
    private LocationListener2 listener;//定位回调监听
    /**
     * Guards locationClient so that another thread holding the lock cannot act between the
     * isStarted check and the start or stop call.
     */
    private Object lock = new Object();
    private LocationClient locationClient;
    /**
     * Written by each start call and read by the listener on every fix; true means the client is
     * stopped after the first usable fix.
     */
    private boolean forceLocate = false;

    public BaiduLocationPresenter(Context context, LocationListener2 listener) {
        this.listener = listener;
        synchronized (lock) {
            if (locationClient == null) {
                // Passes the application context, so the client is not tied to the caller's
                // context, such as an Activity.
                locationClient = new LocationClient(context.getApplicationContext());//声明LocationClient类
                configureClient();//配置参数
                // The listener is an inner class, so it reads this presenter's listener and
                // forceLocate fields and can call initSubscriptions.
                locationClient.registerLocationListener(new BaiduLocationListener());
            }
        }
    }

    /**
     * 配置参数
     */
    private void configureClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // 5 * 60 * 1000 = 300,000 ms, so while started the SDK is asked for a new fix every five
        // minutes.
        option.setScanSpan(5 * 60 * 1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.setIsNeedAltitude(true);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Stores the flag even when the client is already running: start(true) followed by
     * start(false) leaves the client running with the flag false, so later fixes no longer stop
     * it.
     */
    public void start(boolean forcelocate) {
        this.forceLocate = forcelocate;
        synchronized (lock) {
            // A client that is already started is left alone, so repeated start calls do not
            // restart it.
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }

    /**
     * Stops the client if it is running. The listener also calls it after a fix when forceLocate
     * is set or no token is stored, and start() can launch the client again afterwards.
     */
    public void initSubscriptions() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

    /**
     * Receives each fix from the SDK; it is registered once, in the constructor.
     */
    public class BaiduLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix or the server-error, network-exception or criteria-exception type goes to
            // onLocationError. Every other type is passed on as a location.
            if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError
                    && bdLocation.getLocType() != BDLocation.TypeNetWorkException
                    && bdLocation.getLocType() != BDLocation.TypeCriteriaException) {
                // Collects a multi-line text summary of the fix; the location reaches the listener
                // part way through, before the address, POI and per-type details are appended.
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(bdLocation.getTime());
                sb.append("\nlocType : ");// 定位类型
                sb.append(bdLocation.getLocType());
                sb.append("\nlocType description : ");// *****对应的定位类型说明*****
                sb.append(bdLocation.getLocTypeDescription());
                sb.append("\nlatitude : ");// 纬度
                sb.append(bdLocation.getLatitude());
                sb.append("\nlontitude : ");// 经度
                sb.append(bdLocation.getLongitude());
                Log.d("debug_log", "  定位  纬度 = "+bdLocation.getLatitude()+"  纬度 = "+bdLocation.getLongitude());
                LocationInfo information = new LocationInfo();
                information.setLatitude(bdLocation.getLatitude());
                information.setLongitude(bdLocation.getLongitude());
                // Stamps the fix with the device clock at the moment of receipt rather than with
                // bdLocation.getTime().
                information.setTime(System.currentTimeMillis());
                listener.onLocation(information);
                // Reads the stored "token" preference on every fix; a missing or empty value
                // counts the same as forced locating.
                String token = PrefsUtil.getString(App.getAppContext(), "token");
                if(forceLocate|| TextUtils.isEmpty(token)){
                    // Stopping here makes the request one-shot: with forceLocate true, the first
                    // usable fix is delivered and the client stops; with forceLocate false and a
                    // token present, fixes keep arriving every five minutes.
                    initSubscriptions();
                }

                sb.append("\nradius : ");// 半径
                sb.append(bdLocation.getRadius());

                sb.append("\nCountryCode : ");// 国家码
                sb.append(bdLocation.getCountryCode());

                sb.append("\nCountry : ");// 国家名称
                sb.append(bdLocation.getCountry());

                sb.append("\ncitycode : ");// 城市编码
                sb.append(bdLocation.getCityCode());
                sb.append("\ncity : ");// 城市
                sb.append(bdLocation.getCity());
                sb.append("\nDistrict : ");// 区
                sb.append(bdLocation.getDistrict());
                sb.append("\nStreet : ");// 街道
                sb.append(bdLocation.getStreet());
                sb.append("\naddr : ");// 地址信息
                sb.append(bdLocation.getAddrStr());
                sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
                sb.append(bdLocation.getUserIndoorState());
                sb.append("\nDirection(not all devices have value): ");
                sb.append(bdLocation.getDirection());// 方向
                sb.append("\nlocationdescribe: ");// 位置语义化信息
                sb.append(bdLocation.getLocationDescribe());
                sb.append("\nPoi: ");// POI信息
                // Appends each POI name followed by a semicolon; a null or empty list leaves the
                // Poi entry blank.
                if (bdLocation.getPoiList() != null && !bdLocation.getPoiList().isEmpty()) {
                    for (int i = 0; i < bdLocation.getPoiList().size(); i++) {
                        Poi poi = bdLocation.getPoiList().get(i);
                        sb.append(poi.getName() + ";");
                    }
                }
                // Adds the details that belong to the fix type: GPS fixes get speed, satellite
                // count and altitude, while network fixes get altitude only when hasAltitude() is
                // true, plus operator info.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    //GPS定位结果
                    sb.append("\nspeed : ");// 速度
                    sb.append(bdLocation.getSpeed());
                    sb.append("\nsatellite : ");// 卫星数目
                    sb.append(bdLocation.getSatelliteNumber());
                    sb.append("\nheight : ");// 海拔高度
                    sb.append(bdLocation.getAltitude());
                    sb.append("\ngps status : ");// gps质量判断
                    sb.append(bdLocation.getGpsAccuracyStatus());
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");
                } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    //离线定位
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    //网络定位结果  161
                    if (bdLocation.hasAltitude()) {
                        sb.append("\nheight : ");// 海拔高度
                        sb.append(bdLocation.getAltitude());
                    }
                    sb.append("\noperationers : ");// 运营商信息
                    sb.append(bdLocation.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                }
            } else {
                // Reached for a null fix or one of the three failure types; no LocationInfo is
                // built and the client is not stopped.
                listener.onLocationError();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String status, int code) {
            // 无需处理
        }

    }
}
