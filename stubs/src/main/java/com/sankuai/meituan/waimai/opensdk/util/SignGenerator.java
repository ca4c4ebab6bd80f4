package com.sankuai.meituan.waimai.opensdk.util;

import com.calvatro.common.MD5Support;

/**
 * Stand-in for the Meituan open platform SDK: the signature (sig) of a request is the hex MD5 of
 * the text URLFactory.genUrlForGenSig builds.
 */
public final class SignGenerator {

    private SignGenerator() {
    }

    public static String genSig(String urlForGenSig) {
        return MD5Support.MD5(urlForGenSig);
    }
}
