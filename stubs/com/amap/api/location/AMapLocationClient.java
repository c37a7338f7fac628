// Stand-in for the AMap location SDK's client (see README): the platform's fix and address, given
// on the main looper once or every interval.
package com.amap.api.location;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locate = this::locate;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) { this.context = context; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() { stopLocation(); handler.post(locate); }

    public void stopLocation() { handler.removeCallbacks(locate); }

    public void onDestroy() { stopLocation(); listener = null; }

    private void locate() {
        listener.onLocationChanged(fix());
        if (!option.onceLocation) {
            handler.postDelayed(locate, option.interval);
        }
    }

    /**
     * Reads only the platform's last known fix and never starts a fresh request, whereas the AMap
     * SDK runs its own positioning.
     */
    private AMapLocation fix() {
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        if (permitted && option.locationMode != AMapLocationMode.Battery_Saving) {
            fix = manager.getLastKnownLocation(GPS_PROVIDER);
        }
        if (permitted && fix == null && option.locationMode != AMapLocationMode.Device_Sensors) {
            fix = manager.getLastKnownLocation(NETWORK_PROVIDER);
        }
        AMapLocation location = new AMapLocation(fix == null ? new Location("") : fix);
        if (fix == null) {
            location.errorCode = permitted ? 4 : 12;
            location.errorInfo = permitted ? "no location fix" : "location permission missing";
            location.locationDetail = "locationMode " + option.locationMode;
        } else if (option.needAddress) {
            address(location);
        }
        return location;
    }

    private void address(AMapLocation location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                location.country = address.getCountryName();
                location.province = address.getAdminArea();
                location.city = address.getLocality();
                location.district = address.getSubLocality();
                location.address = address.getAddressLine(0);
                location.poiName = address.getFeatureName();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
