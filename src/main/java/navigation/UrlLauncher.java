/*
 * Starts a VIEW intent for a url, pinned to the channel's package when that package is installed.
 * When nothing can open the url, it logs instead of throwing.
 */
package navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.channel.Channel;
import app.core.DebugLog;

public class UrlLauncher {

    /**
     * Opens the url in a new task: in the channel's browser when it is installed, else in any
     * browser.
     */
    public static void openUrl(Context context, String url, Channel channel) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because context need not be an activity; starting an activity from a non-activity
        // context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null channel, or a package that is not found, leaves the choice of app to the system;
        // the intent is pinned only once getPackageInfo has found the package.
        if (channel != null && isInstalled(context, channel.getPackageName())) {
            intent.setPackage(channel.getPackageName());
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The exception is swallowed, so the caller gets no sign that the url stayed unopened.
            DebugLog.logInfo("UrlLauncher", "no browser for " + url);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // On Android 11 and later, a package hidden by package visibility rules also throws
            // NameNotFoundException here, so it counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
