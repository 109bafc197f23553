/*
 * Ad screen contract: supplies a layout id and shows itself inside an activity.
 */
package ad.image;

import android.app.Activity;

public interface AdViewer {
    int getLayoutId();

    boolean show(Activity activity);
}
