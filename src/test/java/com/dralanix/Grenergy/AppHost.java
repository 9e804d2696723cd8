package com.dralanix.Grenergy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.component.ApiInterface;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.ble.ui.ScanActivity;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.dralanix.Grenergy.modules.me.ui.MeActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import vehicle.Vehicle;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric the way Android does: the application and the launcher activity from
 * the manifest, each activity the app starts brought up in turn, the app server stand-in behind it.
 */
public class AppHost {

    private static AppServer sServer;

    private final List<ActivityController<? extends Activity>> mControllers = new ArrayList<>();
    private final Set<Activity> mPaused = new HashSet<>();
    /** For an activity started for a result: who asked, and with which intent. */
    private final Map<Activity, Object[]> mCallers = new HashMap<>();

    /** The one server of this JVM; RetrofitSingleton reads its address once. */
    public static synchronized AppServer server() {
        if (sServer == null) {
            try {
                sServer = new AppServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("grenergy.server.url", sServer.baseUrl());
        }
        return sServer;
    }

    /** A host for one test, with a server that starts out empty. */
    public AppHost() {
        server().store().clear();
        tapServerLine();
        SENT.clear();
        ANSWERS.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity the manifest names. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Brings up the activity an intent names, as the system would. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            Activity top = top();
            if (top != null && !top.isFinishing() && mPaused.add(top)) {
                controllerOf(top).pause();
            }
            controller.setup();
            mControllers.add(controller);
            updateTask();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system's running task, as ActivityManager reports it: its top is the activity in front. */
    private void updateTask() {
        Activity top = top();
        if (top != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(top, top.getClass());
            ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(manager).setTasks(Collections.singletonList(task));
        }
    }

    /** The activity in front: the last one started that has not finished. */
    public Activity top() {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            Activity activity = mControllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : mControllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException(activity + " not started here");
    }

    /**
     * The next screen of this app that was asked for. What other apps and the system would show
     * (permission requests, the dialer, the camera, the sign-in screen) is not brought up here: a test
     * reads those requests itself and hands back their results.
     */
    public static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Starts what the given activity asked to start, and returns it. */
    public <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing, expected " + expected.getSimpleName());
        }
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        boolean wantsResult = forResult != null && forResult.intent.filterEquals(next);
        if (wantsResult) {
            shadowOf(from).getNextStartedActivityForResult();
        }
        Activity started = start(next);
        if (wantsResult) {
            mCallers.put(started, new Object[]{from, next});
        }
        finishClosed();
        return expected.cast(started);
    }

