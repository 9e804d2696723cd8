// Stand-in for the vehicle's Bluetooth LE motor controller (a device, which can't be had here), on
// Robolectric's Bluetooth shadows. It advertises its name to scans; once the app connects it offers
// the three GATT services the app looks for (FFE5/FFE9 to write frames, FFE0/FFE4 to notify,
// FF90/FF91 for the name); it checks the password frame against its own password, applies the
// orders the app sends and acks them, takes a new name and password, takes a firmware image, and
// pushes a 16-byte state frame every PUSH_MILLIS once the password is verified. Its notifications
// and link events come from its own thread, as a phone's Bluetooth stack delivers them.
// Frames, both ways: head (67 B0 to the vehicle, 68 B0 from it), control byte, order type, data,
// CRC16 of all that (the app's own CRC16 class), then B0 55.
package vehicle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.dralanix.Grenergy.common.utils.CRC16;
import com.dralanix.Grenergy.common.utils.Util;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Vehicle {

    static final UUID WRITE_SERVICE = UUID.fromString("0000FFE5-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000FFE9-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_SERVICE = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000FFE4-0000-1000-8000-00805f9b34fb");
    static final UUID NAME_SERVICE = UUID.fromString("0000FF90-0000-1000-8000-00805f9b34fb");
    static final UUID NAME = UUID.fromString("0000FF91-0000-1000-8000-00805f9b34fb");

    /** Reply codes, as the app reads them. */
    static final int OK = 0x00;
    static final int PASSWORD_WRONG = 0x03;
    static final int OUT_OF_RANGE = 0x08;
    static final int WRITE_ERROR = 0x0B;
    static final int UPDATE_REFUSED = 0x0D;

    static final long PUSH_MILLIS = 300;

    private final String address;
    private final BluetoothDevice device;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "vehicle radio");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler advertiser = new Handler(Looper.getMainLooper());

    private String name;
    private String password;
    private int rssi = -45;
    private boolean on;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean verified;
    private ScheduledFuture<?> pushing;

    // what the controller knows of the vehicle
    private int speed;
    private int battery = 80;
    private int mileageHundredths;
    private int firmwareVersion;
    private int gear;
    private int light;
    private int lock;
    private int follow;
    private int turn;
    private int faults;
    private int calibrations;

    // a firmware image on its way in
    private int updateLength = -1;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private byte[] installed = new byte[0];

    // ways it can misbehave, for the app's error paths
    private boolean mute;
    private boolean discoveryFails;
    private boolean updateFails;

    private final List<byte[]> received = new ArrayList<>();

    public Vehicle(String name, String address, String password, int firmwareVersion) {
        this.name = name;
        this.address = address;
        this.password = password;
        this.firmwareVersion = firmwareVersion;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    // ------------------------------------------------------------------ power and radio

    /** Starts advertising and accepting connections. */
    public synchronized void switchOn() {
        on = true;
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::onConnection);
        advertise();
    }

    /**
     * Stops advertising and drops the link, as when the vehicle is switched off. Returns once the
     * app has been told, so that what it posts to its main thread lands in the running test.
     */
    public void switchOff() {
        Future<?> told;
        synchronized (this) {
            on = false;
            advertiser.removeCallbacksAndMessages(null);
            if (gatt == null) {
                return;
            }
            final BluetoothGatt link = gatt;
            told = radio.submit(() -> ((ShadowBluetoothGatt) Shadow.extract(link)).notifyDisconnection(address));
        }
        try {
            told.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("the app was not told of the lost link", e);
        }
    }

    private void advertise() {
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(adapter.getLeScanCallbacks())) {
            scan.onLeScan(device, rssi, new byte[0]);
        }
        advertiser.postDelayed(() -> {
            synchronized (Vehicle.this) {
                if (on) {
                    advertise();
                }
            }
        }, 200);
    }

    /** The app called connectGatt: the link comes up a moment later, from the radio's thread. */
    private synchronized void onConnection(BluetoothGatt newGatt) {
        if (!on) {
            return;
        }
        gatt = newGatt;
        verified = false;
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link(app));
        BluetoothGattService write = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService notifying = new BluetoothGattService(NOTIFY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifying.addCharacteristic(notify);
        BluetoothGattService naming = new BluetoothGattService(NAME_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        naming.addCharacteristic(new BluetoothGattCharacteristic(NAME,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(write);
        shadow.addDiscoverableService(notifying);
        shadow.addDiscoverableService(naming);
        radio.schedule(() -> {
            newGatt.connect();
        }, 50, TimeUnit.MILLISECONDS);
    }

    /** Sits between the phone's GATT and the app: it sees what the app writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                linkLost();
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, discoveryFails ? BluetoothGatt.GATT_FAILURE : status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] value = characteristic.getValue().clone();
            if (characteristic.getUuid().equals(WRITE)) {
                radio.execute(() -> receive(value));
            } else if (characteristic.getUuid().equals(NAME)) {
                rename(new String(value, StandardCharsets.US_ASCII));
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }

    private synchronized void linkLost() {
        verified = false;
        gatt = null;
        if (pushing != null) {
            pushing.cancel(false);
            pushing = null;
        }
    }

    private synchronized void rename(String newName) {
        name = newName;
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(newName);
    }

    // ------------------------------------------------------------------ frames from the app

    private synchronized void receive(byte[] data) {
        received.add(data);
        if (updateLength >= 0 && !isFrame(data)) {
            image.write(data, 0, data.length);
            return;
        }
        if (!isFrame(data) || mute) {
            return;
        }
        int ctrl = data[2] & 0xFF;
        int type = data[3] & 0xFF;
        byte[] payload = Arrays.copyOfRange(data, 4, data.length - 4);
        if (ctrl == 0x06 && type == 0x01) {
            boolean right = Arrays.equals(payload, Util.passwdToByte(password));
            reply(0x01, right ? OK : PASSWORD_WRONG);
            if (right && !verified) {
                verified = true;
                pushing = radio.scheduleAtFixedRate(this::pushState, PUSH_MILLIS, PUSH_MILLIS, TimeUnit.MILLISECONDS);
            }
        } else if (!verified) {
            return;
        } else if (ctrl == 0x06 && type == 0x00) {
            password = digits(payload);
            reply(0x00, OK);
        } else if (ctrl == 0xC4 && type == 0x16) {
            readyForUpdate((payload[0] & 0xFF) | (payload[1] & 0xFF) << 8);
        } else if (ctrl == 0x81 && type == 0x17) {
            endUpdate();
        } else if (ctrl == 0x81) {
            reply(type, set(type, payload[0]) ? OK : OUT_OF_RANGE);
        } else {
            reply(type, OK);
        }
    }

    /** A whole frame to the vehicle: its head, its end bytes and a right CRC. */
    private static boolean isFrame(byte[] data) {
        if (data.length < 8 || data[0] != (byte) 0x67 || data[1] != (byte) 0xB0
                || data[data.length - 2] != (byte) 0xB0 || data[data.length - 1] != (byte) 0x55) {
            return false;
        }
        byte[] crc = CRC16.toByteArray(CRC16.calcCrc16(Arrays.copyOf(data, data.length - 4)), 2);
        return crc[0] == data[data.length - 4] && crc[1] == data[data.length - 3];
    }

    /** Applies an order; false when its value is out of range. */
    private boolean set(int type, int value) {
        boolean oneOfThree = value >= 0 && value <= 2;
        boolean onOff = value == 0 || value == 1;
        switch (type) {
            case 0x10:
                gear = oneOfThree ? value : gear;
                return oneOfThree;
            case 0x11:
                light = oneOfThree ? value : light;
                return oneOfThree;
            case 0x12:
                lock = onOff ? value : lock;
                return onOff;
            case 0x13:
                follow = onOff ? value : follow;
                return onOff;
            case 0x14:
                turn = oneOfThree ? value : turn;
                return oneOfThree;
            case 0x15:
                calibrations++;
                return true;
            default:
                return true;
        }
    }

    private void readyForUpdate(int length) {
        if (follow == 1) {
            reply(0x16, UPDATE_REFUSED);
            return;
        }
        updateLength = length;
        image.reset();
        reply(0x16, OK);
    }

    private void endUpdate() {
        boolean whole = updateLength >= 0 && image.size() == updateLength && !updateFails;
        if (whole) {
            installed = image.toByteArray();
            firmwareVersion = installed.length > 0 ? installed[0] : firmwareVersion;
        }
        updateLength = -1;
        reply(0x17, whole ? OK : WRITE_ERROR);
    }

    private static String digits(byte[] payload) {
        StringBuilder sb = new StringBuilder();
        for (byte b : payload) {
            sb.append((char) ('0' + b));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ frames to the app

    private void reply(int type, int code) {
        notifyApp(frame(0xC1, type, new byte[]{(byte) code}));
    }

    /** A frame from the vehicle: 68 B0, control byte, order type, payload, CRC16, B0 55. */
    public static byte[] frame(int ctrl, int type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x68);
        out.write(0xB0);
        out.write(ctrl);
        out.write(type);
        out.write(payload, 0, payload.length);
        byte[] crc = CRC16.toByteArray(CRC16.calcCrc16(out.toByteArray()), 2);
        out.write(crc, 0, 2);
        out.write(0xB0);
        out.write(0x55);
        return out.toByteArray();
    }

    /** The 16-byte state frame: speed, battery, mileage, firmware, the switches, the faults. */
    public synchronized byte[] stateFrame() {
        int switches = gear | light << 2 | lock << 4 | follow << 5 | turn << 6;
        int whole = mileageHundredths / 100;
        return frame(0x08, 0x00, new byte[]{(byte) speed, (byte) battery, (byte) whole, (byte) (whole >> 8),
                (byte) (mileageHundredths % 100), (byte) firmwareVersion, (byte) switches, (byte) faults});
    }

    private synchronized void pushState() {
        if (!mute) {
            notifyApp(stateFrame());
        }
    }

    /** One notification on FFE4, sent from the radio's thread. */
    public void notifyApp(final byte[] value) {
        radio.execute(() -> {
            BluetoothGatt link;
            synchronized (Vehicle.this) {
                link = gatt;
            }
            if (link != null) {
                notify.setValue(value);
                app.onCharacteristicChanged(link, notify);
            }
        });
    }

    // ------------------------------------------------------------------ the vehicle's state

    public synchronized void setSpeed(int kmh) {
        speed = kmh;
    }

    public synchronized void setBattery(int percent) {
        battery = percent;
    }

    public synchronized void setMileage(int hundredths) {
        mileageHundredths = hundredths;
    }

    public synchronized void setFaults(int bits) {
        faults = bits;
    }

    public synchronized void setRssi(int dbm) {
        rssi = dbm;
    }

    /** Answers nothing and pushes nothing (a connecting app then times out). */
    public synchronized void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Its services can't be discovered (the app's connection fails). */
    public synchronized void setDiscoveryFails(boolean fails) {
        discoveryFails = fails;
    }

    /** Refuses the next firmware image at its end. */
    public synchronized void setUpdateFails(boolean fails) {
        updateFails = fails;
    }

    public synchronized int gear() {
        return gear;
    }

    public synchronized int follow() {
        return follow;
    }

    public synchronized int turn() {
        return turn;
    }

    public synchronized int calibrations() {
        return calibrations;
    }

    public synchronized String name() {
        return name;
    }

    public synchronized String password() {
        return password;
    }

    public synchronized int firmwareVersion() {
        return firmwareVersion;
    }

    public synchronized byte[] installedFirmware() {
        return installed.clone();
    }

    public synchronized boolean isLinked() {
        return gatt != null;
    }

    /** Every write the app made to FFE9, frames and firmware slices alike. */
    public synchronized List<byte[]> received() {
        return new ArrayList<>(received);
    }
}
