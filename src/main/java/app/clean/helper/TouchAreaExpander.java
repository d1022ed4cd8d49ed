/*
 * Enlarges a view's touch area by 50 pixels on each side by giving its parent a TouchDelegate
 * built around the view's hit rectangle.
 */
package app.clean.helper;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchAreaExpander {

    public static void expandTouchArea(final View view) {
        // getHitRect gives the right area only after layout, so calling this before the view is
        // laid out expands an empty rectangle.
        final Rect rect = new Rect();
        // 获取视图在父视图坐标系中的点击区域
        view.getHitRect(rect);
        // 向上下左右各扩展50像素
        rect.top -= 50;
        rect.bottom += 50;
        rect.left -= 50;
        rect.right += 50;
        // 得到父视图
        final View parentView = (View) view.getParent();
        // 利用父视图触摸委托，设置子视图可触摸区域
        final TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // A parent holds just one TouchDelegate, so expanding a second child of the same parent
        // replaces the first one's expansion.
        parentView.setTouchDelegate(touchDelegate);
    }

}
