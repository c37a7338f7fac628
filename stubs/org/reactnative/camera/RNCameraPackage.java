// Stand-in for react-native-camera's package (see README): no modules here.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

/**
 * Registers nothing, whereas react-native-camera's package supplies its camera modules and view
 * managers.
 */
public class RNCameraPackage implements ReactPackage {
}
