/*
 * Status codes that a device puts in byte 4 of a 0xC1 reply. BLEDeviceAction checks EC_OK,
 * EC_DISCONNECTED, EC_PSW_ERR, EC_WRITE_ERR and EC_UPDATE_ERROR against that byte; the remaining
 * codes name command, address, access, range, read and password-change errors.
 */
package com.dralanix.Grenergy.modules.ble.forlib;

public class BLEErrorCode {
	/**
	 * 操作成功
	 */
	public final static int EC_OK = 0;
	/**
	 * 硬件未连接
	 */
	public final static int EC_DISCONNECTED = 1;
	/**
	 * CHECK错误
	 */
	public final static int EC_CHECK_ERR = 2;
	/**
	 * 密码错误
	 */
	public final static int EC_PSW_ERR = 3;
	/**
	 * 命令错误
	 */
	public final static int EC_CMD_ERR = 4;
	/**
	 * 地址不存在
	 */
	public final static int EC_ADDR_NOEXIST = 5;
	/**
	 * 参数只读
	 */
	public final static int EC_READONLY = 6;
	/**
	 * 参数只写
	 */
	public final static int EC_WRITEONLY = 7;
	/**
	 * 参数数值高于最大允许值
	 */
	public final static int EC_OVER_VALUE = 8;
	/**
	 * 参数数值低于最小允许值
	 */
	public final static int EC_UNDER_VALUE = 9;
	/**
	 * 读取命令错误
	 */
	public final static int EC_ORDER_ERR = 10;
	/**
	 * 写入指令错误
	 */
	public final static int EC_WRITE_ERR = 11;
	/**
	 * 修改密码错误
	 */
	public final static int EC_PSW_CHANGE_ERROR = 12;
	/**
	 * 升级错误
	 */
	public final static int EC_UPDATE_ERROR = 13;
}
