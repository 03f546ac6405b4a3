package com.dorravan;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class SoquAirURIUtility {

    /**
     * @return key对应的文件名：key的MD5
     */
    static String encrypt(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return key;
        }
    }
}
