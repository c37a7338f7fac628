/*
 * Drives the app's own native modules the way JS would, by calling them through the gateway by
 * module and method name. It runs on a Robolectric device with a simulated location fix, a
 * shadowed geocoder and a local crash-report server. setUp creates a report file, starts the
 * server, routes HTTP through it as a proxy, makes AsyncTasks run inline and launches the main
 * activity. launch then replaces the device-event emitter with one that records every emitted map
 * in events. Tests read those maps, the log file and the report file, and exitStatus catches
 * System.exit codes; StartExample reuses the static helpers.
 */
package com.evveno.o2o.staff;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.evveno.o2o.staff.rn.exceptionhandler.ExceptionHandler;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.reactnativenavigation.NavigationApplication;
import com.reactnativenavigation.react.ReactGateway;
import com.sun.net.httpserver.HttpServer;

import crashreport.CrashReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The jobs from JS; the helpers, for StartExample too, play the host, the JS bundle and the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainApplicationTest.DeviceGeocoder.class)
public class MainApplicationTest {
    /**
     * The external-storage log that the crash handler is expected to append to and clear; setUp
     * creates its folders.
     */
    private final Path log = Environment.getExternalStorageDirectory().toPath().resolve("Android/data/com.evveno.o2o.staff/log.txt");
    /**
     * Holds every crash-report body the server accepts, each followed by one extra newline, so a
     * posted "crash\n" reads back as "crash\n\n".
     */
    private Path reports;
    private HttpServer server;
    /**
     * Filled in emission order by the emitter registered in launch, so index 0 is the first event
     * of a test.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private ActivityController<? extends Activity> controller;
    private ReactGateway gateway;

    @Before
    public void setUp() throws Exception {
        reports = Files.createTempFile("reports", ".txt");
        server = CrashReportServer.start(0, reports);
        // HttpURLConnection sends plain-http requests through http.proxyHost and http.proxyPort,
        // so the crash post reaches the local server instead of the network. Port 0 above lets the
        // system pick a free port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // AsyncTasks run on the calling thread, so a post started during init has finished before
        // the call returns, and the log has already been cleared or kept.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Creates the log's folders so that a handler writing there finds them.
        Files.createDirectories(log.getParent());
        launch();
    }

    @After
    public void stop() {
        server.stop(0);
        // Removes the handler that init installed, so the next test starts without one.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Builds the launcher activity named in the manifest and runs it through setup(). Its onCreate
     * makes the gateway create every package's modules, and only then does getReactContext exist,
     * so the emitter can only be registered after setup.
     */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        gateway = ((NavigationApplication) app).getReactGateway();
        // Replaces the JS-side emitter, so each event map a module emits is printed and recorded
        // instead of reaching JS.
        gateway.getReactContext().registerJSModule(RCTDeviceEventEmitter.class, (name, data) -> {
            System.out.println(name + " " + data);
            events.add((Map<String, Object>) data);
        });
    }

    public void call(String module, String method, Object... args) throws Throwable {
        gateway.call(module, method, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes keys and values in turn; for example options("interval", 1000) gives {interval=1000}.
     * An odd count fails with ArrayIndexOutOfBoundsException.
     */
    public static Arguments.JavaOnlyMap options(Object... keysAndValues) {
        Arguments.JavaOnlyMap options = new Arguments.JavaOnlyMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            options.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return options;
    }

    /**
     * Gives the app fine-location permission and a last known fix with fixed coordinates and the
     * given time, from the given provider. It also sets the address the shadowed geocoder returns;
     * a null address means no result.
     */
    public static void device(String provider, long time, Address address) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(provider);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(time);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        DeviceGeocoder.address = address;
    }

    /**
     * Runs step under a SecurityManager that records the System.exit code and refuses the exit by
     * throwing, so the JVM keeps running. Gives -1 if nothing tried to exit.
     */
    public static int exitStatus(ThrowingRunnable step) throws Throwable {
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, which also lets the finally block remove this manager
            // again.
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            step.run();
        } catch (SecurityException refusedExit) {
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /**
     * A Geocoder shadow that ignores the coordinates and maxResults and gives the address set by
     * device(), or an empty list when that address is null.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address == null ? Collections.emptyList() : Collections.singletonList(address);
        }
    }

    private void amap(String method, Object... args) throws Throwable {
        call("AMapLocation", method, args);
    }

    private void initCrashHandler() throws Throwable {
        call("AndroidExceptionHandler", "init");
    }

    /**
     * Advances the main looper's clock and runs every delayed task that falls due, such as
     * interval deliveries.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchMakesTheOwnModulesReachableByName() throws Throwable {
        initCrashHandler();
        amap("init", (Object) null);
        // After init the crash handler must be the default uncaught-exception handler; an AMap
        // init with null options must simply not fail.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
    }

    @Test
    public void destroyingMainActivityEndsTheProcessWithZero() throws Throwable {
        // Destroying the launched activity is expected to call System.exit(0), which is caught
        // here instead of ending the run.
        assertEquals(0, exitStatus(controller::destroy));
    }

    @Test
    public void locateGivesTheFixAndTheAddressFollowsTheLastRequest() throws Throwable {
        // The fix's time is formatted in the default zone, so the zone is fixed here for the
        // expected time string to hold on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海市");
        device(GPS_PROVIDER, 1700043200000L, address);
        amap("init", options("needAddress", false));
        // Init asked for no address, yet events 0 and 1 carry the city, while event 3, which comes
        // after getLocation, has an empty city. So each kind of request is expected to set whether
        // the address is wanted, and that setting lasts.
        amap("getReGeocode");
        amap("startLocation");
        amap("getLocation");
        amap("startLocation");
        // Each call gives one immediate event: 0 from getReGeocode, 1 from the first
        // startLocation, 2 from getLocation and 3 from the second startLocation.
        assertEquals(121.4737, (Double) ((Map<?, ?>) events.get(0).get("coordinate")).get("longitude"), 0);
        assertEquals("2023-11-15 18:13:20", events.get(0).get("time"));
        assertEquals("上海市", events.get(0).get("city"));
        assertEquals("上海市", events.get(1).get("city"));
        assertEquals("", events.get(3).get("city"));
    }

    @Test
    public void trackingGivesAnEventEveryIntervalUntilStopLocation() throws Throwable {
        device(GPS_PROVIDER, 0, null);
        amap("init", options("onceLocation", false, "interval", 1000));
        amap("startLocation");
        // With a 1000 ms interval, deliveries fall at 0, 1000 and 2000 ms, which makes three
        // events; stopLocation removes the next one, so the following 5000 ms add none.
        idle(2000);
        amap("stopLocation");
        idle(5000);
        assertEquals(3, events.size());
    }

    @Test
    public void initIsIgnoredUntilCleanUpAndSetOptionsChangesOnlyTheKeysGiven() throws Throwable {
        device(NETWORK_PROVIDER, 0, null);
        amap("init", options("onceLocation", false, "interval", 1000));
        // The second init is expected to change nothing, so deliveries keep repeating every 1000
        // ms.
        amap("init", options("onceLocation", true));
        // Device_Sensors makes the client look only at GPS, but the fix comes from the network
        // provider, so both events report an error.
        amap("setOptions", options("locationMode", "Device_Sensors"));
        amap("startLocation");
        idle(1000);
        // cleanUp ends the repeating deliveries after two, at 0 and 1000 ms, and lets a later init
        // take effect.
        amap("cleanUp");
        idle(5000);
        assertEquals(2, events.size());
        assertEquals(1, events.get(1).get("error"));
        // Battery_Saving looks only at the network provider and finds the fix. Just one more event
        // arrives in 5000 ms, so this run delivers only once.
        amap("init", options("locationMode", "Battery_Saving"));
        amap("startLocation");
        idle(5000);
        assertEquals(0, events.get(2).get("error"));
        assertEquals(3, events.size());
        // "GPS" names no location mode, and the module's exception reaches the test unwrapped
        // through the gateway's call.
        assertThrows(IllegalArgumentException.class, () -> amap("setOptions", options("locationMode", "GPS")));
    }

    @Test
    public void withoutPermissionTheEventIsAnErrorWithItsMessage() throws Throwable {
        // device() is not called here, so the permission is missing and the client reports
        // errorCode 12, which the message is expected to include.
        amap("init", (Object) null);
        amap("startLocation");
        idle(5000);
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).get("error"));
        assertTrue(((String) events.get(0).get("msg")).contains("错误码:12"));
    }

    @Test
    public void gotoSettingOpensTheAppDetailsInANewTask() throws Throwable {
        amap("gotoSetting");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.evveno.o2o.staff", intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void anUncaughtExceptionAppendsAnEntryAndEndsTheProcessWith10() throws Throwable {
        Files.writeString(log, "earlier\n");
        server.stop(0); // the earlier entry is not sent, so it stays
        initCrashHandler();
        // The static jsonString is expected as the last part of the entry, after the build
        // details.
        ExceptionHandler.jsonString = "{\"screen\":\"home\"}";
        // An exception in a new thread goes to the default handler that init installed.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // The exit is refused inside the worker thread, where the SecurityException ends that
        // thread, so join just returns and the recorded status stays 10.
        assertEquals(10, exitStatus(() -> {
            thread.start();
            thread.join();
        }));
        String entry = Files.readString(log);
        assertTrue(entry.startsWith("earlier\n"));
        assertTrue(entry.contains("IllegalStateException: boom"));
        assertTrue(entry.endsWith("Incremental: " + android.os.Build.VERSION.INCREMENTAL + "\n\n{\"screen\":\"home\"}"));
    }

    @Test
    public void initInstallsOnceAndPostsALogWithTextThatOnlyA200Empties() throws Throwable {
        // A log holding only whitespace is expected to post nothing, so reports stays empty.
        Files.writeString(log, " \n");
        initCrashHandler();
        assertEquals("", Files.readString(reports));
        // Removing the handler lets the next init install it again and post.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Files.writeString(log, "crash\n");
        initCrashHandler();
        Thread.UncaughtExceptionHandler first = Thread.getDefaultUncaughtExceptionHandler();
        // The server answered 200, so the log was cleared, and because the AsyncTask ran inline
        // this already holds right after init.
        assertEquals("", Files.readString(log));
        Files.writeString(log, "later\n");
        // With a handler already installed, init is expected neither to replace it nor to post
        // again, so reports keeps its single entry.
        initCrashHandler();
        assertSame(first, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("crash\n\n", Files.readString(reports));

        Thread.setDefaultUncaughtExceptionHandler(null);
        // The socket closes when the try ends, so its port refuses connections and the post fails
        // with an IOException.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        initCrashHandler();
        // Without a 200 answer, the log is kept as it was.
        assertEquals("later\n", Files.readString(log));
    }
}