    /**
     * Destroys the activities that finished, hands their results to the activities that asked for
     * them, and resumes the one in front again.
     */
    public void finishClosed() {
        Activity top = top();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(mControllers)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
                Object[] caller = mCallers.remove(activity);
                if (caller != null) {
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1],
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
            }
        }
        if (top != null && mPaused.remove(top)) {
            controllerOf(top).resume();
        }
        updateTask();
    }

    /** The activity made again by the system, its state kept, as after a configuration change. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        ActivityController<? extends Activity> controller = controllerOf(activity);
        controller.recreate();
        updateTask();
        return (T) controller.get();
    }

    /** Starts the services the app asked for, as the system would. */
    public void startServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main thread until the condition holds. Its clock moves on with the real one, since
     * the app mixes both: handler delays on the main thread, timers and radio on their own threads.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread, and its clock, for a while. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += STEP) {
            step();
        }
    }

    private static final long STEP = 10;

    private static void step() {
        long start = System.currentTimeMillis();
        ShadowLooper.idleMainLooper(STEP, TimeUnit.MILLISECONDS);
        long left = STEP - (System.currentTimeMillis() - start);
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the activity asks to start another one of the given class, then starts it. */
    public <T extends Activity> T await(Activity from, Class<T> expected) {
        waitUntil(expected.getSimpleName() + " started from " + from.getClass().getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return follow(from, expected);
    }

    /** A later launch: the guide was seen, and the given account is saved. */
    public Activity relaunchWith(Api.Account account) {
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.putBoolean("isAppFirst", false);
        prefs.putString("UserName", account.phone);
        prefs.putString("UserPwd", account.password);
        return launch();
    }

    /** A later launch with this account saved: it logs in and reaches the main screen. */
    public MainActivity mainAs(Api.Account account) {
        MainActivity main = await(relaunchWith(account), MainActivity.class);
        // The app's login replaced the account's token: the test's own calls share the app's session.
        account.token = BaseApplication.getINSTANCE().mBaseData.getToken();
        return main;
    }

    /** Logged in as this account, on the Me screen. */
    public MeActivity meAs(Api.Account account) {
        return me(mainAs(account));
    }

    /** The Me screen, opened from the main screen's title bar. */
    public MeActivity me(MainActivity main) {
        main.findViewById(R.id.main_title).findViewById(R.id.part_title_bar_left_letter_btn).performClick();
        return follow(main, MeActivity.class);
    }

    /** A phone with Bluetooth LE on, and location (for scans) and storage allowed. */
    public static void bluetoothOn() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The vehicle switched on and the scan screen opened from the main screen, with the vehicle listed. */
    public ScanActivity scan(MainActivity main, Vehicle vehicle) {
        vehicle.switchOn();
        main.findViewById(R.id.main_scan_btn).performClick();
        ScanActivity scan = follow(main, ScanActivity.class);
        ListView list = (ListView) scan.findViewById(R.id.scan_lv);
        waitUntil("the vehicle in the list", () -> list.getAdapter().getCount() == 1);
        return scan;
    }

    /** Picks the vehicle in the scan list and enters a password. */
    public static void enterPassword(ScanActivity scan, String password) {
        ListView list = (ListView) scan.findViewById(R.id.scan_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = awaitDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Connected to the vehicle with its password, back on the main screen. */
    public MainActivity connect(MainActivity main, Vehicle vehicle, String password) {
        ScanActivity scan = scan(main, vehicle);
        enterPassword(scan, password);
        waitForHud(scan, R.string.LSBLE_ConnectSuccessful);
        waitUntil("the scan screen to close", scan::isFinishing);
        finishClosed();
        return main;
    }

    /** Waits for a dialog to show, and returns it. */
    public static AlertDialog awaitDialog() {
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a dialog with this message to show, and returns it. */
    public static AlertDialog awaitDialog(int message) {
        String text = app().getString(message);
        waitUntil("the dialog \"" + text + "\"", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the activity to show this message (in its HUD, say). */
    public static void waitForHud(Activity activity, int message) {
        String text = app().getString(message);
        waitUntil("\"" + text + "\"", () -> shows(activity, text));
    }

    /** Whether the activity's HUD shows its spinner. */
    public static boolean spins(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }

    /** The text of a TextView inside a view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A finger tapping the middle of a view inside a list row. */
    public static void tap(RecyclerView list, View target) {
        int[] listAt = new int[2];
        int[] targetAt = new int[2];
        list.getLocationInWindow(listAt);
        target.getLocationInWindow(targetAt);
        float x = targetAt[0] - listAt[0] + target.getWidth() / 2f;
        float y = targetAt[1] - listAt[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        run(100);
    }

    /** The row view of an adapter position, laid out on screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        run(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row at " + position);
        }
        return holder.itemView;
    }

    /** Taps a row, or the view with the given id inside it. */
    public static void tap(RecyclerView list, int position, int childId) {
        View row = row(list, position);
        tap(list, childId == 0 ? row : row.findViewById(childId));
    }

    /** A pull on a swipe-to-refresh list, as the user's finger would make it. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's requests to its server, and answers that take the server's place once, by endpoint. */
    private static final List<Request> SENT = new CopyOnWriteArrayList<>();
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static final String NO_NETWORK = "no network";
    private static boolean sTapped;

    /** Puts a tap on the app's line to its server: it notes each request and gives the set answers. */
    private static synchronized void tapServerLine() {
        if (sTapped) {
            return;
        }
        try {
            RetrofitSingleton.getInstance();
            Field client = RetrofitSingleton.class.getDeclaredField("sOkHttpClient");
            Field retrofit = RetrofitSingleton.class.getDeclaredField("sRetrofit");
            Field api = RetrofitSingleton.class.getDeclaredField("sApiService");
            client.setAccessible(true);
            retrofit.setAccessible(true);
            api.setAccessible(true);
            OkHttpClient tapped = ((OkHttpClient) client.get(null)).newBuilder().addInterceptor(chain -> {
                Request request = chain.request();
                SENT.add(request);
                List<String> path = request.url().pathSegments();
                String answer = ANSWERS.remove(path.get(path.size() - 1));
                if (answer == null) {
                    return chain.proceed(request);
                }
                if (answer.equals(NO_NETWORK)) {
                    throw new IOException(NO_NETWORK);
                }
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), answer)).build();
            }).build();
            api.set(null, ((Retrofit) retrofit.get(null)).newBuilder().client(tapped).build().create(ApiInterface.class));
            sTapped = true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the app has sent its server during this test. */
    public static List<Request> sent(String endpoint) {
        List<Request> found = new ArrayList<>();
        for (Request request : SENT) {
            if (request.url().encodedPath().endsWith("/" + endpoint)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The server's next answer on this endpoint carries this result code and nothing else. */
    public static void answerOnce(String endpoint, String result) {
        ANSWERS.put(endpoint, "{\"result\":\"" + result + "\"}");
    }

    /** The next request on this endpoint is lost on the way, as on a network that drops. */
    public static void failOnce(String endpoint) {
        ANSWERS.put(endpoint, NO_NETWORK);
    }

    /**
     * A list's next page is lost on the way: the footer offers a retry, and the retry brings that
     * same page, so the list ends with this many rows, under its header if any, and the footer.
     */
    public static void nextPageFailsThenRetries(RecyclerView list, String endpoint, int rows) {
        failOnce(endpoint);
        scrollToEnd(list);
        waitUntil("the failed footer", () -> find(list, "Load failed, tap to retry") != null);
        find(list, "Load failed, tap to retry").performClick();
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        waitUntil(rows + " rows", () -> list.getAdapter().getItemCount() == header + rows + 1);
    }

    /** A refresh the server answers with an unexpected code ends, and the list can be pulled again. */
    public static void refreshAnsweredWith(SwipeRefreshLayout layout, String endpoint, String result) {
        answerOnce(endpoint, result);
        pullToRefresh(layout);
        waitUntil("the refresh to end", () -> !layout.isRefreshing() && layout.isEnabled());
    }

    /** Scrolls to the bottom of a list, where its load-more footer asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run(100);
    }

    /** Whether a view with exactly this text shows in the activity (a HUD message, say). */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
