package app.scroll;

/**
 * 按编号中断嵌套滑动的回调.
 */

public interface IndexedScrollStopper extends ScrollStopper {

    /**
     * 停止指定编号的嵌套滚动.
     *
     * @param nestedId    scroll id of nested view.
     */
    void stopNestedScroll(int nestedId);
}
