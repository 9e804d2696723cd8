/*
 * Maps a HUD position gravity to its enter or exit animation resource: a fade for the center and a
 * slide for the top or bottom.
 */
package com.dralanix.Grenergy.common.view.SVProgress;

import android.view.Gravity;

import com.dralanix.Grenergy.R;

public class SVProgressHUDAnimateUtil {
    private static final int INVALID = -1;

    static int getAnimationResource(int masterPosition, boolean isInAnimation) {
        int resId = INVALID;
        // Only an exact CENTER, TOP or BOTTOM matches; any other gravity, including combined
        // flags, returns -1.
        switch (masterPosition) {
            case Gravity.CENTER:
                resId = isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
                break;
            case Gravity.TOP:
                resId = isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
                break;
            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
                break;
        }
        return resId;
    }
}
