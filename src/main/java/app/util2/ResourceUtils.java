/*
 * Converts between resource ids and resource names through the context's Resources, returning null
 * or 0 instead of throwing.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

public class ResourceUtils {
    public static String getResourceName(Context context, int id) {
        String resourceName = null;
        try {
            resourceName = context.getResources().getResourceName(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resourceName;
    }

    public static int getResourceId(Context context, String resourceString) {
        if (TextUtils.isEmpty(resourceString)) {
            return 0;
        }
        int id = 0;
        try {
            // Expected form: "package:type/name"
            String[] packageAndRest = resourceString.split(":", 2);
            // Input such as pkg:drawable/icon gives package pkg, type drawable and name icon.
            // Input with no colon or no slash throws an index error here, which is caught and
            // yields 0.
            String[] typeAndName = packageAndRest[1].split("/", 2);
            String packageName = packageAndRest[0];
            String type = typeAndName[0];
            String name = typeAndName[1];
            // getIdentifier gives 0 when no such resource exists.
            id = context.getResources().getIdentifier(name, type, packageName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return id;
    }

}
