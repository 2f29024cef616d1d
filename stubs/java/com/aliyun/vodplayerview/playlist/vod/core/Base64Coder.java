// Stand-in for Base64Coder of the Aliyun VOD player demo views (com.aliyun.vodplayerview), written from our callers.
package com.aliyun.vodplayerview.playlist.vod.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a whole byte array. Our one caller (IfiytekMainActivity.newStringByBase64) encodes a JSON text
 * with encode(bytes, 2): the int is read as the android.util.Base64 flags (2 = NO_WRAP: one line), since
 * the caller wants the whole text encoded.
 */
public class Base64Coder {
    public static char[] encode(byte[] in, int flags) {
        return new String(Base64.encode(in, flags), StandardCharsets.US_ASCII).toCharArray();
    }
}
