// Stand-in for react-native-navigation's NavigationActivity (see README): it starts the React host.
package com.reactnativenavigation;

import android.app.Activity;
import android.os.Bundle;

public class NavigationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((NavigationApplication) getApplication()).getReactGateway().onActivityCreated(this);
    }
}
