package com.dralanix.Grenergy.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Small helpers for the network state, phone numbers and the vehicle password.
 */
public class Util {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A phone number: digits only, 6 to 15 of them, with an optional leading "+".
     */
    public static boolean isJudgePhone(String phone) {
        return phone.matches("\\+?[0-9]{6,15}");
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void Phone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * The vehicle password as the controller takes it: one byte per digit, holding the digit's value.
     */
    public static byte[] passwdToByte(String pwd) {
        byte[] bytes = new byte[pwd.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (pwd.charAt(i) - '0');
        }
        return bytes;
    }

    /**
     * Bytes as upper-case hex pairs separated by spaces, for the logs.
     */
    public static String byte2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
