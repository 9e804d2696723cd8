// Stand-in for a JCore internal, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.e;

import android.content.Context;

public class a_2 {
    public static boolean p(Context context) {
        return false;
    }
}
