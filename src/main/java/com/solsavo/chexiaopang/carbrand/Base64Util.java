/*
 * Thin static wrapper that hands bytes and flags straight to Android's Base64.encodeToString.
 */
package com.solsavo.chexiaopang.carbrand;

import android.util.Base64;

/**
 * Base64 编码（flags 同 android.util.Base64：0 = DEFAULT）。
 */
public class Base64Util {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
