// Stand-in for JCore's native protocol, only so that cn/jiguang/b/d/m.java compiles; m is not run.
package cn.jiguang.service;

public class Protocol {
    public static void SendData(long connection, byte[] data, int timeout) {
    }
}
