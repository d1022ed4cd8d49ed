package app.scroll;

/**
 * 中断嵌套滑动的回调.
 */

public interface ScrollStopper {

    /**
     * Stop nested scrolling.
     */
    void stopNestedScroll();
}
