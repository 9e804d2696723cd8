/*
 * Routes push-service actions through one process-wide instance. a() creates that instance lazily
 * under the lock c. The public methods a(Context,String,Bundle) and b(Context,String,Bundle) log
 * the request and run the one-time setup in a(Context). They then either start PushService at once
 * through c(...) or queue an n task on the cn.jiguang.b.f.d executor. On the worker side,
 * access$3800 matches the action against entries of z and forwards the Bundle to cn.jiguang.b.b.e,
 * Protocol or b. Both z and c are assigned only at the very end of the static initializer.
 */
package cn.jiguang.b.d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.e.a_2;
import cn.jiguang.service.Protocol;
import cn.jpush.android.service.PushService;

public final class m {
    /**
     * 23 strings filled by the static initializer; the code below reads its log tag, log prefixes,
     * action names and Bundle keys from this array by fixed index.
     */
    static final String[] z;

    /**
     * Becomes true once a(Context) has finished its setup, so later calls skip that setup.
     */
    private boolean a;

    /**
     * True only when the string returned by cn.jiguang.b.b.b.b for the application context equals
     * the package name; a null on either side leaves it false.
     */
    boolean f;

    /**
     * Result of a_2.p taken during setup; when it is false, setup also sets cn.jiguang.b.b.b.a to
     * 0.
     */
    private boolean e_2;

    /**
     * Application context stored by setup, or by a(Context,String,Bundle) if it is still null; the
     * worker dispatcher passes it to the core and to b.
     */
    Context b_3;

    /**
     * Singleton holder; volatile so the unlocked read in a() cannot see a reference to a partly
     * constructed instance.
     */
    private static volatile m d_2;

    /**
     * Monitor used only while creating d_2; it is created next to z at the end of the static
     * initializer.
     */
    private static final Object c;

