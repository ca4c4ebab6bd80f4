package com.calvatro.dataex.model.kd.kd100;

import java.util.Map;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * A kd100-style tracking subscription: the courier company, the waybill number, the receiver's
 * province, city and area, the authorisation key and the callback parameters. It travels as one
 * JSON string in the form field "param".
 */
@Data
public class RequestVO {
    private String company;
    private String number;
    private String to;
    private String key;
    private Parameter parameters;

    /** The receiver's province, city and area of a row's ext info, joined; a missing part is left out. */
    public static String destination(Map<String, String> data) {
        // Joined with no separator: province P, no city and area A give "PA". A null map throws.
        return StringUtils.defaultString(data.get("goodReceiverProvince")) + StringUtils.defaultString(data.get("goodReceiverCity")) + StringUtils.defaultString(data.get("goodReceiverArea"));
    }

    /** Where and how the partner calls back with the tracking updates. */
    @Data
    public static class Parameter {
        /**
         * Callback settings travel inside the same "param" JSON as the subscription.
         */
        private String callbackurl;
        private String salt;
        private String resultv2;
    }
}
