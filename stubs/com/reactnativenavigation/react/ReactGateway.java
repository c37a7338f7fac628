// Stand-in for react-native-navigation's ReactGateway and the bridge (see README): call() is JS
// reaching a module's @ReactMethod by name.
package com.reactnativenavigation.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReactGateway {
    private final Application application;
    private final NavigationReactNativeHost host;
    private final Map<String, NativeModule> modules = new HashMap<>();
    private ReactApplicationContext reactContext;

    public ReactGateway(Application application, boolean isDebug, NavigationReactNativeHost host) {
        this.application = application;
        this.host = host;
    }

    public void onActivityCreated(Activity activity) {
        reactContext = new ReactApplicationContext(application, activity);
        for (ReactPackage reactPackage : host.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
            reactPackage.createViewManagers(reactContext);
        }
    }

    public ReactApplicationContext getReactContext() { return reactContext; }

    public void call(String moduleName, String methodName, Object... args) throws Throwable {
        NativeModule module = modules.get(moduleName);
        for (Method method : module.getClass().getMethods()) {
            // Only the first matching public @ReactMethod is tried, and its arguments are passed
            // as given, without React Native's conversion from JS values.
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                try {
                    method.invoke(module, args);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }
}
