/*
 * Computes MD5 digests of byte arrays and whole files as lowercase hex text.
 */
package com.dorravan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class AsauFileUtility {

    /**
     * @return data的MD5，32位小写十六进制
     */
    static String getMD5String(byte[] data) throws NoSuchAlgorithmException {
        // Signum 1 reads the digest as unsigned, and %032x pads leading zeros back, so a digest
        // starting with byte 0x0a still gives 32 characters.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    static String getFileMD5String(File file) throws IOException {
        try {
            // readBytes closes the file stream.
            return getMD5String(SoquAirFileUtility.readBytes(new FileInputStream(file)));
        } catch (NoSuchAlgorithmException e) {
            // Wraps the missing-algorithm case so callers handle only IOException.
            throw new IOException(e.toString());
        }
    }
}
