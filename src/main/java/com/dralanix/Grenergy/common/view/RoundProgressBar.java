/*
 * Draws a ring a tenth of the view's smaller side thick: a full track circle first, then a
 * progress arc from the top. The values come from the MainDrawA passed to maindraw, and
 * setProgress writes into that same object.
 */
package com.dralanix.Grenergy.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A ring that fills clockwise from the top with the progress of its MainDrawA (the battery level).
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private MainDrawA mDraw = new MainDrawA();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void maindraw(MainDrawA draw) {
        mDraw = draw;
        invalidate();
    }

    public void setProgress(int progress) {
        mDraw.setProgress(progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 300 view the stroke is 20 pixels.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        // The stroke is centred on the oval, so insetting by a whole stroke keeps it inside the
        // view.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        List<Integer> colors = mDraw.getColorArray();
        // Cleared so the track isn't painted with the gradient left from the last draw.
        mPaint.setShader(null);
        mPaint.setColor(colors.isEmpty() ? Color.DKGRAY : colors.get(0));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        if (colors.size() >= 3) {
            mPaint.setShader(new SweepGradient(mOval.centerX(), mOval.centerY(), colors.get(1), colors.get(2)));
        } else {
            mPaint.setColor(Color.WHITE);
        }
        // -90 degrees is twelve o'clock, so progress 40 of 100 sweeps 144 degrees clockwise from
        // there.
        canvas.drawArc(mOval, -90, 360f * mDraw.getProgress() / mDraw.getMax(), false, mPaint);
    }
}
