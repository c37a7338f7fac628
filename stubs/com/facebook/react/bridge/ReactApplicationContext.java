// Stand-in for React Native's ReactApplicationContext (see README): the JS side registers its JS modules.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    private final Activity currentActivity;
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();

    public ReactApplicationContext(Context base, Activity currentActivity) {
        super(base);
        this.currentActivity = currentActivity;
    }

    public Activity getCurrentActivity() { return currentActivity; }

    /**
     * An unregistered type gives null in this stub, whereas React Native hands back a proxy for
     * any JS module interface.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) { return type.cast(jsModules.get(type)); }

    public <T extends JavaScriptModule> void registerJSModule(Class<T> type, T module) { jsModules.put(type, module); }
}
