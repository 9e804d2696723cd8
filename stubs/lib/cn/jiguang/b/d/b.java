// Stand-in for a JCore internal beside m, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.b.d;

import android.content.Context;
import android.os.Bundle;

public class b {
    public static Object a() {
        return null;
    }

    public static void a(Context context, String value, long connection, Bundle bundle, Object info) {
    }
}
