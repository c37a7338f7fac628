// Stand-in for the AMap location SDK's options (see README); the client reads what it needs.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    private static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true, onceLocation;
    long interval = 2000;
    private boolean gpsFirst, locationCacheEnable = true;
    private long httpTimeOut = 30000;

    public static void setLocationProtocol(AMapLocationProtocol protocol) { locationProtocol = protocol; }

    public void setLocationMode(AMapLocationMode mode) { locationMode = mode; }

    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public void setInterval(long interval) { this.interval = interval; }

    public void setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; }

    public void setLocationCacheEnable(boolean enable) { locationCacheEnable = enable; }

    public void setHttpTimeOut(long httpTimeOut) { this.httpTimeOut = httpTimeOut; }
}
