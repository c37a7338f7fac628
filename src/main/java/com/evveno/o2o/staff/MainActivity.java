/*
 * When the navigation activity is destroyed, requests garbage collection and then ends the whole
 * process.
 */
package com.evveno.o2o.staff;

import com.reactnativenavigation.NavigationActivity;

public class MainActivity extends NavigationActivity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        System.exit(0);
    }
}
