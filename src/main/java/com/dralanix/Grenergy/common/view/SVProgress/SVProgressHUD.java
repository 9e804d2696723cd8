/*
 * Builds a rounded dark box holding either a spinner or a coloured status text, adds it centred
 * over the activity's decor view and records it for that activity. Each attach first dismisses the
 * activity's current HUD. A positive duration posts a delayed dismiss that fires only if that same
 * box is still the current one.
 */
package com.dralanix.Grenergy.common.view.SVProgress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A small overlay in the middle of an activity: a spinner while something runs, or a status text
 * (info, success, error) that goes away by itself. One per activity; a new one replaces the old.
 */
public class SVProgressHUD {

    private static final long INFO_DURATION = 1500;
    /**
     * Weak keys let an activity that is gone drop out of the map instead of being held by it.
     */
    private static final Map<Activity, View> HUDS = new WeakHashMap<>();

    /**
     * A duration of 0 posts no timer, so the spinner stays until dismiss is called.
     */
    public static void show(Context context) {
        attach(context, null, Color.WHITE, 0);
    }

    public static void showInfoWithStatus(Context context, String status) {
        attach(context, status, Color.WHITE, INFO_DURATION);
    }

    public static void showSuccessWithStatus(Context context, String status, long duration) {
        attach(context, status, Color.rgb(47, 223, 122), duration);
    }

    public static void showErrorWithStatus(Context context, String status, long duration) {
        attach(context, status, Color.rgb(255, 82, 82), duration);
    }

    /**
     * Does nothing when the activity has no HUD. The lookup works because the key is the activity
     * itself.
     */
    public static void dismiss(Context context) {
        View hud = HUDS.remove(context);
        if (hud != null) {
            hud.startAnimation(AnimationUtils.loadAnimation(context,
                    SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false)));
            ((ViewGroup) hud.getParent()).removeView(hud);
        }
    }

    private static void attach(Context context, String status, int color, long duration) {
        // The context must be an Activity, or this cast throws ClassCastException.
        final Activity activity = (Activity) context;
        dismiss(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 16dp in pixels: at density 2 this gives 32 pixels of padding and a 16 pixel corner
        // radius.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(220, 0, 0, 0));
        background.setCornerRadius(padding / 2f);
        box.setBackground(background);
        if (status == null) {
            box.addView(new ProgressBar(activity));
        } else {
            TextView text = new TextView(activity);
            text.setText(status);
            text.setTextColor(color);
            box.addView(text);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(box, params);
        box.startAnimation(AnimationUtils.loadAnimation(activity,
                SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
        HUDS.put(activity, box);
        if (duration > 0) {
            final View shown = box;
            box.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A later attach may have replaced this box. Without the check, its timer
                    // would dismiss the newer HUD early.
                    if (HUDS.get(activity) == shown) {
                        dismiss(activity);
                    }
                }
            }, duration);
        }
    }
}
