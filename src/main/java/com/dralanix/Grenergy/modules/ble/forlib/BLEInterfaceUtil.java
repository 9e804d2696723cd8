package com.dralanix.Grenergy.modules.ble.forlib;

public class BLEInterfaceUtil {
    public interface DeviceActionCallBack {
           /*
        Function: 连接成功
         */
        public void connectsuccess();

        /*
        Function: 连接超时
         */
        public void connecttimeout();

        /*
        Function: 连接断开
         */
        public void disconnect();

        /*
        Function: 密码错误
         */
        public void pwdfail();

        /*
        Function: 参数设置返回
         */
        public void actionsuccess();

        public void actionfail();

        /*
        Function: 定时发送的数据(硬件发给android)
         */
        public void stateResult(byte[] state);

        /*
        Function: 返回结果，readorder和setorder调用
         */
        public void actionResult(int orderType, int info);

        /*
        Function: 回调指令，byte实体显示。readorder，返回对应的数据。setorder，返回是否成功对应的数据（info是1表示成功，0表示失败）
         */
        public void detailReasult(int type, int info);

        /*
        Function: 回调指令，byte实体显示。setorder，返回是否成功对应的数据（success是1表示成功，0表示失败）
         */
        public void detailReasult(int type, int info, int success);

        /*
        Function: 回调指令为null
         */
        public void nullorder();

        /*
        Function: 连接失败
         */
        public void connectfail();

        /*
        Function: 升级前准备
         */
        public void readyUpdate();

        /*
       Function: 升级前准备失败
        */
        public void readyUpdateFail();
        /*
        Function: 升级成功
         */
        public void updateSuccess();

        /*
        Function: 升级失败
         */
        public void updateFail();
    }
}
