package com.dorravan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class AsauFileUtility {

    /**
     * @return 文件的MD5，32位小写十六进制
     */
    static String getFileMD5String(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(SoquAirFileUtility.readBytes(new FileInputStream(file)));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e.toString());
        }
    }
}
