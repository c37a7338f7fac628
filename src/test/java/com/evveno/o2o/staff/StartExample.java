/*
 * Runs one start-up as JS would: it seeds a current location fix with a full address, launches the
 * app, initialises the crash handler and the location module, and asks for a reverse-geocoded
 * location.
 */
package com.evveno.o2o.staff;

import android.location.Address;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The start: see README. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainApplicationTest.DeviceGeocoder.class)
public class StartExample {
    @Test
    public void start() throws Throwable {
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海市");
        address.setAddressLine(0, "上海市黄浦区人民大道200号");
        MainApplicationTest.device(LocationManager.GPS_PROVIDER, System.currentTimeMillis(), address);
        // Building the test class directly skips its @Before, so no crash-report server or proxy
        // is set up, and events are only printed and recorded by launch's emitter.
        MainApplicationTest run = new MainApplicationTest();
        run.launch();
        run.call("AndroidExceptionHandler", "init");
        run.call("AMapLocation", "init", MainApplicationTest.options("locationMode", "Hight_Accuracy", "httpTimeout", 20000));
        run.call("AMapLocation", "getReGeocode");
    }
}
