// Stand-in for JCore's logger, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.c;

public class d {
    public static void c(String tag, String msg) {
    }

    public static void g(String tag, String msg) {
    }

    public static void h(String tag, String msg) {
    }
}
