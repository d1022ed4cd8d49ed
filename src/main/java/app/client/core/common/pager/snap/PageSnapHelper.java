/*
 * Extends PagerSnapHelper with page-change reports. Attaching adds a scroll listener that reports
 * whenever scrolling goes idle, and a child-attach listener that reports once after the first
 * layout. Both go through reportPage, which finds the centred snap view, compares its position
 * with currentPage, and tells the listener. A report is made even when the page did not change,
 * with from equal to to.
 */
package app.client.core.common.pager.snap;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a RecyclerView one page at a time and reports the page it settles on: after the first
 * layout, and each time a scroll comes to rest.
 */
public class PageSnapHelper extends PagerSnapHelper {

    public OnPageChangeListener listener;
    public RecyclerView recyclerView;
    /**
     * Stays NO_POSITION until the first report; that report then passes the same page as both from
     * and to.
     */
    public int currentPage = RecyclerView.NO_POSITION;
    /**
     * Set by the first child attach and never cleared, so the report after the first layout
     * happens only once for this helper.
     */
    public boolean firstReported;

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // super throws IllegalStateException if the RecyclerView already has an OnFlingListener.
        // Calling it first means the listeners below are only added once that check passes.
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A null RecyclerView removes the snapping, and no listeners are added.
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Reporting only at idle means a fling produces one report where it ends, not one
                // per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportPage();
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (!firstReported) {
                    firstReported = true;
                    // The first child attaches during layout, before its siblings are placed.
                    // Posting lets findSnapView run after the layout pass has finished.
                    recyclerView.post(() -> reportPage());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * Uses the view PagerSnapHelper would snap to, the child closest to the centre, and reports
     * its position. Without a layout manager or any children, nothing is reported and currentPage
     * is kept.
     */
    public final void reportPage() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int page = layoutManager.getPosition(snapView);
        // For example, the first report on page 0 gives (0, 0). Settling on page 2 afterwards
        // gives (0, 2) and sets currentPage to 2.
        int from = currentPage == RecyclerView.NO_POSITION ? page : currentPage;
        currentPage = page;
        if (listener != null) {
            listener.onPageChange(from, page);
        }
    }
}
