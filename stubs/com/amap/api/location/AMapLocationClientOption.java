// Stand-in for the AMap location SDK's options (see README); the client uses mode, address,
// once and interval.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true, onceLocation;
    long interval = 2000;

    public static void setLocationProtocol(AMapLocationProtocol protocol) { }

    public void setLocationMode(AMapLocationMode mode) { locationMode = mode; }

    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public void setInterval(long interval) { this.interval = interval; }

    /**
     * setGpsFirst, setLocationCacheEnable, setHttpTimeOut and setLocationProtocol ignore their
     * argument here; the AMap SDK applies them.
     */
    public void setGpsFirst(boolean gpsFirst) { }

    public void setLocationCacheEnable(boolean enable) { }

    public void setHttpTimeOut(long httpTimeOut) { }
}
