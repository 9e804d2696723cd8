// Stand-in for JPush's JCore entry point, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static boolean init(Context context, boolean flag) {
        return false;
    }
}
