/*
 * Exposes a location client to JavaScript as the native module "AMapLocation". JavaScript must
 * call init first, which creates the single client and option object that every other method uses.
 * setOptions, getLocation and getReGeocode change that option and push it back to the client
 * before locating. Each fix or failure reaches JavaScript only through the listener, which emits
 * an "amap.location.onLocationResult" event: error 0 with coordinates and address fields, or error
 * 1 with a message. cleanUp destroys the client, so a later init can build a new one.
 */
package com.evveno.o2o.staff.rn.amap.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.evveno.o2o.staff.common.MyTimeUtil;

/**
 * 高德定位SDK的React Native模块
 */

public class RCTAMapLocationModule extends ReactContextBaseJavaModule {

    /**
     * Created by init and set back to null by cleanUp; being null is what lets init run again.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Activity currentActivity = null;
    private ReactApplicationContext reactContext;

    public RCTAMapLocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void init(ReadableMap options){
        // A second init while a client exists is ignored, options included; use setOptions to
        // change settings after that.
        if (locationClient != null) {
            return;
        }
        currentActivity = this.reactContext.getCurrentActivity();
        locationOption = new AMapLocationClientOption();
        //是否单次定位
        locationOption.setOnceLocation(true);

        // The client is built with the current activity as its context.
        locationClient = new AMapLocationClient(this.getCurrentActivity());
        locationClient.setLocationOption(locationOption);
        // options may be null from JavaScript; non-null options are applied after the single-shot
        // default, so an onceLocation key overrides it.
        if(options != null){
            this.setOptions(options);
        }
        // The listener is attached last, after the option has been applied to the client.
        locationClient.setLocationListener(locationListener);
    }


    @ReactMethod
    public void setOptions(ReadableMap options){
        // Only keys present in the map are applied; absent keys keep their previous values on the
        // shared option object.
        if(options.hasKey("needAddress")){
            locationOption.setNeedAddress(options.getBoolean("needAddress"));
        }
        if(options.hasKey("gpsFirst")){
            locationOption.setGpsFirst(options.getBoolean("gpsFirst"));
        }
        if(options.hasKey("locationCacheEnable")){
            locationOption.setLocationCacheEnable(options.getBoolean("locationCacheEnable"));
        }
        if(options.hasKey("onceLocation")){
            locationOption.setOnceLocation(options.getBoolean("onceLocation"));
        }
        if(options.hasKey("interval")){
            locationOption.setInterval(options.getInt("interval"));
        }
        if(options.hasKey("httpTimeout")){
            locationOption.setHttpTimeOut(options.getInt("httpTimeout"));
        }
        if(options.hasKey("locationMode")){
            // The string must exactly match an AMapLocationMode constant name, since Enum.valueOf
            // throws IllegalArgumentException otherwise.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.valueOf(options.getString("locationMode")));
        }
        if(options.hasKey("locationProtocol")){
            // The protocol is set through a static setter on the option class rather than on
            // locationOption; as with locationMode, the name must match an enum constant.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.valueOf(options.getString("locationProtocol")));
        }
        // Changes to locationOption take effect only once the option is passed to the client again
        // here.
        locationClient.setLocationOption(locationOption);
    }


    @ReactMethod
    public void startLocation(){
        locationClient.startLocation();
    }

    @ReactMethod
    public void getReGeocode(){
        // Turns address lookup on before locating; the flag stays on for later startLocation calls
        // until something turns it off.
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @ReactMethod
    public void getLocation(){
        // Same as getReGeocode but turns address lookup off; the result arrives through the
        // listener event, not as a return value.
        locationOption.setNeedAddress(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @ReactMethod
    public void stopLocation(){
        // Stops locating but keeps the client and option, unlike cleanUp.
        locationClient.stopLocation();
    }

    @ReactMethod
    public void cleanUp() {
        // The null check makes repeated cleanUp calls do nothing.
        if (locationClient != null) {
            locationClient.stopLocation();
            //销毁定位客户端，同时销毁本地定位服务
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 跳转到本应用的系统设置详情界面
     */
    @ReactMethod
    public void gotoSetting() {
        // Any failure to open the settings screen is only printed, so JavaScript gets no signal.
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", this.reactContext.getPackageName(), null));
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.reactContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "AMapLocation";
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            WritableMap arguments = Arguments.createMap();
            // A null location is reported as error 1 with a fixed message, so every callback still
            // produces an event.
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (0 == location.getErrorCode()) {
                    arguments.putInt("error", 0);
                    WritableMap coordinate = Arguments.createMap();
                    coordinate.putDouble("longitude", location.getLongitude());//获取经度
                    coordinate.putDouble("latitude",location.getLatitude());//获取纬度
                    arguments.putMap("coordinate", coordinate);
                    arguments.putInt("locationType", location.getLocationType());//获取当前定位结果来源，如网络定位结果
                    arguments.putDouble("accuracy", location.getAccuracy());//获取精度信息
                    arguments.putString("provider", location.getProvider());//定位提供者

                    // Speed, bearing and satellite count are copied straight from the fix; the
                    // address fields below are copied whether or not needAddress was set.
                    arguments.putDouble("speed", location.getSpeed());
                    arguments.putDouble("bearing", location.getBearing());
                    arguments.putInt("satellites", location.getSatellites());

                    arguments.putString("country", location.getCountry());
                    arguments.putString("province", location.getProvince());
                    arguments.putString("city",location.getCity());//获取城市
                    arguments.putString("citycode", location.getCityCode());
                    arguments.putString("district",location.getDistrict());//获取区县
                    arguments.putString("adcode", location.getAdCode());
                    arguments.putString("address",location.getAddress());//获取地址显示信息
                    arguments.putString("POIName", location.getPoiName());
                    arguments.putString("time", MyTimeUtil.formatUTC(location.getTime(), MyTimeUtil.FORMAT_LONG));//获取UTC时间

                } else {
                    //定位失败
                    StringBuffer sb = new StringBuffer();
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                    // Failures carry no coordinate map, only error 1 and a multi-line message
                    // holding the code, info and detail.
                    arguments.putInt("error", 1);
                    arguments.putString("msg", sb.toString());
                }
            } else {
                arguments.putInt("error", 1);
                arguments.putString("msg", "定位失败，loc is null");
            }
            // Every outcome is delivered as this one device event, so JavaScript has to subscribe
            // to this name before starting location to see results.
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("amap.location.onLocationResult", arguments);
        }
    };

}
