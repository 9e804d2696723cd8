package com.dralanix.Grenergy.common.utils;

/**
 * The CRC of the vehicle's frames: CRC-16/MODBUS (reflected polynomial 0xA001, initial value
 * 0xFFFF), sent low byte first.
 */
public class CRC16 {

    public static int calcCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * The low len bytes of value, least significant first.
     */
    public static byte[] toByteArray(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
