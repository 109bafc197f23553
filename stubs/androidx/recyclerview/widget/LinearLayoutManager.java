// Replacement for androidx.recyclerview's LinearLayoutManager (recyclerview is not served here): it
// places the RecyclerView's item views in one row or column, each with its decorations' offsets.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private final int orientation;
    private final boolean reverseLayout;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // The context is ignored and the orientation is not checked. The real class throws
        // IllegalArgumentException for a bad value; here any value but HORIZONTAL lays out
        // vertically.
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    @Override
    void measure(RecyclerView parent, int widthSpec, int heightSpec) {
        boolean horizontal = orientation == RecyclerView.HORIZONTAL;
        int along = 0;
        int across = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect o = parent.itemOffsets(child);
            // The list runs on without limit along its orientation, as a scrolling list would.
            int unlimited = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            parent.measureItem(child, horizontal ? unlimited : widthSpec, horizontal ? heightSpec : unlimited,
                    o.left + o.right, o.top + o.bottom);
            int w = child.getMeasuredWidth() + o.left + o.right;
            int h = child.getMeasuredHeight() + o.top + o.bottom;
            along += horizontal ? w : h;
            across = Math.max(across, horizontal ? h : w);
        }
        int padW = parent.getPaddingLeft() + parent.getPaddingRight();
        int padH = parent.getPaddingTop() + parent.getPaddingBottom();
        parent.setMeasured(View.resolveSize((horizontal ? along : across) + padW, widthSpec),
                View.resolveSize((horizontal ? across : along) + padH, heightSpec));
    }

    @Override
    void layout(RecyclerView parent) {
        boolean horizontal = orientation == RecyclerView.HORIZONTAL;
        int x = parent.getPaddingLeft();
        int y = parent.getPaddingTop();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            // Reversing only swaps the order; the real class fills from the far end instead.
            View child = parent.getChildAt(reverseLayout ? count - 1 - i : i);
            Rect o = parent.itemOffsets(child);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x + o.left, y + o.top, x + o.left + w, y + o.top + h);
            if (horizontal) {
                x += o.left + w + o.right;
            } else {
                y += o.top + h + o.bottom;
            }
        }
    }
}
