package com.github.trang.typehandlers.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the typehandlers library's column encryption (not served by Maven Central): a
 * column value is AES (ECB, PKCS5 padding) under the key of the system property
 * typehandlers.encrypt.key (16, 24 or 32 characters), Base64 text.
 */
public final class EncryptUtil {

    private EncryptUtil() {
    }

    /** The plain text of an encrypted column value; a null value stays null. */
    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        String key = System.getProperty("typehandlers.encrypt.key");
        if (key == null) {
            throw new IllegalStateException("typehandlers.encrypt.key is not set");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }
}
