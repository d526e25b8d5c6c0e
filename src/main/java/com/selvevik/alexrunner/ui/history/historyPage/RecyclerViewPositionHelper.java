package com.selvevik.alexrunner.ui.history.historyPage;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reads item count and first/last visible adapter positions from a RecyclerView's layout manager,
 * whatever kind of layout manager it has.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView recyclerView;
    private final RecyclerView.LayoutManager layoutManager;

    /**
     * The layout manager is read once here. One set on the RecyclerView later is not seen, so
     * create a new helper after changing it.
     */
    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /** Items of the adapter, including any loading row; 0 without a layout manager. */
    public int getItemCount() {
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /** Adapter position of the first child at least partly on screen, or -1 when none is laid out. */
    public int findFirstVisibleItemPosition() {
        View child = findOneVisibleChild(0, childCount(), 1);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    /** Adapter position of the last child at least partly on screen, or -1 when none is laid out. */
    public int findLastVisibleItemPosition() {
        // Walks backward: with 5 children it checks indices 4, 3, 2, 1, 0 and stops at -1.
        View child = findOneVisibleChild(childCount() - 1, -1, -1);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    private int childCount() {
        return layoutManager == null ? 0 : layoutManager.getChildCount();
    }

    private View findOneVisibleChild(int fromIndex, int toIndex, int step) {
        if (layoutManager == null)
            return null;
        // A vertically scrolling manager compares top and bottom edges; anything else compares
        // left and right.
        OrientationHelper helper = layoutManager.canScrollVertically()
                ? OrientationHelper.createVerticalHelper(layoutManager)
                : OrientationHelper.createHorizontalHelper(layoutManager);
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        // The != test lets one loop run forward (step 1) or backward (step -1). With no children,
        // both callers pass equal bounds (0,0 or -1,-1) and the loop never runs.
        for (int i = fromIndex; i != toIndex; i += step) {
            View child = layoutManager.getChildAt(i);
            // A partly visible child counts. For a padded area of 0..1000, a child at -50..40
            // matches, but one at 1000..1100 does not.
            if (helper.getDecoratedStart(child) < end && helper.getDecoratedEnd(child) > start)
                return child;
        }
        return null;
    }
}
