/*
 * Runs one Bluetooth LE GATT link to a device. connect opens the link with a 10 s timeout,
 * onServicesDiscovered finds the write, notify and name characteristics and then sends the
 * password verification frame. Each command is framed as head 0x67 0xB0, body, CRC16 and tail 0xB0
 * 0x55 by sendCommand. It is queued in writelist and written one at a time by a 10 ms timer, which
 * waits until lastDelay ms have passed since the last notification; firmware chunks go through a
 * separate updatelist timer. Notifications are gathered in alldata and parsed by crccallback into
 * callback events, and a verify reply with status OK starts a 60 s heartbeat on the handler.
 */
package com.dralanix.Grenergy.modules.ble.forlib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.CRC16;
import com.dralanix.Grenergy.common.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint is silenced for the anonymous Handler below, which holds a reference to this instance for
 * as long as its delayed messages stay queued.
 */
@SuppressLint("HandlerLeak")
public class BLEDeviceAction {
    private Context context;
    /**
     * Receives every event; calls come from the GATT callback thread, the Timer threads, or the
     * handler's thread.
     */
    public BLEInterfaceUtil.DeviceActionCallBack callback;
    private String mIMEI;
    private String mBleName;
    private String mBLEPwd;
    /**
     * Number of IMEI queries still to send; handler message 2 counts it down.
     */
    private int Imeitime;
    /**
     * Set true on STATE_CONNECTED, before verification; both writer tasks write only while it is
     * true.
     */
    public boolean isConnect = false;
    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mRWCharacteristic;
    private BluetoothGattCharacteristic mNCharacteristic;
    private BluetoothGattCharacteristic mRNameCharacteristic;
    /**
     * One-shot 10 s connect timer; it is cancelled when the link drops.
     */
    Timer timeout;
    /**
     * Stays true until a verify reply with status OK, so the connect timer disconnects any link
     * that never passes verification; close and the constructor set it back to true.
     */
    public boolean isTimeout;

    /**
     * Every outgoing frame starts with these two bytes and ends with the two SendEnd bytes, which
     * sendCommand adds after the CRC.
     */
    private byte SendHead1 = (byte) 0x67;
    private byte SendHead2 = (byte) 0xB0;
    private byte SendEnd1 = (byte) 0xB0;
    private byte SendEnd2 = (byte) 0x55;
    /**
     * 接收头
     */
    private byte ReceiveHead1 = (byte) 0x68;
    /**
     * crccallback drops the whole gathered buffer when its first two bytes differ from these.
     */
    private byte ReceiveHead2 = (byte) 0xB0;
    /*
    写数据定时器
     */
    Timer WriteTimer;
    /*
    上次回调时间
     */
    private long callbackTime;
    /**
     * With the 10 ms WriterTask period, a write goes out on the first tick more than 10 ms after
     * callbackTime, so the device gets a gap after each notification before the next frame.
     */
    private long lastDelay = 10; // 指令间隔时间
    /**
     * Marks the 3 s fallback runnable from sendUpdateBagEnd, so a 0x17 OK reply can remove it and
     * updateSuccess fires only once.
     */
    private final Object UpdateEndToken = new Object();

