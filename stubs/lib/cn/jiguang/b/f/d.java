// Stand-in for JCore's worker executor, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.b.f;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void a(Runnable task) {
    }
}
