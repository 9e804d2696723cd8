package com.dralanix.Grenergy.component.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the downloaded firmware.
 */
public class FileUtils {

    /**
     * The whole file; an empty array when it can't be read.
     */
    public static byte[] File2byte(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
