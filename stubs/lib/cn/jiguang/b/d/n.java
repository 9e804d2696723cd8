// Stand-in for the JCore task that m queues on its executor, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.b.d;

import android.content.Context;
import android.os.Bundle;

public class n implements Runnable {
    public n(m owner, Context context, String action, Bundle bundle, int mode) {
    }

    @Override
    public void run() {
    }
}
