// Stand-in for a JCore internal, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.b.b;

import android.content.Context;

public class b {
    public static int a;

    public static String b(Context context) {
        return null;
    }

    public static boolean c() {
        return false;
    }
}
