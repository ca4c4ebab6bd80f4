/*
 * Lists package lifecycle states, coded in steps of 10 from 3000 through 3050 and ending at CLOSED
 * with 9000.
 */
package com.calvatro.dataex.constants;

public enum MiddlePlatPackageStatus {
    READY_TO_DISPATCH(3000),
    HAS_RECEIVE_ORDER(3010),
    HAS_FETCH_GOODS(3020),
    DISPATCHING(3030),
    HAS_ARRIVED(3040),
    HAS_RETURN(3050),
    CLOSED(9000);

    private final Integer code;

    MiddlePlatPackageStatus(Integer code){
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
