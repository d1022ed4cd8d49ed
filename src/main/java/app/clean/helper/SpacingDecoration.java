/*
 * Adds fixed item margins given in dp, converted to pixels each time offsets are asked for. With
 * the default span count of 0, every item gets all four margins. With a span count above 0, only
 * items in the first span-count adapter positions get the top margin, so later rows are separated
 * only by the bottom margin of the row above.
 */
package app.clean.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around each item of a list, in dp: left, top, right, bottom. With a span count, the
 * top spacing is given to the first row as well, the items of later rows being spaced by the
 * bottom of the row above.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int spanCount;

    public SpacingDecoration(int left, int top, int right, int bottom) {
        this(left, top, right, bottom, 0);
    }

    public SpacingDecoration(int left, int top, int right, int bottom, int spanCount) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Each margin is dp times density, rounded. For example, 8 dp at density 2.75 gives 22 px.
        float density = view.getResources().getDisplayMetrics().density;
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has position NO_POSITION (-1), and position >= 0 keeps it out of
        // the first row. With spanCount 3, positions 0 to 2 count as the first row, since each row
        // is taken to hold exactly spanCount items.
        boolean firstRow = spanCount > 0 && position >= 0 && position < spanCount;
        outRect.set(Math.round(left * density),
                spanCount == 0 || firstRow ? Math.round(top * density) : 0,
                Math.round(right * density),
                Math.round(bottom * density));
    }
}
