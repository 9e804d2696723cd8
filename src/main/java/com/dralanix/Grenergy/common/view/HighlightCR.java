/*
 * Value holder for a highlighted arc: start and sweep angles, a single color, and an optional
 * array of shader colors that stays null unless one is given.
 */
package com.dralanix.Grenergy.common.view;

public class HighlightCR {
    private int mStartAngle;
    private int mSweepAngle;
    private int mColor;
    private int[] mShaderColor;
    /**
     * Leaves both angles and the color at 0 and the shader array null.
     */
    public HighlightCR(){

    }
    public HighlightCR(int startAngle, int sweepAngle, int color) {
        this.mStartAngle = startAngle;
        this.mSweepAngle = sweepAngle;
        this.mColor = color;
        this.mShaderColor = null;
    }

    public HighlightCR(int startAngle, int sweepAngle, int color, int[] shaderColor) {
        this.mStartAngle = startAngle;
        this.mSweepAngle = sweepAngle;
        this.mColor = color;
        this.mShaderColor = shaderColor;
    }


    public int getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(int startAngle) {
        this.mStartAngle = startAngle;
    }

    public int getSweepAngle() {
        return mSweepAngle;
    }

    public void setSweepAngle(int mSweepAngle) {
        this.mSweepAngle = mSweepAngle;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Returns the stored array itself, which setShaderColor keeps as passed, so a caller's later
     * changes to it show up here.
     */
    public int[] getShaderColor() {
        return mShaderColor;
    }

    public void setShaderColor(int[] mShaderColor) {
        this.mShaderColor = mShaderColor;
    }
}
