/*
 * Configures the React Native navigation application: it builds a gateway whose host loads the
 * JavaScript entry module "index" and registers the native packages listed below, always in
 * non-debug mode because isDebug returns false.
 */
package com.evveno.o2o.staff;

import android.support.annotation.Nullable;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.facebook.react.ReactPackage;
import com.evveno.o2o.staff.rn.amap.location.RCTAMapLocationPackage;
import com.evveno.o2o.staff.rn.exceptionhandler.ExceptionHandlerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactnativenavigation.NavigationApplication;
import com.reactnativenavigation.react.NavigationReactNativeHost;
import com.reactnativenavigation.react.ReactGateway;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends NavigationApplication {

  @Override
  protected ReactGateway createReactGateway() {
    // The host takes its package list from createAdditionalReactPackages; the anonymous subclass
    // overrides only the name of the JavaScript entry module.
    NavigationReactNativeHost host = new NavigationReactNativeHost(this, isDebug(), createAdditionalReactPackages()) {
        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };
    return new ReactGateway(this, isDebug(), host);
  }

  @Nullable
  @Override
  public List<ReactPackage> createAdditionalReactPackages() {
    // Each package exposes its native modules to JavaScript; the location and exception-handler
    // packages come from this app's own rn package.
    return Arrays.<ReactPackage>asList(
            new RCTAMapLocationPackage(),
            new RNCameraPackage(),
            new ExceptionHandlerPackage(),
            new RNDeviceInfo(),
            new RNFetchBlobPackage()
    );
  }

  @Override
  public boolean isDebug() {
      // Hard-coded false, so both the gateway and the host are created in non-debug mode whatever
      // the build type.
      return false;
  }
}
