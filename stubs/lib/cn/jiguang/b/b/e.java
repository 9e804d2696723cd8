// Stand-in for a JCore internal, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.b.b;

import android.content.Context;
import android.os.Bundle;

public class e {
    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public static void a(byte[] data, String value, int code) {
    }

    public void a(Context context) {
    }

    public void a(Bundle bundle) {
    }

    public void a(String value, Bundle bundle) {
    }

    public void a(String value, Bundle bundle, Object info) {
    }

    public Object b() {
        return null;
    }

    public void b(Bundle bundle) {
    }

    public void f() {
    }
}
