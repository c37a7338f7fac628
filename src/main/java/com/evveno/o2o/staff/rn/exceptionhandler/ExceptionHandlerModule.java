/*
 * Lets JavaScript install ExceptionHandler as the process-wide uncaught-exception handler through
 * the native module "AndroidExceptionHandler".
 */
package com.evveno.o2o.staff.rn.exceptionhandler;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ExceptionHandlerModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    public ExceptionHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void init(){
        // The instanceof check keeps an installed handler across repeat init calls, so stored logs
        // are checked only at first install.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this.getCurrentActivity()));
        }
    }

    @Override
    public String getName() {
        return "AndroidExceptionHandler";
    }
}
