/*
 * Single-method callback through which PageSnapHelper reports each settled page as a from and to
 * pair of positions.
 */
package app.client.core.common.pager.snap;

/**
 * Told by PageSnapHelper which page the list settled on: from the page it was on before, to the
 * page now shown (the same one when the list settled back where it was).
 */
public interface OnPageChangeListener {
    void onPageChange(int from, int to);
}
