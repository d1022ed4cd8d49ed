/*
 * Frame layout with a thumb view and a hint text; a drag that starts on the thumb may go in any
 * direction. It grows a white ring drawn around the thumb and reports progress. Lifting past a
 * threshold reports onUnlock, otherwise onCancel. The dragState 0/1 scheme and the 10px slop work
 * as in the pull-down view. maxDistance is two thirds of the screen height, and the unlock
 * threshold is two thirds of that.
 */
package com.beldezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlavik.android.fila.R;

import app.ui.display.DisplayUtils;

/**
 * 拖动解锁的view
 */
public class TouchToUnLockView extends FrameLayout {

    public int dragState = 0;
    /**
     * Straight-line distance in pixels from the press point during a drag; it is added to the ring
     * radius and reset to 0 on release.
     */
    public int dragDistance = 0;
    /**
     * For a screen 1920px high this is 1280, making the unlock threshold about 853.3px.
     */
    public float maxDistance = 0;
    public int touchSlop = 10;
    public boolean dragging;
    public float downX;
    public float downY;
    public View thumbView;
    public Paint circlePaint = new Paint();
    /**
     * 22dp plus one pixel, the ring radius when no drag is in progress.
     */
    public int baseRadius = 0;
    public TextView hintText;
    public TouchToUnLockView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TouchToUnLockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TouchToUnLockView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface UnlockListener {

        void onDragStart();

        void onUnlock();

        void onCancel();

        void onProgress(float progress);

    }

    public UnlockListener listener;

    public void setOnTouchToUnlockListener(UnlockListener listener) {
        this.listener = listener;
    }

    public final void initView() {
        // A ViewGroup skips onDraw by default; without this call the ring would never be drawn.
        setWillNotDraw(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_touch_to_unlock, this);
        thumbView = view.findViewById(R.id.image_thumb_view);
        maxDistance = DisplayUtils.getScreenHeight(getContext()) * 2.0f / 3.0f;
        hintText = view.findViewById(R.id.swipe_hint_text);

        baseRadius = DisplayUtils.dp2px(getContext(), 22) + 1;

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(0xffffffff);
    }

    private int getCircleRadius() {
        return baseRadius + dragDistance;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = getCircleRadius();
        // The ring is centred on the thumb's middle in this layout's coordinates.
        float cx = (thumbView.getX() + thumbView.getWidth() / 2);
        float cy = (thumbView.getY() + thumbView.getHeight() / 2);
        canvas.drawCircle(cx, cy, radius, circlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = x;
                downY = y;
                dragState = 0;
                // A press on the thumb shows the hint and consumes the gesture, so later moves and
                // the release arrive here.
                if (isPointOnThumb(downX, downY)) {
                    if (listener != null) {
                        listener.onDragStart();
                    }
                    hintText.setVisibility(VISIBLE);
                    hintText.setText(R.string.swipe_hint_text);
                    return true;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // A gesture that began off the thumb goes to the default FrameLayout handling.
                if (!dragging && !isPointOnThumb(downX, downY)) {
                    return super.onTouchEvent(event);
                }
                int pullX = (int) (x - downX);
                int pullY = (int) (y - downY);
                boolean dragged = Math.abs(pullX) > touchSlop || Math.abs(pullY) > touchSlop;

                if (dragState == 0 && dragged) {
                    dragState = 1;
                    dragging = true;
                }
                if (dragState == 1) {
                    // Direction is ignored: a drag of the same length counts equally whichever way
                    // it goes.
                    dragDistance = distance(downX, downY, x, y);
                    // Redraws so the ring radius follows the new distance.
                    invalidate();

                    if (listener != null) {
                        // The value is clamped to 1; for example, 640 of 1280 gives 0.5.
                        listener.onProgress(dragDistance / maxDistance > 1 ? 1 : dragDistance / maxDistance);
                    }

                    // Uses the same threshold as the release test, so the hint shows whether
                    // lifting now would unlock.
                    if (dragDistance > maxDistance * 2 / 3.0f) {
                        hintText.setText(R.string.hint_text_unlock);

                    } else {
                        hintText.setText(R.string.swipe_hint_text);

                    }

                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // The hint is hidden on every release or cancel, whatever the drag state.
                hintText.setVisibility(GONE);
                if (dragState == 1) {
                    // 处理解锁逻辑
                    if (listener != null) {
                        // The comparison is strictly greater, so a drag exactly at the threshold
                        // reports onCancel.
                        if (dragDistance > maxDistance * 2 / 3.0f) {
                            listener.onUnlock();
                        } else {
                            listener.onCancel();
                        }
                    }
                    dragState = 0;
                    downX = 0;
                    downY = 0;
                    dragDistance = 0;
                    // Redraws after the reset so the ring shrinks back to the base radius.
                    invalidate();
                    return true;

                } else if (dragState == 0) {
                    /**
                     * 没有拖拽状态时，抬起手即取消
                     */
                    if (listener != null) {
                        // A release with no drag in progress, such as a tap on the thumb, reports
                        // cancel and consumes the event.
                        listener.onCancel();
                    }
                    return true;
                }
        }

        return super.onTouchEvent(event);
    }

    public final boolean isPointOnThumb(float x, float y) {
        boolean onImage = false;
        if (x >= thumbView.getX() && x <= thumbView.getX() + thumbView.getWidth()) {
            if (y >= thumbView.getY() && y <= thumbView.getY() + thumbView.getHeight()) {
                onImage = true;
            }
        }
        return onImage;
    }

    /**
     * The Euclidean distance is truncated toward zero; from (0,0) to (300,400) it gives 500.
     */
    public final int distance(float startX, float startY, float endX, float endY) {
        float disX = endX - startX;
        float disY = endY - startY;
        return (int) Math.sqrt(disX * disX + disY * disY);
    }

    public void onUnlocked() {

    }

    public void onReset() {

    }
}
