/*
 * Maps touches to the cells of an evenly split, padded square. pattern holds the dots in the order
 * drawn, and drawn marks them, so a dot joins at most once per stroke. ACTION_DOWN starts a
 * stroke, moves add dots, ACTION_UP reports the result and ACTION_CANCEL wipes it. onDraw paints
 * the lines first, then a trailing line to the finger while drawing, then the dots on top.
 */
package com.renlavik.android.fila.ui.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which a lock pattern is drawn with one finger. The listener hears the
 * start, each dot added, and the finished pattern when the finger lifts.
 */
public class LockPatternView extends View {

    public static final int SIZE = 3;

    /** One dot of the grid; plain fields, so a pattern can be stored (Paper) and read back. */
    public static class Cell {
        public int row;
        public int column;

        public Cell() {
        }

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * drawn[row][column] mirrors pattern. clearPattern clears both together, and addCell sets both
     * together.
     */
    private final boolean[][] drawn = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    /**
     * True only between a down and the following up or cancel; moves outside that span are
     * ignored.
     */
    private boolean inProgress;
    /**
     * Holds the last touch point, which onDraw uses for the trailing line.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(0xFF1E88E5);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Takes the drawn pattern off the grid. */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        inProgress = false;
        invalidate();
    }

    private float cellWidth() {
        // The width inside the padding, split into three. For example, 330 wide with 15 padding on
        // each side gives 100 per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * column + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * row + cellHeight() / 2;
    }

    /** The dot under (x, y), within a third of a cell from its centre, or null. */
    private Cell hitCell(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        // x and y themselves are checked against the padding because the int cast truncates toward
        // zero. A touch slightly left of the padding would otherwise give column 0.
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= SIZE || row >= SIZE) {
            return null;
        }
        // Only touches near a dot's centre count, so a finger can pass between dots without taking
        // them. With 100-pixel cells the radius is about 33.
        float radius = Math.min(cellWidth(), cellHeight()) / 3;
        if (Math.abs(x - centerX(column)) > radius || Math.abs(y - centerY(row)) > radius) {
            return null;
        }
        return new Cell(row, column);
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A dot passed over on the way between two others is taken too.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // A jump of two in one direction, with 0 or 2 in the other, passes exactly one dot,
            // either straight across or along the long diagonal. For example, (0,0) to (2,2) adds
            // (1,1) first if it is not drawn yet. A move such as (0,0) to (1,2) adds nothing
            // extra.
            if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
                int row = last.row + dr / 2;
                int column = last.column + dc / 2;
                if (!drawn[row][column]) {
                    drawn[row][column] = true;
                    pattern.add(new Cell(row, column));
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // Listeners get a copy, so keeping or changing it does not touch the view's own list.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        Cell cell = hitCell(touchX, touchY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every stroke starts empty: the old pattern is dropped, and onPatternCleared
                // fires before onPatternStart.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                if (cell != null) {
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A dot already in the pattern is passed over without being added again.
                if (inProgress && cell != null && !drawn[cell.row][cell.column]) {
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    // A stroke that touched no dot ends without calling onPatternDetected.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
        }
        // The view redraws on every event, so the trailing line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is square at the smaller measured side. If that side is zero, the larger side
        // is used instead.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (side == 0) {
            side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots scale with the cell. With 100-pixel cells a dot has radius 12.5, or 18.75 once
        // drawn, and lines are 6.25 wide.
        float dot = Math.min(cellWidth(), cellHeight()) / 8;
        linePaint.setStrokeWidth(dot / 2);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        // The dots are painted after the lines so that they sit on top of them.
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                dotPaint.setColor(drawn[row][column] ? 0xFF1E88E5 : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), drawn[row][column] ? dot * 1.5f : dot, dotPaint);
            }
        }
    }
}
