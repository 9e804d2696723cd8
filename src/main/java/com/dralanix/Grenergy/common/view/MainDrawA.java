package com.dralanix.Grenergy.common.view;

import java.util.ArrayList;
import java.util.List;

/**
 * What RoundProgressBar draws: its colours (the track, then the start and end of the progress
 * gradient), the progress and its maximum.
 */
public class MainDrawA {
    private final List<Integer> colorArray = new ArrayList<>();
    private int progress;
    private int max = 100;

    public List<Integer> getColorArray() {
        return colorArray;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