    /*
    60秒心跳及IMEI查询
     */
    Handler handler = new Handler() {
        // Runs on the looper of the thread that built this object, so that thread needs a Looper.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Heartbeat: it sends at once, then reposts itself every 60 s, and the loop ends
                // on the first tick after isConnect turns false.
                case 1:
                    if (isConnect) {
                        settimeorder();
                        handler.sendEmptyMessageDelayed(1, 60 * 1000);
                    }
                    break;
                // IMEI polling: it sends a 0x1a read every 100 ms until Imeitime reaches zero or
                // the link drops.
                case 2:
                    if (isConnect && Imeitime > 0) {
                        PLog.i("time:" + Imeitime);
                        getimeiorder();
                        Imeitime--;
                        handler.sendEmptyMessageDelayed(2, 100);
                    }
                    break;
            }
        }
    };

    /**
     * The adapter is taken from the system BluetoothManager, and isTimeout starts true so that the
     * first connect can time out.
     */
    public BLEDeviceAction(Context context,
                           BLEInterfaceUtil.DeviceActionCallBack callback) {
        this.context = context;
        this.callback = callback;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        isTimeout = true;
    }

    public void setPwd(String pwd) {
        this.mBLEPwd = pwd;
    }

    public String getPwd() {
        return this.mBLEPwd;
    }

    public String getImei() {
        return this.mIMEI;
    }

    /**
     * Only one GATT at a time: with no GATT it opens one (autoConnect false) and arms the 10 s
     * timeout. If a GATT already exists, it reports connectfail and closes the old one, so the
     * caller must call connect again. If Bluetooth is off, it only logs.
     */
    public void connect(String deviceaddress) {
        if (!isBLEEnabled()) {
            PLog.e("蓝牙不可用");
        } else {
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceaddress);
            if (mBluetoothGatt == null) {
                PLog.e("正在链接服务");
                mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
                timeout = new Timer();
                timeout.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Still true after 10 s means no OK verify reply arrived, for example when
                        // the password is empty and no verify frame was sent.
                        if (isTimeout) {
                            callback.connecttimeout();
                            PLog.e("timeout");
                            disconnect();
                        }
                    }
                }, 10 * 1000);
            } else {
                PLog.e("---Gatt != null");
                callback.connectfail();
                close();
            }

        }
    }

    /**
     * Only asks the stack to disconnect; the cleanup runs later in onConnectionStateChange with
     * STATE_DISCONNECTED, which ends in close.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        PLog.i("Disconnect");
        mBluetoothGatt.disconnect();
    }

    /**
     * Releases the GATT and nulls it, so the next connect opens a fresh one.
     */
    public void close() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        PLog.i("Close");
        isTimeout = true;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /*
     * 蓝牙连接返回
     */
    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status,
                                            int newState) {
            PLog.e("onConnectionStateChange:" + status + " ;newstats"
                    + newState);

            // Service discovery is started here, and the verify frame follows from
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                PLog.i("Device connected");
                mBluetoothGatt.discoverServices();
                isConnect = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                callback.disconnect();

                // The Timer is cancelled but kept; connect replaces it with a new one.
                if (timeout != null) {
                    timeout.cancel();
                }
                if (WriteTimer != null) {
                    WriteTimer.cancel();
                    WriteTimer = null;
                }
                if (UpdateTimer != null) {
                    UpdateTimer.cancel();
                    UpdateTimer = null;
                }
                isConnect = false;
                alldata.reset();
                mIMEI = "";
                close();
            } else {
                isConnect = false;
                PLog.e("状态错误");
                disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            PLog.e("onServicesDiscovered。。。" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> gattServices = gatt
                        .getServices();
                for (BluetoothGattService gattService : gattServices) {
                    if (gattService.getUuid().equals(
                            BLEConstants.WriteServiceUUID)) {
                        mRWCharacteristic = gattService
                                .getCharacteristic(BLEConstants.RWCharacteristicUUID);
                    }
                    if (gattService.getUuid().equals(
                            BLEConstants.NotifyServiceUUID)) {
                        mNCharacteristic = gattService
                                .getCharacteristic(BLEConstants.NCharacteristicUUID);

                        if (mNCharacteristic != null
                                && mBluetoothGatt != null) {
                            PLog.i("监听notify");
                            mBluetoothGatt
                                    .setCharacteristicNotification(
                                            mNCharacteristic, true);
                        }
                    }
                    if (gattService.getUuid().equals(
                            BLEConstants.RNameServiceUUID)) {
                        mRNameCharacteristic = gattService
                                .getCharacteristic(BLEConstants.RNameCharacteristicUUID);
                    }
                }
                // Verification starts only when both the write and notify characteristics exist
                // and a password is set. It first empties the receive buffer, both send queues and
                // their timers, so nothing left from an earlier link is sent.
                if (mRWCharacteristic != null
                        && mNCharacteristic != null
                        && mBluetoothGatt != null
                        && (!TextUtils.isEmpty(mBLEPwd))) {
                    isUpdateFail=false;
                    alldata.reset();
                    writelist.clear();
                    writex=0;
                    if(WriteTimer!=null){
                        WriteTimer.cancel();
                        WriteTimer=null;
                    }
                    updatelist.clear();
                    updatex=0;
                    if(UpdateTimer!=null){
                        UpdateTimer.cancel();
                        UpdateTimer=null;
                    }
                    setverifyorder(Util.passwdToByte(mBLEPwd));
                }
            } else {
                PLog.i("ServiceDiscover:Device Fail");
                callback.connectfail();
                disconnect();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        ;

        // Confirms a rename: the value read back is decoded as ASCII and compared with the name
        // last passed to renameble. It reports actionfail when they differ or no name was set.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            byte[] result = characteristic.getValue();
            if (!TextUtils.isEmpty(mBleName)) {
                try {
                    String re = new String(result, "ASCII");
                    if (mBleName.equals(re)) {
                        callback.actionsuccess();
                    } else {
                        callback.actionfail();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                callback.actionfail();
            }
        }

        ;

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // The name is read back once its write is done: a read sent while it is pending is refused.
            if (characteristic.getUuid().equals(BLEConstants.RNameCharacteristicUUID)) {
                readble();
            }
        }

        // An empty notification is treated as a broken link.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            byte[] result = characteristic.getValue();
            if (result != null && result.length > 0) {
                crccallback(result);
            } else {
                callback.connectfail();
                PLog.e("返回值null");
                disconnect();
            }
        }

    };

    private boolean isBLEEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /*
     * ================================OrderAction================
     */
    /*
     * 读取
     */
    public void readorder(int orderType) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(SendHead1);
        buffer.write(SendHead2);
        buffer.write(0x00);
        buffer.write(orderType);
        sendCommand(buffer.toByteArray());
    }

    /*
     * 设置一个字节的数据
     */
    public void setnegativeorder(int info, int orderType) {
        setorder(info, orderType);
    }

    /**
     * One-byte write frame: head, 0x81, type, then the low byte of info.
     */
    public void setorder(int info, int orderType) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(SendHead1);
        buffer.write(SendHead2);
        buffer.write(0x81);
        buffer.write(orderType);
        buffer.write((byte) (info & 0xff));
        sendCommand(buffer.toByteArray());
    }

    /*
     * 设置两个字节的数据
     */
    public void setorder(int heigh, int low, int orderType) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(SendHead1);
        buffer.write(SendHead2);
        buffer.write(0x82);
        buffer.write(orderType);
        buffer.write((byte) (heigh & 0xff));
        buffer.write((byte) (low & 0xff));
        sendCommand(buffer.toByteArray());
    }

    /*
     * 心跳
     */
    public void settimeorder() {
        setorder(0, 0x18);
    }

    /*
     * 恢复出厂设置
     */
    public void setrestoreorder() {
        setorder(1, 0x19);
    }

    /*
     * 校验
     */
    public void setverifyorder(byte[] verifyInfo) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(SendHead1);
        buffer.write(SendHead2);
        buffer.write(0x06);
        buffer.write(0x01);
        // 加数据
        buffer.write(verifyInfo, 0, verifyInfo.length);
        sendCommand(buffer.toByteArray());
    }

    /*
     * 设置密码
     */
    public void setpwdorder(byte[] verifyInfo) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(SendHead1);
        buffer.write(SendHead2);
        buffer.write(0x06);
        buffer.write(0x00);
        // 加数据
        buffer.write(verifyInfo, 0, verifyInfo.length);
        sendCommand(buffer.toByteArray());
    }

    /*
     * 获取IMEI
     */
    public void getimeiorder() {
        readorder(0x1a);
    }

    /**
     * 升级前准备
     *
     * @param updateInfo 升级数据长度
     */
    public void readyUpdate(int updateInfo) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(SendHead1);
        buffer.write(SendHead2);
        buffer.write(0xc4);
        buffer.write(0x16);
        // 加数据
        byte[] info = new byte[2];
        info[0] = (byte) (updateInfo & 0xff);
        info[1] = (byte) ((updateInfo >> 8) & 0xff);
        buffer.write(info, 0, info.length);
        buffer.write(0x00);
        buffer.write(0x00);
        sendCommand(buffer.toByteArray());
    }

    /**
     * 发送升级包
     */
    public void sendUpdateBag(byte[] updata) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < updata.length; i += 15, i++) {
            if (i + 16 < updata.length) {
                buffer.write(updata, i, 16);
            } else {
                buffer.write(updata, i, updata.length - i);
            }
            updatelist.add(buffer.toByteArray());
            buffer.reset();
        }
        if(UpdateTimer==null) {
            UpdateTimer = new Timer();
            UpdateTimer.schedule(new UpdateTask(), 0, 70);
        }
    }

    /**
     * 发送升级包结束
     */
    public void sendUpdateBagEnd() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(SendHead1);
        buffer.write(SendHead2);
        buffer.write(0x81);
        buffer.write(0x17);
        buffer.write(0x00);
        sendCommand(buffer.toByteArray());
        // Posted under its own token, so the vehicle's confirmation can take its place.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!isUpdateFail) {
                    callback.updateSuccess();
                }
            }
        }, UpdateEndToken, SystemClock.uptimeMillis() + 3000);
    }

    /**
     * 修改蓝牙名字
     */
    public void renameble(String bleName) {
        this.mBleName = bleName;
        mRNameCharacteristic.setValue(bleName);
        mBluetoothGatt.writeCharacteristic(mRNameCharacteristic);
    }

    /**
     * 读取蓝牙名字
     */
    public void readble() {
        mBluetoothGatt.readCharacteristic(mRNameCharacteristic);
    }

    /**
     * The CRC is computed over the whole body, head included, and its two bytes go before the
     * tail. A frame is dropped with only a log line when Bluetooth is off or the write
     * characteristic has not been found.
     */
    private void sendCommand(byte[] b_data) {
        if (b_data != null) {
            PLog.i("b_data:" + Util.byte2Hex(b_data));
            try {
                if (!isBLEEnabled()) {
                    PLog.e("ble出错1");
                } else if (mBluetoothGatt == null
                        || mRWCharacteristic == null) {
                    PLog.e("ble出错2");
                } else {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    if (b_data != null) {
                        data.write(b_data, 0, b_data.length);
                    }

                    byte[] crc = CRC16.toByteArray(CRC16.calcCrc16(b_data), 2);

                    data.write(crc[0]);
                    data.write(crc[1]);
                    data.write(SendEnd1);
                    data.write(SendEnd2);
                    /*
                    待发命令列表
                     */
                    byte[] data_byte = data.toByteArray();
                    // The writer timer starts 70 ms after the first queued frame and then runs
                    // every 10 ms until the queue drains.
                    writelist.add(data_byte);
                    if (WriteTimer == null) {
                        WriteTimer=new Timer();
                        // 每隔10毫秒调度一次,校验回调时间
                        WriteTimer.schedule(new WriterTask(), 70, 10);
                    }
                }
            } catch (Exception e) {
                PLog.e(e.toString());
            }
        } else {
            PLog.e("b_data为null");
        }
    }

    /**
     * Index of the next firmware chunk to write.
     */
    int updatex = 0;
    ArrayList<byte[]> updatelist = new ArrayList<byte[]>();

    Timer UpdateTimer;

    /**
     * 遍历命令表
     */
    int writex = 0;
    /**
     * Frames stay in the list until every one is written; only then is the list cleared and writex
     * reset.
     */
    ArrayList<byte[]> writelist = new ArrayList<byte[]>();

    /**
     * On each 70 ms tick it writes at most one chunk, and only if lastDelay ms have passed since
     * the last notification. A refused write leaves updatex unchanged, so the same chunk is tried
     * again on the next tick.
     */
    class UpdateTask extends TimerTask {

        @Override
        public void run() {

            // While disconnected a tick does nothing, and the queue is kept.
            if (isBLEEnabled() && mBluetoothGatt != null
                    && mRWCharacteristic != null && isConnect) {
                if (updatex < updatelist.size()) {
                    if (System.currentTimeMillis() - callbackTime > lastDelay) {
                        mRWCharacteristic.setValue(updatelist
                                .get(updatex));
                        if (mBluetoothGatt
                                .writeCharacteristic(mRWCharacteristic)) {
                            PLog.i("发送成功,指令:"
                                    + Util.byte2Hex(updatelist
                                    .get(updatex)));
                            updatex++;
                        } else {
                            PLog.i("发送失败,指令:"
                                    + Util.byte2Hex(updatelist
                                    .get(updatex)));
                        }
                    }
                } else {
                    if (updatex >= updatelist.size()) {
                        // After the last chunk, this timer stops itself and queues the
                        // end-of-update frame.
                        updatex = 0;
                        updatelist.clear();
                        UpdateTimer.cancel();
                        UpdateTimer = null;
                        sendUpdateBagEnd();
                    }
                }
            }
        }
    }

    /**
     * Same scheme as UpdateTask for command frames, on a 10 ms period. When the queue drains, the
     * timer cancels itself, so the next sendCommand starts a new one.
     */
    class WriterTask extends TimerTask {

        @Override
        public void run() {

            if (isBLEEnabled() && mBluetoothGatt != null
                    && mRWCharacteristic != null && isConnect) {
                if (writex < writelist.size()) {
                    if (System.currentTimeMillis() - callbackTime > lastDelay) {
                        mRWCharacteristic.setValue(writelist.get(writex));
                        if (mBluetoothGatt
                                .writeCharacteristic(mRWCharacteristic)) {
                            PLog.i("发送成功,指令:"
                                    + Util.byte2Hex(writelist.get(writex)));
                            writex++;
                        } else {
                            PLog.i("发送失败,指令:"
                                    + Util.byte2Hex(writelist.get(writex)));
                        }
                    }
                } else {
                    if (writex >= writelist.size()) {
                        writex = 0;
                        writelist.clear();
                        WriteTimer.cancel();
                        WriteTimer = null;
                    }
                }
            }
        }
    }

    /**
     * Gathers notification bytes until a full frame is present; bytes left after a frame become
     * the start of the next one.
     */
    ByteArrayOutputStream alldata = new ByteArrayOutputStream();

    /**
     * Set by a 0x17 write-error reply; it is cleared only when verification starts on a new link.
     */
    boolean isUpdateFail=false;

    /**
     * Appends the notification to alldata and parses from its start. A 0xC1 reply counts as 9
     * bytes, with byte 3 naming the command and byte 4 holding a BLEErrorCode status. A 0x08 state
     * frame counts as 16 bytes. Any other type is dropped once 17 bytes have gathered.
     */
    private void crccallback(byte[] b_data) {
        PLog.i("---crc读到的数据---" + Util.byte2Hex(b_data));
        // Each notification pushes back both writer tasks by lastDelay.
        callbackTime = System.currentTimeMillis();
        alldata.write(b_data, 0, b_data.length);
        byte[] myalldata = alldata.toByteArray();
        if (myalldata[0] != ReceiveHead1 || (myalldata.length > 1 && myalldata[1] != ReceiveHead2)) {
            alldata.reset();
            return;
        } else if (myalldata.length < 9) {
            // The start of a frame: the next notification brings the rest.
            return;
        } else {
            byte[] showdata;
            if (myalldata[2] == (byte) 0xc1) {
                if (myalldata[3] == 0x01) {
                    // Clearing isTimeout stops the connect timer from disconnecting. Pending
                    // heartbeat messages are removed first, so only one 60 s loop runs.
                    if (myalldata[4] == BLEErrorCode.EC_OK) {
                        isTimeout = false;
                        callback.connectsuccess();
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(1);
                    } else if (myalldata[4] == BLEErrorCode.EC_PSW_ERR
                            || myalldata[4] == BLEErrorCode.EC_DISCONNECTED) {
                        // Other status codes for the verify reply give no callback.
                        PLog.e("!!!!!!!!!!!!!!---" + Util.byte2Hex(b_data));
                        disconnect();
                        callback.pwdfail();
                    }
                } else if (myalldata[3] == 0x00) {
                    if (myalldata[4] == BLEErrorCode.EC_OK) {
                        callback.actionsuccess();
                    } else {
                        callback.actionfail();
                    }
                } else if (myalldata[3] == (byte) 0x16) {
                    if (myalldata[4] == BLEErrorCode.EC_OK) {
                        callback.readyUpdate();
                    } else if (myalldata[4] == BLEErrorCode.EC_UPDATE_ERROR) {
                        callback.readyUpdateFail();
                    }
                } else if (myalldata[3] == (byte) 0x17) {
                    // Removes the 3 s fallback before reporting, so updateSuccess fires once.
                    if (myalldata[4] == BLEErrorCode.EC_OK) {
                        handler.removeCallbacksAndMessages(UpdateEndToken);
                        callback.updateSuccess();
                    } else if (myalldata[4] == BLEErrorCode.EC_WRITE_ERR) {
                        PLog.i("升级失败："+Util.byte2Hex(myalldata));
                        isUpdateFail=true;
                        callback.updateFail();
                    }
                }
                // Keeps the bytes after the 9-byte frame: with 12 bytes gathered, bytes 9 to 11
                // stay as the start of the next frame.
                alldata.reset();
                if (myalldata.length > 9) {
                    alldata.write(myalldata, 9, myalldata.length - 9);
                    PLog.i("connect--all:"+Util.byte2Hex(alldata.toByteArray()));
                }
            } else if (myalldata[2] == (byte) 0x08) {
                // A shorter buffer waits for more notifications; the first 16 bytes go to
                // stateResult whole, header included.
                if (myalldata.length >= 16) {
                    showdata = new byte[16];
                    for (int i = 0; i < showdata.length; i++) {
                        showdata[i] = myalldata[i];
                    }
                    callback.stateResult(showdata);
                    alldata.reset();
                    if (myalldata.length > 16) {
                        alldata.write(myalldata, 16, myalldata.length - 16);
                    }
                }
            } else {
                // Other frame types are discarded only once 17 bytes have gathered; anything
                // shorter waits.
                if (myalldata.length >= 17) {
                    alldata.reset();
                }
            }
        }
    }
}
