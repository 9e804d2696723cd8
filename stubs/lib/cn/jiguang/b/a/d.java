// Stand-in for a JCore internal, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.b.a;

import android.content.Context;

public class d {
    public static Object i(Context context) {
        return null;
    }
}
