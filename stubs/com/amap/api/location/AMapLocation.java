// Stand-in for the AMap location SDK's result (see README): a platform location with an address.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "";
    String locationDetail = "";
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String address = "";
    String poiName = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public String getLocationDetail() { return locationDetail; }

    public int getLocationType() { return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5; }

    public int getSatellites() { return getExtras() == null ? 0 : getExtras().getInt("satellites"); }

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    /**
     * Always empty in this stub, whereas the AMap SDK fills in the city code.
     */
    public String getCityCode() { return ""; }

    public String getDistrict() { return district; }

    public String getAdCode() { return ""; }

    public String getAddress() { return address; }

    public String getPoiName() { return poiName; }
}
