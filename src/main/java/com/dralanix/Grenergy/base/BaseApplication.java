/*
 * Application subclass whose onCreate runs once per process start. It stores itself and the
 * application context in statics and starts JPush, Bugly, the custom crash handler, BlockCanary
 * and LeakCanary. It then picks a cache directory and configures the global ImageLoader and the
 * shared display options. Other classes reach this state through getINSTANCE, getAppContext,
 * getAppCacheDir and public fields such as mMainActivity and the two DataBean objects, none of
 * which are synchronized. The statics stay null until onCreate has run.
 */
package com.dralanix.Grenergy.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.common.CrashHandler;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.github.moduth.blockcanary.BlockCanary;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class BaseApplication extends Application {

    /**
     * Set in onCreate; getINSTANCE returns null before then.
     */
    private static BaseApplication INSTANCE;
    public DataBean mBaseData = new DataBean();
    public DataBean mCloneData = new DataBean();
    public MainActivity mMainActivity;

    private String BuglyAppId = "";
    public String jpushid;
    public boolean isBalance = false;
    public boolean isPowerLow = false;
    public int bleVersion = -1;
    public boolean isGetVersion = false;

    public static BaseApplication getINSTANCE() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getAppCacheDir() {
        return sCacheDir;
    }

    public static Context sAppContext;
    private static String sCacheDir;
    private boolean isChange = false;
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        sAppContext = getApplicationContext();
        // Debug mode is set before init so it applies from JPush's start.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        CrashReport.initCrashReport(getApplicationContext(), BuglyAppId, true);
        CrashHandler.init(new CrashHandler(getApplicationContext()));
        BlockCanary.install(this, new AppBlockCanaryContext()).start();
        LeakCanary.install(this);

        // The external cache is used only when getExternalCacheDir is non-null and storage is
        // mounted; otherwise the internal cache directory is used.
        if (getApplicationContext().getExternalCacheDir() != null && ExistSDCard()) {
            sCacheDir = getApplicationContext().getExternalCacheDir().toString();
            Log.i("cache1:", sCacheDir);
        } else {
            sCacheDir = getApplicationContext().getCacheDir().toString();
            Log.i("cache2:", sCacheDir);
        }

        // initImageLoader picks its own disk cache directory and does not read sCacheDir.
        this.initImageLoader(INSTANCE);
        this.intOptions();
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and counts as
     * absent.
     */
    private boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    /**
     * When external storage is mounted, it uses /cardImages under the external storage root,
     * creating the folder if missing. Otherwise it falls back to the app's own imageloader/Cache
     * directory.
     */
    public static void initImageLoader(Context context) {
        String state = Environment.getExternalStorageState();
        File cacheDir;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/cardImages");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } else {
            cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
        }
        // Images are decoded for the memory cache at up to 480x800 on 3 worker threads. LIFO order
        // loads the newest request first. The disk cache gets 209715200 bytes (200 MB) and 1000
        // files, and downloads time out after 5000 ms to connect and 30000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheSize(209715200)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(1000)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * All three placeholders use demo_normal. RGB_565 uses 2 bytes per pixel instead of
     * ARGB_8888's 4, so a 480x800 image takes 768,000 bytes rather than 1,536,000.
     */
    public static void intOptions() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.demo_normal)
                .showImageOnFail(R.drawable.demo_normal)
                .showImageForEmptyUri(R.drawable.demo_normal)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
}
