/*
 * Reads and writes whole streams and files as bytes or UTF-8 text.
 */
package com.dorravan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写
 */
final class SoquAirFileUtility {

    /**
     * 读完并关闭流
     */
    static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks; count holds how many bytes each read filled, so only that many
            // are copied.
            byte[] cache = new byte[8192];
            int count;
            while ((count = in.read(cache)) != -1) {
                out.write(cache, 0, count);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read fails, so callers hand over ownership of it.
            in.close();
        }
    }

    /**
     * @return 文件内容，读不到时为null
     */
    static String readStringFromFile(File file) {
        try {
            return new String(readBytes(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            // A missing file and a read error both give null, so callers cannot tell them apart.
            return null;
        }
    }

    static boolean writeStringToFile(File file, String data) {
        try {
            // Opening the stream truncates an existing file, so each call replaces the file's
            // whole content.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            SoquAirLog.e(SoquAirFileUtility.class, "write " + file + ": " + e);
            // Failures are logged and reported as false, never thrown.
            return false;
        }
    }
}
