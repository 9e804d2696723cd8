/*
 * Exercises the main screen and the Bluetooth link against the Vehicle class at the other end.
 * Each test logs in and usually connects with the vehicle's password. It then clicks the app's
 * controls and checks both sides: the frames the vehicle received and what the screens, dialogs,
 * toasts and HUDs show. Frames are read by position: byte 2 is the control byte, byte 3 the type,
 * and the payload starts at byte 4, as sentOfType and the CRC test show. A new vehicle is built
 * before each test and switched off after it, and AppHost.run and waitUntil advance host time
 * until the expected state appears.
 */
package com.dralanix.Grenergy.modules.ble;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralanix.Grenergy.Api;
import com.dralanix.Grenergy.AppHost;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.utils.CRC16;
import com.dralanix.Grenergy.modules.ble.forlib.BLEDeviceAction;
import com.dralanix.Grenergy.modules.ble.ui.BLESettingActivity;
import com.dralanix.Grenergy.modules.ble.ui.ScanActivity;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import vehicle.Vehicle;

import static com.dralanix.Grenergy.AppHost.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, scanning, connecting, the dashboard and its controls, the warnings,
 * the vehicle settings and the other orders, with the vehicle stand-in at the other end.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    private final AppHost host = new AppHost();
    private Vehicle vehicle;

    @Before
    public void bluetoothOn() {
        AppHost.bluetoothOn();
        // Firmware version 2 here; the low-battery test rebuilds the vehicle on version 1 to get
        // the firmware offer.
        vehicle = new Vehicle("Grenergy-7", "AA:BB:CC:DD:EE:07", "246810", 2);
    }

    @After
    public void switchOff() {
        vehicle.switchOff();
        AppHost.run(50);
    }

    /** Logged in, connected to the vehicle, back on the main screen. */
    private MainActivity connected() {
        return host.connect(host.mainAs(Api.signUp("secret1")), vehicle, "246810");
    }

    /** The main screen's two pages (dashboard and faults), once the pager has laid them out. */
    private static View pages(MainActivity main) {
        // Returns the pager rather than one page: once both pages are its children, findViewById
        // on it searches the dashboard and the fault page alike, which is why the tests call pages
        // twice and get the same view.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.main_vp);
        AppHost.waitUntil("both pages", () -> pager.getChildCount() == 2);
        return pager;
    }

    @Test
    public void theMainScreenShowsTheLinkOpensMeAndSettingsAndExitsOnASecondBack() {
        MainActivity main = host.mainAs(Api.signUp("secret1"));
        View settings = main.findViewById(R.id.main_title).findViewById(R.id.part_title_bar_right_letter_btn);
        // Before any link the scan button shows and the pager and settings button do not; the Me
        // screen opens even then.
        assertTrue(main.findViewById(R.id.main_scan_btn).isShown());
        assertFalse(main.findViewById(R.id.main_vp).isShown());
        assertFalse(settings.isShown());
        host.me(main).finish();
        host.finishClosed();

        main = connected();
        assertFalse(main.findViewById(R.id.main_scan_btn).isShown());
        assertTrue(main.findViewById(R.id.main_vp).isShown());
        // One indicator dot per pager page.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.main_vp_indicator)).getChildCount());
        main.findViewById(R.id.main_title).findViewById(R.id.part_title_bar_right_letter_btn).performClick();
        host.follow(main, BLESettingActivity.class).finish();
        host.finishClosed();

        // The first back press is consumed and only shows the toast; the second finishes the
        // screen, and that also closes the link to the vehicle.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        AppHost.waitUntil("the link to close", () -> !vehicle.isLinked());
    }

    @Test
    public void theScanListsTheVehicleByNameWithItsSignalAndRefreshes() {
        MainActivity main = host.mainAs(Api.signUp("secret1"));
        // At -65 the scan row is expected to show the second signal-strength drawable.
        vehicle.setRssi(-65);
        ScanActivity scan = host.scan(main, vehicle);
        ListView list = (ListView) scan.findViewById(R.id.scan_lv);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Grenergy-7", AppHost.text(row, R.id.device_name));
        assertEquals(R.drawable.ble_scan_rssi_2, shadowOf(row.findViewById(R.id.device_rssi).getBackground()).getCreatedFromResId());

        TextView refresh = (TextView) scan.findViewById(R.id.scan_title).findViewById(R.id.part_title_bar_right_text);
        // The refresh text shows only once a scan has ended; clicking it hides the text and scans
        // again until the list holds the one vehicle.
        AppHost.waitUntil("the end of the scan", refresh::isShown);
        assertTrue(list.isShown());
        refresh.performClick();
        assertFalse(refresh.isShown());
        AppHost.waitUntil("the vehicle found again", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void connectingNeedsTheRightPasswordAndToldApartFailureAndTimeout() {
        MainActivity main = host.mainAs(Api.signUp("secret1"));
        ScanActivity scan = host.scan(main, vehicle);
        // Four attempts, each with its own HUD: a five-digit password is refused before
        // connecting, a wrong six-digit one is refused and leaves the link down, a failed service
        // discovery gives the connection error, and a vehicle that never answers gives the
        // timeout.
        AppHost.enterPassword(scan, "12345");
        AppHost.waitForHud(scan, R.string.LSBLE_BLE_PwdTip);

        AppHost.enterPassword(scan, "111111");
        AppHost.waitForHud(scan, R.string.LSBLE_ConnectPasswordError);
        assertFalse(main.hrbleDeviceAction.isConnect);

        vehicle.setDiscoveryFails(true);
        AppHost.enterPassword(scan, "246810");
        AppHost.waitForHud(scan, R.string.LSBLE_ConnectionException);

        vehicle.setDiscoveryFails(false);
        vehicle.setMute(true);
        AppHost.run(1500);
        AppHost.enterPassword(scan, "246810");
        AppHost.waitForHud(scan, R.string.LSBLE_ConnectTimeOut);
    }

    @Test
    public void theDashboardShowsTheVehiclesStateAndTheSecondPageItsFaults() {
        vehicle.setSpeed(8);
        vehicle.setBattery(76);
        vehicle.setMileage(123456);
        // With these two fault bits the second page must mark the battery and motor, show only the
        // left motor point and leave the controller clear; clearing the faults unmarks the
        // battery.
        vehicle.setFaults(0x80 | 0x01);
        // The system makes the main screen again before the link, as after a configuration change.
        MainActivity main = host.connect(host.recreate(host.mainAs(Api.signUp("secret1"))), vehicle, "246810");
        View one = pages(main);
        AppHost.waitUntil("the speed", () -> AppHost.text(one, R.id.main_fra_one_speed_tv).equals("8"));
        assertEquals("Battery 76%", AppHost.text(one, R.id.main_fra_one_battery_tv));
        // Mileage 123456 shows divided by 100 with two decimals: 1234.56.
        assertEquals("1234.56", AppHost.text(one, R.id.main_fra_one_mile_tv));
        // An untouched vehicle reads as beginner gear, light off, lock on and follow off.
        assertEquals(app().getString(R.string.Car_Beginner), AppHost.text(one, R.id.main_fra_one_type_tv));
        assertEquals(app().getString(R.string.Car_Light_Off), AppHost.text(one, R.id.main_fra_one_light_tv));
        assertEquals(app().getString(R.string.Car_Lock_On), AppHost.text(one, R.id.main_fra_one_lock_tv));
        assertEquals(app().getString(R.string.Car_Follow_Off), AppHost.text(one, R.id.main_fra_one_follow_tv));

        View two = pages(main);
        assertTrue(two.findViewById(R.id.main_fra_two_battery_iv).isSelected());
        assertTrue(two.findViewById(R.id.main_fra_two_motor_iv).isSelected());
        assertEquals(View.VISIBLE, two.findViewById(R.id.main_fra_two_motor_wrong_left_point).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.main_fra_two_motor_wrong_right_point).getVisibility());
        assertFalse(two.findViewById(R.id.main_fra_two_controller_iv).isSelected());
        vehicle.setFaults(0);
        AppHost.waitUntil("the faults cleared", () -> !two.findViewById(R.id.main_fra_two_battery_iv).isSelected());
    }

    @Test
    public void theControlsChangeGearLightLockAndFollow() {
        MainActivity main = connected();
        View one = pages(main);
        AppHost.waitUntil("the dashboard", () -> !AppHost.text(one, R.id.main_fra_one_type_tv).isEmpty());

        one.findViewById(R.id.main_fra_one_up_iv).performClick();
        // Labels change only once the vehicle's new state comes back: gear up from beginner shows
        // the common gear, and gear down takes the vehicle back to gear 0.
        AppHost.waitUntil("gear up", () -> AppHost.text(one, R.id.main_fra_one_type_tv).equals(app().getString(R.string.Car_Common)));
        one.findViewById(R.id.main_fra_one_down_iv).performClick();
        AppHost.waitUntil("gear down", () -> vehicle.gear() == 0);

        one.findViewById(R.id.main_fra_one_light_iv).performClick();
        AppHost.waitUntil("light on", () -> AppHost.text(one, R.id.main_fra_one_light_tv).equals(app().getString(R.string.Car_Light_On)));
        AppHost.run(50);
        one.findViewById(R.id.main_fra_one_follow_iv).performClick();
        // With follow on the app sees the vehicle as balancing, and the lock button then gets a
        // HUD instead of an order.
        AppHost.waitUntil("follow on", () -> AppHost.text(one, R.id.main_fra_one_follow_tv).equals(app().getString(R.string.Car_Follow_Auto)));
        assertTrue(BaseApplication.getINSTANCE().isBalance);
        AppHost.run(50);
        one.findViewById(R.id.main_fra_one_lock_iv).performClick();
        AppHost.waitForHud(main, R.string.LSBLE_Cancel_Balancing);

        one.findViewById(R.id.main_fra_one_follow_iv).performClick();
        AppHost.waitUntil("follow off", () -> vehicle.follow() == 0);
        AppHost.run(50);
        one.findViewById(R.id.main_fra_one_lock_iv).performClick();
        // With follow off the lock goes through, shown as Car_Lock_Off; gear up is then refused
        // with a HUD and the gear stays 0.
        AppHost.waitUntil("locked", () -> AppHost.text(one, R.id.main_fra_one_lock_tv).equals(app().getString(R.string.Car_Lock_Off)));
        AppHost.run(50);
        one.findViewById(R.id.main_fra_one_up_iv).performClick();
        AppHost.waitForHud(main, R.string.LSBLE_BLE_UnLock);
        assertEquals(0, vehicle.gear());
    }

    @Test
    public void aLowBatteryIsWarnedOnceAndANewerFirmwareOffered() {
        // Rebuilt on version 1 so the reconnect below has a newer firmware to offer.
        vehicle = new Vehicle("Grenergy-7", "AA:BB:CC:DD:EE:07", "246810", 1);
        vehicle.setBattery(12);
        MainActivity main = connected();
        AlertDialog low = AppHost.awaitDialog();
        // The warning puts the battery level before the fixed text and sets isPowerLow; confirming
        // it closes the dialog.
        assertEquals("Battery at 12%. " + app().getString(R.string.BLE_Power_LessThan_15), shadowOf(low).getMessage().toString());
        assertTrue(BaseApplication.getINSTANCE().isPowerLow);
        low.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(1000);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        main.hrbleDeviceAction.disconnect();
        vehicle.setBattery(60);
        host.connect(main, vehicle, "246810");
        // After reconnecting at 60% the latest dialog is the firmware offer, not a second battery
        // warning.
        AppHost.waitUntil("the firmware offer", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(app().getString(R.string.LS_FirmwareNew)));
        assertEquals(1, BaseApplication.getINSTANCE().bleVersion);
    }

    @Test
    public void theVehicleSettingsChangeWhatTheyName() {
        MainActivity main = connected();
        main.findViewById(R.id.main_title).findViewById(R.id.part_title_bar_right_letter_btn).performClick();
        BLESettingActivity settings = host.follow(main, BLESettingActivity.class);

        View vibrate = settings.findViewById(R.id.ble_setting_vibrate_RL).findViewById(R.id.part_bs2_iv);
        // Vibration starts on; its switch changes the main screen's setting at once, with no round
        // trip to the vehicle.
        assertTrue(vibrate.isSelected());
        vibrate.performClick();
        assertFalse(main.isOneVibrete());

        settings.findViewById(R.id.ble_setting_higher_RL).performClick();
        View higher = settings.findViewById(R.id.ble_setting_higher_RL).findViewById(R.id.part_all_ti_iv_2);
        // High sensitivity must hold on both sides: turn value 2 on the vehicle and the option
        // selected on screen.
        AppHost.waitUntil("high sensitivity", () -> vehicle.turn() == 2 && higher.isSelected());

        AppHost.run(50);
        settings.findViewById(R.id.ble_setting_calibration_tv).performClick();
        // Calibration asks for confirmation first; the vehicle then counts one calibration.
        AppHost.awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil("the calibration", () -> vehicle.calibrations() == 1);

        AppHost.run(50);
        settings.findViewById(R.id.ble_setting_name_RL).performClick();
        // The rename dialog's view is the edit field itself; the vehicle carries the new name once
        // the success HUD shows.
        AlertDialog rename = AppHost.awaitDialog();
        ((EditText) shadowOf(rename).getView()).setText("Zoomer");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitForHud(settings, R.string.set_success);
        assertEquals("Zoomer", vehicle.name());

        AppHost.run(1500);
        settings.findViewById(R.id.ble_setting_pwd_RL).performClick();
        AlertDialog password = AppHost.awaitDialog();
        // Three fields in order: the current password, then the new one twice; on success both the
        // vehicle and the app's link keep 135791.
        ViewGroup fields = (ViewGroup) shadowOf(password).getView();
        ((EditText) fields.getChildAt(0)).setText("246810");
        ((EditText) fields.getChildAt(1)).setText("135791");
        ((EditText) fields.getChildAt(2)).setText("135791");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitForHud(settings, R.string.set_success);
        assertEquals("135791", vehicle.password());
        assertEquals("135791", main.hrbleDeviceAction.getPwd());

        AppHost.run(50);
        // Disconnecting from settings closes the settings screen, ends the link and brings back
        // the main screen's scan button.
        settings.findViewById(R.id.ble_setting_disconnect_RL).performClick();
        AppHost.waitUntil("the settings to close", settings::isFinishing);
        host.finishClosed();
        assertFalse(vehicle.isLinked());
        assertTrue(main.findViewById(R.id.main_scan_btn).isShown());
    }

    @Test
    public void theOtherOrdersReachTheVehicleAndTheHeartbeatRuns() {
        MainActivity main = connected();
        // The heartbeat is a 0x81/0x18 frame the app sends by itself after connecting; the test
        // waits for it before sending its own orders.
        AppHost.waitUntil("the first heartbeat", () -> sentOfType(0x81, 0x18) != null);
        BLEDeviceAction link = main.hrbleDeviceAction;
        link.readorder(0x10);
        link.setnegativeorder(-5, 0x1B);
        link.setorder(0x12, 0x34, 0x1C);
        link.setrestoreorder();
        link.getimeiorder();
        // The 0x00/0x1A frame is waited for before the other orders are checked.
        AppHost.waitUntil("the orders", () -> sentOfType(0x00, 0x1A) != null);
        // Eight bytes, one fewer than the 9-byte frame with a one-byte payload in the CRC test.
        assertEquals(4 + 4, sentOfType(0x00, 0x10).length);
        // -5 goes out as its two's-complement byte 0xFB in the first payload byte.
        assertEquals((byte) 0xFB, sentOfType(0x81, 0x1B)[4]);
        // Two values travel as two payload bytes in order, under control byte 0x82.
        assertArrayEquals(new byte[]{0x12, 0x34}, java.util.Arrays.copyOfRange(sentOfType(0x82, 0x1C), 4, 6));
        // The restore order is expected as a 0x81/0x19 frame with payload 1.
        assertEquals(1, sentOfType(0x81, 0x19)[4]);

        // Advancing the main looper by a minute must yield one more heartbeat, two in all.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        AppHost.waitUntil("the heartbeat a minute later",
                () -> vehicle.received().stream().filter(f -> (f[2] & 0xFF) == 0x81 && f[3] == 0x18).count() == 2);
    }

    /**
     * Returns the first received frame with this control byte, read unsigned, and this type, or
     * null if none has arrived; the waits above rely on that null.
     */
    private byte[] sentOfType(int ctrl, int type) {
        for (byte[] frame : vehicle.received()) {
            if ((frame[2] & 0xFF) == ctrl && (frame[3] & 0xFF) == type) {
                return frame;
            }
        }
        return null;
    }

    @Test
    public void framesCarryAModbusCrcLowByteFirst() {
        byte[] check = "123456789".getBytes();
        // 0x4B37 is the well-known Modbus CRC-16 check value for the ASCII digits 1 to 9;
        // toByteArray writes it low byte first, 0x37 then 0x4B.
        assertEquals(0x4B37, CRC16.calcCrc16(check));
        assertArrayEquals(new byte[]{0x37, 0x4B}, CRC16.toByteArray(0x4B37, 2));

        MainActivity main = connected();
        main.hrbleDeviceAction.setorder(2, 0x10);
        AppHost.waitUntil("the order", () -> vehicle.gear() == 2);
        byte[] sent = sentOfType(0x81, 0x10);
        // The CRC covers the first five bytes, the four header bytes and the payload, and sits
        // right after them, ahead of the two closing bytes.
        byte[] crc = CRC16.toByteArray(CRC16.calcCrc16(java.util.Arrays.copyOf(sent, 5)), 2);
        assertArrayEquals(new byte[]{0x67, (byte) 0xB0, (byte) 0x81, 0x10, 2, crc[0], crc[1], (byte) 0xB0, 0x55}, sent);
    }

    @Test
    public void aStateFrameSplitInTwoOrJoinedToAReplyStillReachesTheDashboard() {
        MainActivity main = connected();
        View one = pages(main);
        // After a first state shows speed 0 the vehicle is muted, so only the frames pushed by
        // hand below reach the app.
        AppHost.waitUntil("the dashboard", () -> AppHost.text(one, R.id.main_fra_one_speed_tv).equals("0"));
        vehicle.setMute(true);
        vehicle.setSpeed(11);
        byte[] state = vehicle.stateFrame();
        // A 16-byte state frame sent as 10 and then 6 bytes must be joined by the app before speed
        // 11 shows.
        vehicle.notifyApp(java.util.Arrays.copyOf(state, 10));
        vehicle.notifyApp(java.util.Arrays.copyOfRange(state, 10, 16));
        AppHost.waitUntil("the split frame", () -> AppHost.text(one, R.id.main_fra_one_speed_tv).equals("11"));

        vehicle.setSpeed(12);
        byte[] reply = Vehicle.frame(0xC1, 0x10, new byte[]{0});
        byte[] joined = new byte[reply.length + 16];
        System.arraycopy(reply, 0, joined, 0, reply.length);
        System.arraycopy(vehicle.stateFrame(), 0, joined, reply.length, 16);
        // A reply with a state frame at its end: 300 ms later the speed still reads 11, and the
        // trailing state shows as 12 only after the next notification arrives.
        vehicle.notifyApp(joined);
        AppHost.run(300);
        assertEquals("11", AppHost.text(one, R.id.main_fra_one_speed_tv));
        vehicle.setSpeed(13);
        vehicle.notifyApp(vehicle.stateFrame());
        AppHost.waitUntil("the joined frame, with the next notification", () -> AppHost.text(one, R.id.main_fra_one_speed_tv).equals("12"));
    }
}
