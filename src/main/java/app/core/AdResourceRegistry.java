/*
 * Builds a new map from each CpApp to an instance of its resourceClass, made through the
 * no-argument constructor. Nothing is cached, so every call makes new instances.
 */
package app.core;

import com.minovex.cp.common.AdObjectProvider;

import java.util.HashMap;
import java.util.Map;

public class AdResourceRegistry {

    /**
     * Creates each CpApp's resourceClass by reflection. Apps whose class is not in this build, or
     * cannot be created, are left out.
     */
    public static Map<CpApp, AdObjectProvider> loadAll() {
        Map<CpApp, AdObjectProvider> resources = new HashMap<>();
        for (CpApp app : CpApp.values()) {
            try {
                Class<?> clazz = Class.forName(app.getResourceClass());
                resources.put(app, (AdObjectProvider) clazz.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException ignored) {
            } catch (Exception e) {
                // Only a class that is present but fails is logged: its no-argument constructor is
                // missing or throws, or it is not an AdObjectProvider. An absent class is skipped
                // silently.
                DebugLog.logInfo("AdResourceRegistry", "skip " + app + ": " + e);
            }
        }
        return resources;
    }
}
