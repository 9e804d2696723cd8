/*
 * Shared constants for the BLE code: GATT service and characteristic UUIDs for writing,
 * notifications and reading a name, plus broadcast action strings. No code here pairs services
 * with characteristics; callers combine them.
 */
package com.dralanix.Grenergy.modules.ble.forlib;

import java.util.UUID;

public class BLEConstants {
	/**
	 * Every UUID uses the Bluetooth base UUID form, so each is a 16-bit short id expanded to 128
	 * bits, e.g. FFE5 becomes 0000FFE5-0000-1000-8000-00805f9b34fb.
	 */
	public final static UUID WriteServiceUUID = UUID.fromString("0000FFE5-0000-1000-8000-00805f9b34fb");// 写service
	public final static UUID NotifyServiceUUID = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");//通知Service

	public final static UUID RWCharacteristicUUID = UUID.fromString("0000FFE9-0000-1000-8000-00805f9b34fb");// 读写characteristic
	public final static UUID NCharacteristicUUID = UUID.fromString("0000FFE4-0000-1000-8000-00805f9b34fb");//通知Characteristic

    /**
     * The name service FF90 and its characteristic FF91 form a separate pair from the write and
     * notify UUIDs above.
     */
    public final static UUID RNameServiceUUID = UUID.fromString("0000FF90-0000-1000-8000-00805f9b34fb");//读取名字service
    public final static UUID RNameCharacteristicUUID = UUID.fromString("0000FF91-0000-1000-8000-00805f9b34fb");//读取名字characteristic
    /**
     * Action strings share one common prefix and no two values are equal. An Intent receiver's
     * filter must list each action it should get.
     */
    public static final class BLEBroadAction{
		public final static String ACTION_Map = "android.ble.broad.action.ACTION_Map";
		public final static String ACTION_Disconnect = "android.ble.broad.action.ACTION_Disconnect";
		public final static String ACTION_Order_Null = "android.ble.broad.action.ACTION_Order_Null";
		public final static String ACTION_Connect_Success = "android.ble.broad.action.ACTION_Connect_Success";
		public final static String ACTION_Pwd_Fail = "android.ble.broad.action.ACTION_Pwd_Fail";
		public final static String ACTION_Connect_Fail = "android.ble.broad.action.ACTION_Connect_Fail";
		public final static String ACTION_Connect_Timeout = "android.ble.broad.action.ACTION_Connect_Timeout";
		public final static String ACTION_Ready_Update = "android.ble.broad.action.ACTION_Ready_Update";
		public final static String ACTION_Ready_Update_Fail = "android.ble.broad.action.ACTION_Ready_Update_Fail";
		
		/**
		 * Update and setting outcomes come as Success/Fail pairs, so a listener waiting on one
		 * operation should register both to see it finish.
		 */
		public final static String ACTION_Update_Success = "android.ble.broad.action.ACTION_Update_Success";
		public final static String ACTION_Update_Fail = "android.ble.broad.action.ACTION_Update_Fail";
		public final static String ACTION_Deatil_Setting = "android.ble.broad.action.ACTION_Detail_Setting";
		public final static String ACTION_Setting_Success = "android.ble.broad.action.ACTION_Setting_Success";
		public final static String ACTION_Setting_Fail = "android.ble.broad.action.ACTION_Setting_Fail";
		public final static String ACTION_Change_Name = "android.ble.broad.action.ACTION_Change_Name";
		public final static String ACTION_Change_Pwd = "android.ble.broad.action.ACTION_Change_Pwd";
		public final static String ACTION_Set_Turn = "android.ble.broad.action.ACTION_Set_Turn";
		
	}
	
}
