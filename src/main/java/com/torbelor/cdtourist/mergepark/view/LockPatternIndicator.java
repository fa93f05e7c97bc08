/*
 * Read-only companion to LockPatternView that draws the same 3×3 grid from a list of cells and
 * handles no touches. Selection is tested against LockPatternView.Cell.of, which works because
 * each position has one shared instance.
 */
package com.torbelor.cdtourist.mergepark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torbelor.cdtourist.mergepark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码指示View：3×3的小圆点，已设置手势中的圆点实心显示。
 * 第(row, column)个圆点的圆心为 (宽/3*(column+0.5), 高/3*(row+0.5))。
 */
public class LockPatternIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LockPatternView.Cell> indicatorCells = new ArrayList<LockPatternView.Cell>();

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    /**
     * 显示手势中的圆点
     */
    public void setIndicator(List<LockPatternView.Cell> cells) {
        // Copies the list, so later changes to the caller's list do not alter what is drawn until
        // setIndicator is called again.
        indicatorCells = new ArrayList<LockPatternView.Cell>(cells);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 300×300 view the radius is 33.3 and centres fall at 50, 150 and 250 on each axis.
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = indicatorCells.contains(LockPatternView.Cell.of(row, column));
                paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(selected ? Color.parseColor("#0083fe") : ContextCompat.getColor(getContext(), R.color.gray));
                canvas.drawCircle(getWidth() / 3f * (column + 0.5f), getHeight() / 3f * (row + 0.5f), radius, paint);
            }
        }
    }
}
