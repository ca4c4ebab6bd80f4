package com.calvatro.dataex.model.jzt.ycyl;

import java.util.HashMap;

/**
 * The net-hospital's answer as it comes: code (200 success, otherwise the refusal code), message
 * and data (interviewId, orderCode, interviewUrl, token).
 */
public class ExternalResultModel extends HashMap<String, Object> {

    public boolean isSuccess() {
        // Only an Integer 200 counts as success; a Long or the string "200" does not.
        return Integer.valueOf(200).equals(get("code"));
    }

    public Object getData() {
        return get("data");
    }
}
