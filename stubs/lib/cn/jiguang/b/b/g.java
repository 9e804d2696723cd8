// Stand-in for a JCore internal, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.b.b;

import java.util.concurrent.atomic.AtomicLong;

public class g {
    public static final AtomicLong a_3 = new AtomicLong();
}
