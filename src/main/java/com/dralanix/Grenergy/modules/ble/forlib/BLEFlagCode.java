/*
 * Named integer codes for the device's running states (normal run, handlebar and PAS check,
 * cruise, 6 km/h) and for its low-battery alarm, headlamp and horn.
 */
package com.dralanix.Grenergy.modules.ble.forlib;

public class BLEFlagCode {

    /**
     * 正常运行状态
     */
    public final static int FLAG_STATE_RUN = 0;
    /**
     * 把手校验状态
     */
    public final static int FLAG_STATE_HANDLEBAR = 2;
    /**
     * PAS校验状态
     */
    public final static int FLAG_STATE_PAS = 4;
    /**
     * 巡航
     */
    public final static int FLAG_STATE_CRUISE = 8;
    /**
     * 6KMPH
     */
    public final static int FLAG_STATE_6KMPH = 10;
    /**
     * 电池欠压报警
     */
    public final static int FLAG_STATE_ALARM = 20;
    /**
     * 前大灯
     */
    public final static int FLAG_STATE_HEADLAMP = 40;
    /**
     * 喇叭
     */
    public final static int FLAG_STATE_HORN = 80;

}
