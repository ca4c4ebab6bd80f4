package com.calvatro.oms.backend.order.model.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS after-sale order DTO: a return awaiting its inspection, and the inspection
 * result that checking its goods records.
 */
@Data
public class SoReturnDTO {

    private Long id;
    private String returnCode;
    private BigDecimal applyReturnAmount;
    private BigDecimal actualReturnAmount;
    /** 1 the goods passed the inspection, 0 they failed it. */
    private Integer inspectionResult;
    private String inspectionDesc;
    private String serviceReturnReason;
}
