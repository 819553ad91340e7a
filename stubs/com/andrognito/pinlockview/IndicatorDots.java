// Stand-in for PinLockView's IndicatorDots (com.andrognito.pinlockview): one dot per PIN digit,
// filled for each digit typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorType;
    private int pinLength = 4;
    private int filled;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0: all pinLength dots show, the typed ones filled; any other type shows only typed dots. */
    public void setIndicatorType(int type) {
        this.indicatorType = type;
        invalidate();
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        invalidate();
    }

    void updateDot(int filled) {
        this.filled = filled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = indicatorType == 0 ? pinLength : filled;
        float radius = getHeight() / 3f;
        float step = radius * 4;
        float left = (getWidth() - step * (count - 1)) / 2;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 4);
        for (int i = 0; i < count; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
