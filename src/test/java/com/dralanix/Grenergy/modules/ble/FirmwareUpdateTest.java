/*
 * Drives the firmware update from the server to the vehicle, with the server offering version 3
 * while the vehicle runs version 1. Each test logs in, connects, and reaches the update screen
 * either from the offer dialog that follows the connection or from the Me screen's update row. The
 * image is downloaded to a file in the app's files folder and then sent to the vehicle. On success
 * the test checks the vehicle's installed image and version. On each way of failing it checks the
 * dialog or HUD shown, the closing of the update screen and, for a failed update, the removal of
 * the downloaded file.
 */
package com.dralanix.Grenergy.modules.ble;

import android.app.AlertDialog;

import com.dralanix.Grenergy.Api;
import com.dralanix.Grenergy.AppHost;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.dralanix.Grenergy.modules.me.ui.MeActivity;
import com.dralanix.Grenergy.modules.me.ui.UpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import vehicle.Vehicle;

import static com.dralanix.Grenergy.AppHost.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware update, from the server's version to the vehicle, and how it ends when the
 * download fails, the vehicle balances or refuses, the update fails or the link drops.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private final AppHost host = new AppHost();
    /**
     * Built on firmware version 1, the version updateScreen waits for, so the server's version 3
     * is newer; every connect passes its password 112233.
     */
    private final Vehicle vehicle = new Vehicle("Grenergy-9", "AA:BB:CC:DD:EE:09", "112233", 1);
    /**
     * The image the server offers, compared byte for byte with the downloaded file and with what
     * the vehicle installed.
     */
    private byte[] firmware;

    @Before
    public void serverOffersVersion3AndBluetoothIsOn() {
        firmware = AppHost.server().store().firmwareImage(3, 150);
        AppHost.server().store().setFirmware(3, firmware);
        AppHost.bluetoothOn();
    }

    @After
    public void switchOff() {
        // Ends the vehicle's link after each test and gives the app 50 ms of host time to handle
        // it.
        vehicle.switchOff();
        AppHost.run(50);
    }

    /**
     * The download target; the tests check its contents and that it is deleted once an update
     * succeeds or fails.
     */
    private static File downloaded() {
        return new File(AppHost.app().getFilesDir(), "app_motor_control.bin");
    }

    private MainActivity connected() {
        return host.connect(host.mainAs(Api.signUp("secret1")), vehicle, "112233");
    }

    /** The Me screen's update row. */
    private UpdateActivity updateScreen(MainActivity main) {
        // Opens the Me screen only after the app has read the vehicle's version 1.
        AppHost.waitUntil("the firmware version", () -> com.dralanix.Grenergy.base.BaseApplication.getINSTANCE().bleVersion == 1);
        MeActivity me = host.me(main);
        me.findViewById(R.id.me_up_RL).performClick();
        return host.await(me, UpdateActivity.class);
    }

    private void download(UpdateActivity update) {
        assertTrue(update.findViewById(R.id.update_bottom_RL).isShown());
        update.findViewById(R.id.update_to_now_btn).performClick();
        host.startServices();
    }

    @Test
    public void theNewFirmwareIsDownloadedSentToTheVehicleAndReportedDone() {
        MainActivity main = connected();
        // Connecting alone brings up the new-firmware offer; accepting it opens the update screen
        // straight from the main screen.
        AppHost.awaitDialog(R.string.LS_FirmwareNew).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UpdateActivity update = host.await(main, UpdateActivity.class);
        assertTrue(update.findViewById(R.id.update_to_RL).isShown());

        download(update);
        // Two HUD messages in order: the download succeeds and the file equals the server's image,
        // then the transfer succeeds and the vehicle reports version 3.
        AppHost.waitForHud(update, R.string.LS_DownloadSuc);
        assertArrayEquals(firmware, readAll(downloaded()));
        AppHost.waitForHud(update, R.string.LS_FirmwareSuccess);
        assertArrayEquals(firmware, vehicle.installedFirmware());
        assertEquals(3, vehicle.firmwareVersion());
        AppHost.waitUntil("the up-to-date page", () -> update.findViewById(R.id.update_ok_RL).isShown());
        // After success the downloaded file is gone and the link to the vehicle stays up.
        assertFalse(downloaded().exists());
        assertTrue(main.hrbleDeviceAction.isConnect);
    }

    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFailedDownloadShowsItsMessageAndOffersTheDownloadAgain() {
        MainActivity main = connected();
        // No version kept: the Me screen asks the server first, behind its spinner.
        SharedPreferenceUtil.getInstance().putString("DownloadVersion", "");
        UpdateActivity update = updateScreen(main);
        // Set after the update screen opened, so the download asks the server for a file it does
        // not have.
        SharedPreferenceUtil.getInstance().putString("DownloadUrl", AppHost.server().baseUrl() + "files/missing.bin");
        download(update);
        AppHost.waitForHud(update, R.string.LS_DownloadFialed);
        // After the failure the bar with the download button shows again and the progress bar is
        // hidden, so the download can be retried.
        assertTrue(update.findViewById(R.id.update_bottom_RL).isShown());
        assertFalse(update.findViewById(R.id.update_progress).isShown());
        update.finish();
        host.finishClosed();
        // The spinner the Me screen showed while asking the server for the version must have
        // stopped.
        assertFalse("the Me screen's spinner is gone", AppHost.spins(host.top()));
    }

    @Test
    public void aBalancingVehicleGetsNoUpdateWhetherTheAppOrTheVehicleNoticesIt() {
        MainActivity main = connected();
        // After this order the test waits for BaseApplication.isBalance, so the app knows the
        // vehicle is balancing before the update is tried.
        main.hrbleDeviceAction.setorder(1, 0x13);
        AppHost.waitUntil("the vehicle balancing", () -> com.dralanix.Grenergy.base.BaseApplication.getINSTANCE().isBalance);
        UpdateActivity update = updateScreen(main);
        download(update);
        // Confirming the balancing dialog closes the update screen, and the vehicle has installed
        // nothing.
        AppHost.awaitDialog(R.string.LS_IsBalancingState).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        assertTrue(update.isFinishing());
        assertEquals(0, vehicle.installedFirmware().length);

        host.finishClosed();
        updateScreen(main);
        // The vehicle itself reports balancing while the update screen is open, and the same
        // dialog must appear.
        vehicle.notifyApp(Vehicle.frame(0xC1, 0x16, new byte[]{0x0D}));
        AppHost.awaitDialog(R.string.LS_IsBalancingState);
    }

    @Test
    public void aRefusedOrInterruptedUpdateEndsInItsFailureDialog() {
        MainActivity main = connected();
        // The vehicle refuses the update: the failure dialog shows its second message, the link
        // drops and the downloaded file is removed.
        vehicle.setUpdateFails(true);
        UpdateActivity update = updateScreen(main);
        download(update);
        AlertDialog failed = AppHost.awaitDialog(R.string.LS_FirmwareFailedContent2);
        assertEquals(app().getString(R.string.LS_FirmwareFailed), shadowOf(failed).getTitle().toString());
        AppHost.waitUntil("the link dropped", () -> !main.hrbleDeviceAction.isConnect);
        assertFalse(downloaded().exists());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        assertTrue(update.isFinishing());
        host.finishClosed();
        // Also closes the Me screen, so the retry below opens a fresh one from the main screen.
        host.top().finish();
        host.finishClosed();

        vehicle.setUpdateFails(false);
        // A longer image than setup's, so the transfer is still running once the vehicle has
        // received more than 20 frames; the download address points at the server's image again.
        AppHost.server().store().setFirmware(3, AppHost.server().store().firmwareImage(3, 4000));
        SharedPreferenceUtil.getInstance().putString("DownloadUrl", AppHost.server().baseUrl() + "files/app_motor_control.bin");
        host.connect(main, vehicle, "112233");
        UpdateActivity again = updateScreen(main);
        download(again);
        AppHost.waitUntil("slices on their way", () -> vehicle.received().size() > 20);
        vehicle.switchOff();
        // A link lost mid-transfer ends in the other failure message, and confirming it closes the
        // update screen.
        AlertDialog dropped = AppHost.awaitDialog(R.string.LS_FirmwareFailedContent);
        dropped.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        assertTrue(again.isFinishing());
    }
}
