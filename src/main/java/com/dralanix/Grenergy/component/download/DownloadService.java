/*
 * Builds a Retrofit client based at the root of the saved address, fetches that address, and
 * streams the body to the file inside the RxJava map, blocking until it is written. While it
 * writes, update turns bytes read into a whole percentage and broadcasts it only when the
 * percentage changes. After success, 101 follows. Any RuntimeException deletes the partial file
 * and broadcasts DownloadFail.
 */
package com.dralanix.Grenergy.component.download;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dralanix.Grenergy.common.MyAppData;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.functions.Func1;

/**
 * Downloads the firmware at the address kept under DownloadUrl to the app's own files folder as
 * app_motor_control.bin. It reports through LocalBroadcastManager: "DownloadProgress" with a
 * Download in the extra "download" (0 to 100, then 101 once the file is complete), or "DownloadFail".
 */
public class DownloadService extends IntentService implements DownloadProgressListener {

    /**
     * Starts at -1 so the first percentage, even 0, is broadcast.
     */
    private int mLastProgress = -1;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An empty or malformed address makes HttpUrl.get throw IllegalArgumentException, and the
        // catch below turns that into DownloadFail.
        String url = SharedPreferenceUtil.getInstance().getString(MyAppData.DownloadUrl, "");
        final File file = new File(getFilesDir(), "app_motor_control.bin");
        try {
            // The file is written while the response is delivered: once the call completes, the
            // RxJava adapter cancels it, which closes the stream of a streamed body.
            new Retrofit.Builder()
                    .baseUrl(HttpUrl.get(url).resolve("/"))
                    .client(new OkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(DownloadInterface.class)
                    .download(url)
                    .map(new Func1<ResponseBody, File>() {
                        @Override
                        public File call(ResponseBody body) {
                            write(body, file);
                            return file;
                        }
                    })
                    .toBlocking()
                    .single();
            broadcast(new Intent(MyAppData.DownloadProgress).putExtra("download", new Download(101)));
        } catch (RuntimeException e) {
            PLog.e("download failed: " + e);
            file.delete();
            broadcast(new Intent(MyAppData.DownloadFail));
        }
    }

    private void write(ResponseBody body, File file) {
        // Creates the files folder if it doesn't exist yet, since FileOutputStream won't create
        // folders.
        file.getParentFile().mkdirs();
        // This is -1 when the server sends no length, and update then reports 0 until done.
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long read = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                read += n;
                update(read, total, false);
            }
            update(read, total, true);
        } catch (IOException e) {
            throw new CustomizeException("firmware not saved", e);
        }
    }

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        // The multiply is done in long, so large files don't overflow: 3,000,000 of 6,000,000
        // bytes gives 50. done forces 100 even when the length is unknown.
        int progress = done ? 100 : contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
        // Skipping repeats keeps one broadcast per percent instead of one per 8 KB buffer.
        if (progress != mLastProgress) {
            mLastProgress = progress;
            broadcast(new Intent(MyAppData.DownloadProgress).putExtra("download", new Download(progress)));
        }
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
