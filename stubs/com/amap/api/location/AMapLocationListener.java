// Stand-in for the AMap location SDK's listener (see README).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
