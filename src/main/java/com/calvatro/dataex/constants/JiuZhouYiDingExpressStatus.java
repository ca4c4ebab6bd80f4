/*
 * Translates this carrier's lowercase status codes into numeric delivery types. of() is the lookup
 * entry point.
 */
package com.calvatro.dataex.constants;

public enum JiuZhouYiDingExpressStatus{
    S00("s00","初始",1),
    S01("s01","揽件",20),
    S02("s02","配送中",40),
    S03("s03","拒收",60),
    S04("s04","妥投",50),
    S05("s05","问题件",99);
    private final String code;
    private final String desc;
    private final Integer deliveryType;

    JiuZhouYiDingExpressStatus(String code, String desc, Integer deliveryType){
        this.code = code;
        this.desc = desc;
        this.deliveryType = deliveryType;
    }

    public String getCode() {
        return code;
    }
    public String getDesc() {
        return desc;
    }
    public Integer getDeliveryType() {
        return deliveryType;
    }
    /**
     * Scans every constant with case-sensitive equals, so of("s04") returns 50, while "S04", null
     * or an unknown code returns null, which throws if a caller unboxes it to int.
     */
    public static Integer of(String status) {
        for(JiuZhouYiDingExpressStatus e : values()) {
            if(e.getCode().equals(status))
                return e.getDeliveryType();
        }
        return null;
    }
}
