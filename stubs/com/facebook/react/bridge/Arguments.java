// Stand-in for React Native's Arguments (see README): a map is a plain Java map, readable and writable.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
    public static WritableMap createMap() {
        // Gives a plain Java map here, whereas React Native's createMap gives a natively backed
        // map.
        return new JavaOnlyMap();
    }

    public static class JavaOnlyMap extends HashMap<String, Object> implements ReadableMap, WritableMap {
        public boolean hasKey(String name) { return containsKey(name); }

        public boolean getBoolean(String name) { return (Boolean) get(name); }

        public int getInt(String name) { return ((Number) get(name)).intValue(); }

        public String getString(String name) { return (String) get(name); }

        public void putInt(String key, int value) { put(key, value); }

        public void putDouble(String key, double value) { put(key, value); }

        public void putString(String key, String value) { put(key, value); }

        public void putMap(String key, WritableMap value) { put(key, value); }
    }
}
