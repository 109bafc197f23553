/*
 * Reads the app's package name and version once, at construction. Each toJson call then adds the
 * device brand, model, OS release and the current default locale, giving the body the token upload
 * posts.
 */
package pushdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The app and device that a token belongs to, sent with it to the push server.
 */
public class RequestData {
    private final String mPackageName;
    private final String mVersionName;
    private final long mVersionCode;

    public RequestData(Context context) {
        mPackageName = context.getPackageName();
        // These defaults stand when the package lookup fails, so an empty version name and version
        // code 0 are sent rather than construction aborting.
        String versionName = "";
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(mPackageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mVersionName = versionName;
        mVersionCode = versionCode;
    }

    public JSONObject toJson() throws JSONException {
        // The locale is read on every call, so a language change after construction shows up in
        // the next upload.
        Locale locale = Locale.getDefault();
        return new JSONObject()
                .put("app", mPackageName)
                .put("version", mVersionName)
                .put("version_code", mVersionCode)
                .put("device_brand", Build.BRAND)
                .put("device_model", Build.MODEL)
                .put("os_version", Build.VERSION.RELEASE)
                .put("language", locale.getLanguage())
                .put("country", locale.getCountry());
    }
}
