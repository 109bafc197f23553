// Replacement for androidx.appcompat's AppCompatActivity (appcompat is not served here): the
// project's screens call only Activity's own members, so it hands everything on to Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * No support action bar or appcompat theme handling, unlike the real class.
 */
public class AppCompatActivity extends Activity {
}
