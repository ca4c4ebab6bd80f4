package com.calvatro.dataex.model.kd.kd100;

import lombok.Data;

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

    /** Where and how the partner calls back with the tracking updates. */
    @Data
    public static class Parameter {
        private String callbackurl;
        private String salt;
        private String resultv2;
    }
}
