package com.dorravan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件读写
 */
final class SoquAirFileUtility {

    /**
     * @return 文件内容，读不到时为null
     */
    static String readStringFromFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    static boolean writeStringToFile(File file, String data) {
        try {
            Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            SoquAirLog.e(SoquAirFileUtility.class, "write " + file + ": " + e);
            return false;
        }
    }
}
