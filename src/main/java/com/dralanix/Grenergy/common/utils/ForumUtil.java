/*
 * Returns the width of each image in a row of count images, based on the screen width.
 */
package com.dralanix.Grenergy.common.utils;

import android.content.Context;
import android.view.WindowManager;

import com.dralanix.Grenergy.base.BaseApplication;

public class ForumUtil {

    public static int getImgWidth(int count) {

        WindowManager wm = (WindowManager) BaseApplication.getINSTANCE().getSystemService(Context.WINDOW_SERVICE);
        int screenwidth = wm.getDefaultDisplay().getWidth();

        if (count == 1) {
            // a single image uses the full screen width
        } else if (count == 2) {
           // With a 1080 px screen and the gap converting to 12 px, (1080 - 12) / 2 = 534.
           screenwidth = (screenwidth - DensityUtil.dip2px(BaseApplication.getINSTANCE(),4))/2;
        } else if (count >= 3) {
            screenwidth =  (screenwidth-DensityUtil.dip2px(BaseApplication.getINSTANCE(),8))/3;
        } else {
            // A count of zero or below gives a width of 0.
            screenwidth = 0;
        }

        return screenwidth;
    }

}
