/*
 * Frame layout that inflates a pull image and lets the user drag it vertically; releasing a drag
 * plays a bounce, then reports onTriggered or onCancel. Releasing without a drag plays a different
 * bounce, then reports onBounceEnd. Touch handling moves from dragState 0 (pressed, still inside
 * the slop) to 1 (dragging). The animating flag swallows all touch input until the running
 * animation ends. The listener gets onPressDown on a press over the image and onPull on each drag
 * move.
 */
package com.beldezo.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlavik.android.fila.R;

import app.ui.display.DisplayUtils;
import app.common.anim.SimpleAnimatorListener;

/**
 * 下拉弹性回弹的view
 */
public class TouchPullDownView extends FrameLayout {

    /**
     * 0 means idle or still within the slop, 1 means a drag is in progress; every ACTION_DOWN
     * resets it to 0.
     */
    public int dragState = 0;
    public float pullDistance = 0;
    public float maxPull = 0;
    /**
     * Slop in raw pixels, not scaled by density.
     */
    public int touchSlop = 10;
    public boolean dragStarted;
    public ImageView pullImage;
    public float downX;
    public float downY;
    /**
     * Set when either animation starts and cleared in its onAnimationEnd; while true, onTouchEvent
     * consumes events without acting on them.
     */
    public boolean animating;

    public TouchPullDownView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TouchPullDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TouchPullDownView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface PullDownListener {

        //开始拖动
        void onPressDown();

        //拖动回弹结束
        void onTriggered();

        //取消拖动
        void onCancel();

        void onBounceEnd();

        void onPull(float progress);

    }

    public PullDownListener pullListener;

    public void setOnTouchPullDownListener(PullDownListener listener) {
        this.pullListener = listener;
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_layout, this);
        pullImage = view.findViewById(R.id.pull_of_image);
        // 240dp in pixels, for example 720px at density 3; it caps how far the image is moved and
        // is the divisor for onPull progress.
        maxPull = DisplayUtils.dp2px(getContext(), 240);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        }
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragStarted = false;
                downX = x;
                downY = y;
                dragState = 0;
                // Only a press inside the image's current bounds is consumed, which is what routes
                // the following move and up events back here.
                if (isPointOnImage(downX, downY)) {
                    if (pullListener != null) {
                        pullListener.onPressDown();
                    }
                    return true;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // A gesture that began outside the image goes to the default FrameLayout handling.
                if (!dragStarted && !isPointOnImage(downX, downY)) {
                    return super.onTouchEvent(event);
                }
                int pullX = (int) (x - downX);
                int pullY = (int) (y - downY);
                // Moving past the slop on either axis starts the drag, but only the vertical
                // offset moves the image.
                boolean dragged = Math.abs(pullX) > touchSlop || Math.abs(pullY) > touchSlop;

                if (dragState == 0 && dragged) {
                    dragState = 1;
                    dragStarted = true;
                }
                if (dragState == 1) {
                    // pullY is signed, so an upward move gives a negative distance; the image
                    // follows any value below maxPull and stays where it was last set once the
                    // pull reaches it.
                    pullDistance = (int) pullY;
                    if (pullDistance < maxPull) {
                        pullImage.setTranslationY(pullDistance);
                    }

                    if (pullListener != null) {
                        // Progress is not clamped: with maxPull 720 a pull of 360 gives 0.5, 900
                        // gives 1.25, and an upward pull gives a negative value.
                        pullListener.onPull(pullDistance / maxPull);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragState == 1) {
                    // The distance is clamped to maxPull, and the fields are reset right after,
                    // since the animator already holds its own keyframe values.
                    animateRelease(pullDistance < maxPull ? pullDistance : maxPull);
                    dragState = 0;
                    downX = 0;
                    downY = 0;
                    pullDistance = 0;
                    return true;

                } else if (dragState == 0) {
                    /**
                     * 没有拖拽状态时，抬起手回弹
                     */
                    playResetAnimation();
                }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 回弹动画
     */
    public final void animateRelease(float maxPull) {
        // The parameter shadows the field, so maxPull here is the release distance; for 300px the
        // keyframes are 300, -150, 0, 75, 0, -37.5, 0 over 500ms, ending at rest.
        animating = true;
        ObjectAnimator anim = ObjectAnimator.ofFloat(pullImage, View.TRANSLATION_Y, maxPull, -maxPull / 2, 0, maxPull / 4, 0, -maxPull / 8, 0);
        anim.setRepeatCount(0);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                animating = false;
                if (pullListener != null) {
                    // The threshold is 20dp on the clamped release distance, 60px at density 3;
                    // short or upward pulls report onCancel instead.
                    if (maxPull > DisplayUtils.dp2px(getContext(), 20)) {
                        pullListener.onTriggered();

                    } else {
                        pullListener.onCancel();
                    }

                }
            }
        });
        anim.start();
    }

    public final void playResetAnimation() {
        animating = true;
        // The keyframes start and end at 0, so the image always returns to rest; only the first
        // overshoot is converted from dp.
        ObjectAnimator anim = ObjectAnimator.ofFloat(pullImage, View.TRANSLATION_Y, 0, DisplayUtils.dp2px(getContext(), 80), -80, 0, 40, 0, -20, 0);
        anim.setRepeatCount(0);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                animating = false;
                if (pullListener != null) {
                    pullListener.onBounceEnd();

                }
            }
        });
        anim.start();
    }

    /**
     * Bounds are inclusive and in parent coordinates; getX and getY include the current
     * translation, so the hit area follows the image.
     */
    public final boolean isPointOnImage(float x, float y) {
        boolean onImage = false;
        if (x >= pullImage.getX() && x <= pullImage.getX() + pullImage.getWidth()) {
            if (y >= pullImage.getY() && y <= pullImage.getY() + pullImage.getHeight()) {
                onImage = true;
            }
        }
        return onImage;
    }
}
