/*
 * Draws a grey background arc, then each highlight over it in list order, so later highlights
 * cover earlier ones. One Paint is reused and reset for every arc.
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

import java.util.ArrayList;
import java.util.List;

/**
 * The speedometer: a 270-degree dial from 135 degrees, with its highlighted arcs (HighlightCR: start,
 * sweep, colour, or shader colours) drawn over it.
 */
public class DashboardView extends View {

    private static final int START_ANGLE = 135;
    private static final int SWEEP_ANGLE = 270;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Held as the list passed in, so each redraw reads its current contents.
     */
    private List<HighlightCR> mHighlights = new ArrayList<>();

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setStripeHighlightColorAndRange(List<HighlightCR> highlights) {
        mHighlights = highlights;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is a twelfth of the shorter side thick, and the oval is inset by a whole stroke.
        // A 240 px square gives a stroke of 20 and an oval from 20 to 220.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Otherwise a shader left by the last highlight of the previous draw would paint the
        // background arc.
        mPaint.setShader(null);
        mPaint.setColor(Color.DKGRAY);
        // Angles run clockwise from three o'clock, so the dial runs from 135 round to 45 degrees
        // with its gap at the bottom.
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        for (HighlightCR highlight : mHighlights) {
            int[] shader = highlight.getShaderColor();
            if (shader != null && shader.length > 1) {
                // With null positions the colours spread evenly around the whole circle, starting
                // from the three o'clock line, not along the highlight's own arc.
                mPaint.setShader(new SweepGradient(mOval.centerX(), mOval.centerY(), shader, null));
            } else {
                // A shader array of one colour or none falls back to the plain colour.
                mPaint.setShader(null);
                mPaint.setColor(highlight.getColor());
            }
            canvas.drawArc(mOval, highlight.getStartAngle(), highlight.getSweepAngle(), false, mPaint);
        }
    }
}
