package com.taltator.common.utils;

/**
 * The keys of the outside services are kept encrypted in the config. This build holds no cipher
 * and no key for them: every value decrypts to an empty string.
 */
public class AESUtils {

    public static String decrypt(String encrypted) {
        return "";
    }
}
