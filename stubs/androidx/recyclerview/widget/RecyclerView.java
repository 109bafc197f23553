// Replacement for androidx.recyclerview's RecyclerView (recyclerview is not served here), with the
// members the project calls: it creates and binds one view per adapter item, rebinds them all on
// notifyDataSetChanged, and lets its LayoutManager place them with the decorations' offsets.
// No scrolling and one view type only: the project's lists are short.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            // Each adapter keeps a single back-reference, so giving it to a second RecyclerView
            // leaves the first without updates. The real adapter notifies every list it is
            // attached to.
            adapter.recyclerView = this;
        }
        bindAll();
    }

    /** Binds every item anew, reusing the holders already made and creating the missing ones. */
    @SuppressWarnings("unchecked")
    void bindAll() {
        // Every change removes and re-adds all item views. The real class recycles views and binds
        // only the visible items.
        removeAllViews();
        Adapter<ViewHolder> a = (Adapter<ViewHolder>) adapter;
        int count = a == null ? 0 : a.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                holders.add(a.onCreateViewHolder(this, 0));
            }
            ViewHolder holder = holders.get(i);
            a.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
        requestLayout();
        invalidate();
    }

    /** The decorations' offsets for one child, summed. */
    Rect itemOffsets(View child) {
        Rect sum = new Rect();
        Rect one = new Rect();
        for (ItemDecoration decor : decorations) {
            one.setEmpty();
            decor.getItemOffsets(one, child, this, state);
            sum.left += one.left;
            sum.top += one.top;
            sum.right += one.right;
            sum.bottom += one.bottom;
        }
        return sum;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layoutManager == null) {
            setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
            return;
        }
        layoutManager.measure(this, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            layoutManager.layout(this);
        }
    }

    // Gives the LayoutManager, which lives in this package, access to the protected measuring calls.
    void measureItem(View child, int widthSpec, int heightSpec, int usedWidth, int usedHeight) {
        LayoutParams lp = child.getLayoutParams();
        child.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + usedWidth, lp.width),
                getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + usedHeight, lp.height));
    }

    void setMeasured(int width, int height) {
        setMeasuredDimension(width, height);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    public abstract static class LayoutManager {
        abstract void measure(RecyclerView parent, int widthSpec, int heightSpec);

        abstract void layout(RecyclerView parent);
    }
}
