package com.dralanix.Grenergy.common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Becomes the default handler of uncaught exceptions: it keeps each crash in a file under the app's
 * files directory ("crash"), then hands it on to the handler that was installed before (Bugly's,
 * then the system's).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(Context context) {
        mContext = context;
    }

    public static void init(CrashHandler handler) {
        handler.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
            out.println("Thread: " + thread.getName());
            ex.printStackTrace(out);
        } catch (IOException e) {
            PLog.e("crash not saved: " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
