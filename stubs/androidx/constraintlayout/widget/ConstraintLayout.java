// Replacement for androidx ConstraintLayout (Google's Maven can't be reached): the project's
// layouts use it as a plain container, so it hands the layout on to FrameLayout (children placed
// by layout_gravity and margins; constraint attributes are not read).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Lacks the real ConstraintLayout(Context) constructor.
 */
public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
