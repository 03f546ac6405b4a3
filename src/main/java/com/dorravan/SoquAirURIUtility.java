/*
 * Maps a key to a file name: the key's MD5 hex, or the key itself when MD5 is unavailable.
 */
package com.dorravan;

import java.security.NoSuchAlgorithmException;

final class SoquAirURIUtility {

    /**
     * @return key对应的文件名：key的MD5
     */
    static String encrypt(String key) {
        try {
            // Uses the platform default charset.
            return AsauFileUtility.getMD5String(key.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return key;
        }
    }
}
