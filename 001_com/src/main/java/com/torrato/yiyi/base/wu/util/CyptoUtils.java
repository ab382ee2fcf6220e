package com.torrato.yiyi.base.wu.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CyptoUtils {

    /**
     * Encodes data under the key as a keyed digest (HmacMD5) in lower-case hex: the same input
     * always gives the same 32 characters, safe in a file name.
     */
    public static String encode(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder sb = new StringBuilder();
            // Null data is hashed as the text "null"; a null key throws.
            for (byte b : mac.doFinal(String.valueOf(data).getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero, so 0x0a gives "0a". The 16 bytes give 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
