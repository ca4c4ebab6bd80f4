package com.calvatro.common;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * Stand-in for the maker's MD5 helper: the hex MD5 of a text's UTF-8 bytes.
 */
public final class MD5Support {

    private MD5Support() {
    }

    public static String MD5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
