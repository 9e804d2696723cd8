// Stand-in for a JCore internal, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.b.e.a.a;

public class b {
    public static byte[] a(byte[] data, int mode) {
        return data;
    }
}
