// Stand-in for react-native-navigation's React host (see README): the packages that JS may reach.
package com.reactnativenavigation.react;

import android.app.Application;

import com.facebook.react.ReactPackage;

import java.util.List;

public abstract class NavigationReactNativeHost {
    private final List<ReactPackage> packages;

    /**
     * Keeps only the packages; the application and isDebug are ignored here.
     */
    public NavigationReactNativeHost(Application application, boolean isDebug, List<ReactPackage> packages) {
        this.packages = packages;
    }

    public List<ReactPackage> getPackages() { return packages; }

    protected abstract String getJSMainModuleName();
}