    // Decodes the obfuscated string table.
    static {
        // Holds 23 slots filled in order by the loop below; index names the slot that the next
        // decoded string goes into.
        String[] strings = new String[23];
        int index = 0;
        String encoded = "";
        // Starting at -1 sends the first decoded string to the default case, which fills slot 0.
        // Cases 0 to 20 then fill slots 1 to 21, and case 21 fills slot 22 and leaves the loop.
        int step = -1;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // Each char is XORed with one of five keys chosen by its position modulo
                        // 5, so the key sequence repeats every five chars; position 7, for
                        // example, uses the case-2 key.
                        switch (keyPos % 5) {
                            case 0:
                                key = 51;
                                break;
                            case 1:
                                key = 105;
                                break;
                            case 2:
                                key = 2;
                                break;
                            case 3:
                                key = 37;
                                break;
                            default:
                                key = 107;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyPos + 1;
                        // For a non-empty array the inner loop stops after one char. Control then
                        // returns to the length check below, which sends it back here until pos
                        // reaches length.
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= pos) {
                    // Interned, so equal strings in the table share one instance.
                    String decoded = new String(chars).intern();
                    switch (step) {
                        case 0:
                            strings[index] = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            strings[index] = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            strings[index] = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            strings[index] = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            strings[index] = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            strings[index] = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            strings[index] = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            strings[index] = decoded;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            strings[index] = decoded;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            strings[index] = decoded;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            strings[index] = decoded;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            strings[index] = decoded;
                            index = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            strings[index] = decoded;
                            index = 14;
                            encoded = "";
                            step = 13;
                            continue outer;
                        case 13:
                            strings[index] = decoded;
                            index = 15;
                            encoded = "";
                            step = 14;
                            continue outer;
                        case 14:
                            strings[index] = decoded;
                            index = 16;
                            encoded = "";
                            step = 15;
                            continue outer;
                        case 15:
                            strings[index] = decoded;
                            index = 17;
                            encoded = "";
                            step = 16;
                            continue outer;
                        case 16:
                            strings[index] = decoded;
                            index = 18;
                            encoded = "";
                            step = 17;
                            continue outer;
                        case 17:
                            strings[index] = decoded;
                            index = 19;
                            encoded = "";
                            step = 18;
                            continue outer;
                        case 18:
                            strings[index] = decoded;
                            index = 20;
                            encoded = "";
                            step = 19;
                            continue outer;
                        case 19:
                            strings[index] = decoded;
                            index = 21;
                            encoded = "";
                            step = 20;
                            continue outer;
                        case 20:
                            strings[index] = decoded;
                            index = 22;
                            encoded = "";
                            step = 21;
                            continue outer;
                        case 21:
                            strings[index] = decoded;
                            // z and the lock are published only here, after every slot has been
                            // written, which keeps a() and the entry points from seeing a
                            // half-filled table.
                            z = strings;
                            c = new Object();
                            break outer;
                        default:
                            strings[index] = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Double-checked locking: the unlocked test keeps later calls cheap. The second test inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static m a() {
        if (m.d_2 == null) {
            synchronized (m.c) {
                if (m.d_2 == null) {
                    m.d_2 = new m();
                }
            }
        }

        return m.d_2;
    }

    private void a(Context context) {
        if (!this.a) {
            // Keeps the application context rather than the passed-in context, so the long-lived
            // singleton does not hold on to the caller's context.
            this.b_3 = context.getApplicationContext();
            this.e_2 = a_2.p(context);
            if (!this.e_2) {
                cn.jiguang.b.b.b.a = 0;
            }

            String processName = cn.jiguang.b.b.b.b(this.b_3);
            String packageName = this.b_3.getPackageName();
            if (processName != null && (packageName != null) && (this.b_3.getPackageName().equals(processName))) {
                this.f = true;
            } else {
                this.f = false;
            }

            // Set last, after b_3, e_2 and f are assigned. There is no lock around this method, so
            // two threads calling at once can both run the setup.
            this.a = true;
        }
    }

    // Handles an action queued on the worker executor.
    static void access$3800(m instance, String action, Bundle bundle) {
        cn.jiguang.c.d.c(z[9], new StringBuilder(z[15]).append(action).append(z[4]).append(bundle).toString());
        // The core is handed the application context before any branch runs, so every action sees
        // it set.
        cn.jiguang.b.b.e.a().a(instance.b_3);
        if (action.equals(z[11])) {
            // A value of 0 in a_3 is taken as having nothing to send on. This branch and the z[8]
            // branch both call f() on the core instead.
            if (cn.jiguang.b.b.g.a_3.get() == 0L) {
                cn.jiguang.b.b.e.a().f();
            }
        } else if (action.equals(z[8])) {
            if (cn.jiguang.b.b.g.a_3.get() == 0L) {
                cn.jiguang.b.b.e.a().f();
            } else {
                // Bytes under key z[12] go through cn.jiguang.b.e.a.a.b.a with argument 1. They
                // are then sent on the current a_3 value with the int found under key z[5].
                byte[] payload = cn.jiguang.b.e.a.a.b.a(bundle.getByteArray(z[12]), 1);
                int timeout = bundle.getInt(z[5]);
                Protocol.SendData(cn.jiguang.b.b.g.a_3.get(), payload, timeout);
            }
        } else if (z[0].equals(action)) {
            cn.jiguang.b.b.e.a().b(bundle);
        } else if (z[7].equals(action)) {
            cn.jiguang.b.b.e.a().a(bundle);
        } else if (action.equals(z[14])) {
            String value = bundle.getString(z[3]);
            b.a();
            b.a(instance.b_3, value, cn.jiguang.b.b.g.a_3.get(), bundle, cn.jiguang.b.b.e.a().b());
        } else if (action.equals(z[6])) {
            String value = bundle.getString(z[3]);
            cn.jiguang.b.b.e.a().a(value, bundle, cn.jiguang.b.a.d.i(instance.b_3));
        } else if (action.equals(z[10])) {
            String value = bundle.getString(z[3]);
            cn.jiguang.b.b.e core = cn.jiguang.b.b.e.a();
            // The return value of d.i is dropped here, whereas the z[6] branch passes it on to the
            // core.
            cn.jiguang.b.a.d.i(instance.b_3);
            core.a(value, bundle);
        } else if (action.equals(z[13])) {
            byte[] byteArray = bundle.getByteArray(z[12]);
            int code = bundle.getInt(z[1]);
            String value = bundle.getString(z[3]);
            cn.jiguang.b.b.e.a();
            cn.jiguang.b.b.e.a(byteArray, value, code);
        } else {
            // An action matching none of the branches is only logged with prefix z[2]; no
            // exception is thrown.
            cn.jiguang.c.d.g(z[9], new StringBuilder(z[2]).append(action).toString());
        }
    }

    /**
     * Forwards to c(...) and ignores the instance argument.
     */
    static boolean access$4000(m instance, Context context, String actionStr, Bundle data) {
        return c(context, actionStr, data);
    }

    /**
     * Returns true only if startService returned without throwing. A SecurityException and any
     * other Throwable are logged with different prefixes (z[19] and z[18]) and give false.
     */
    static boolean c(Context context, String actionStr, Bundle data) {
        boolean started = false;
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(actionStr);
            // With null data the Intent carries only the action.
            if (data != null) {
                intent.putExtras(data);
            }

            context.startService(intent);
            started = true;
        } catch (SecurityException securityException) {
            cn.jiguang.c.d.h(m.z[9], m.z[19] + securityException.getMessage());
        } catch (Throwable throwable) {
            cn.jiguang.c.d.h(m.z[9], m.z[18] + throwable.getMessage());
        }

        return started;
    }

    /**
     * Always defers the work. After logging (a null Bundle is logged as z[16]) and setup, it
     * queues an n built with 1 on the cn.jiguang.b.f.d executor. Unlike b(...), it does not check
     * JCoreInterface.init first.
     */
    public final void a(Context context, String actionStr, Bundle data) {
        String tag = m.z[9];
        String message = m.z[17];
        message += actionStr;
        message += m.z[4];
        String nullText = m.z[16];
        if (data == null) {
            message += nullText;
        } else {
            message += data.toString();
        }

        cn.jiguang.c.d.c(tag, message);
        this.a(context);
        // Makes sure the queued task and access$3800 find an application context even if setup
        // left b_3 null.
        if (this.b_3 == null) {
            this.b_3 = context.getApplicationContext();
        }

        cn.jiguang.b.f.d.a().a(new n(this, context, actionStr, data, 1));
    }

    /**
     * Proceeds only when JCoreInterface.init(context, false) returns true; otherwise it only logs
     * z[22].
     */
    public final void b(Context context, String actionStr, Bundle data) {
        String tag = m.z[9];
        String message = m.z[21];
        message += actionStr;
        message += m.z[4];
        String nullText = m.z[16];
        if (data == null) {
            message += nullText;
        } else {
            message += data.toString();
        }

        cn.jiguang.c.d.c(tag, message);
        boolean coreReady = JCoreInterface.init(context, false);
        if (coreReady) {
            this.a(context);
            if (context == null) {
                cn.jiguang.c.d.g(m.z[9], m.z[20]);
            } else if (cn.jiguang.b.b.b.c()) {
                m.c(context, actionStr, data);
            } else {
                cn.jiguang.b.f.d.a().a(new n(this, context, actionStr, data, 0));
            }

            return;
        }

        cn.jiguang.c.d.g(m.z[9], m.z[22]);
    }
}
