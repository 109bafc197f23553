/*
 * Holds objects by key under a lock on the map. take returns the entry and removes it, so a second
 * take of the same key gives null.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class TempStore {

    private static final Map<String, Object> store = new HashMap<>();

    public static void put(String key, Object value) {
        synchronized (store) {
            store.put(key, value);
        }
    }

    public static Object take(String key) {
        synchronized (store) {
            return store.remove(key);
        }
    }

}
