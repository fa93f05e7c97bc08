/*
 * Turns a touch gesture into an ordered list of cells: touch events record the finger position and
 * select cells, and onDraw paints circles, connecting lines and a trailing line to the finger. The
 * listener hears onPatternStart at the first selected cell and onPatternComplete with a copy of
 * the cells when the finger lifts. Callers can recolour the result with setPattern and schedule
 * clearPatternRunnable, which resets both the cells and the mode.
 */
package com.torbelor.cdtourist.mergepark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbelor.cdtourist.mergepark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势解锁View：3×3的圆点，手指经过的圆点依次选中并连线。
 * 第(row, column)个圆点的圆心为 (宽/3*(column+0.5), 高/3*(row+0.5))，半径为 min(宽, 高)/9。
 */
public class LockPatternView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in selection order, which is both the line order in onDraw and the order passed to
     * onPatternComplete.
     */
    private final List<Cell> selectedCells = new ArrayList<Cell>();//已选中的圆点
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener onPatternListener;
    private boolean patternInProgress = false;//手指是否正在绘制
    private float touchX, touchY;//手指当前位置

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            selectedCells.clear();
            displayMode = DisplayMode.DEFAULT;
            invalidate();
        }
    };

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * 以指定模式的颜色重绘当前手势
     */
    public void setPattern(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * 延迟清除手势
     */
    public void postClearPatternRunnable(long delay) {
        // Posting again before the first run schedules a second run;
        // removePostClearPatternRunnable cancels every pending one.
        postDelayed(clearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards the previous pattern and any ERROR colouring, even while a
                // delayed clear is still pending.
                selectedCells.clear();
                displayMode = DisplayMode.DEFAULT;
                patternInProgress = true;
                selectCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                patternInProgress = false;
                if (!selectedCells.isEmpty()) {
                    // onPatternListener must be set before touches arrive; the copy keeps the
                    // reported list intact when a later touch clears selectedCells.
                    onPatternListener.onPatternComplete(new ArrayList<Cell>(selectedCells));
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, which is what makes the MOVE and UP events reach this
        // view.
        return true;
    }

    /**
     * 手指进入某个未选中圆点的圆内时选中它
     */
    private void selectCellAt(float x, float y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                Cell cell = Cell.of(row, column);
                // Cell spacing on each axis is at least three radii, so in a non-empty view
                // circles never overlap and one call adds at most one cell; in a 300×300 view a
                // touch at (170, 170) is 28.3 from (150, 150), within 33.3, and selects cell (1,
                // 1).
                if (!selectedCells.contains(cell) && Math.hypot(x - centerX(column), y - centerY(row)) <= radius()) {
                    selectedCells.add(cell);
                    // The list is emptied on every DOWN, so size 1 marks the first cell of a
                    // gesture, even when the finger lands outside all cells and reaches one later.
                    if (selectedCells.size() == 1) {
                        onPatternListener.onPatternStart();
                    }
                }
            }
        }
    }

    private float centerX(int column) {
        return getWidth() / 3f * (column + 0.5f);
    }

    private float centerY(int row) {
        return getHeight() / 3f * (row + 0.5f);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.ERROR
                ? ContextCompat.getColor(getContext(), R.color.red) : Color.parseColor("#0083fe");
        //圆点
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = selectedCells.contains(Cell.of(row, column));
                paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(selected ? color : ContextCompat.getColor(getContext(), R.color.gray));
                canvas.drawCircle(centerX(column), centerY(row), radius(), paint);
            }
        }
        //连线
        paint.setColor(color);
        // Each pair of consecutive selections gets one segment, so n selected cells draw n - 1
        // lines.
        for (int i = 1; i < selectedCells.size(); i++) {
            Cell from = selectedCells.get(i - 1);
            Cell to = selectedCells.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()), centerY(to.getRow()), paint);
        }
        if (patternInProgress && !selectedCells.isEmpty()) {
            Cell last = selectedCells.get(selectedCells.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, paint);
        }
    }

    /**
     * 圆点，每个位置只有一个实例，所以可直接比较
     */
    public static class Cell {
        /**
         * Filled once in the static block; Cell does not override equals, so list contains checks
         * rely on these shared instances.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Row and column must each be 0 to 2; other values throw
            // ArrayIndexOutOfBoundsException.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> cells);
    }
}
