package com.calvatro.dataex.model.jzt.ycyl;

import lombok.Data;

/**
 * A drug of a net-hospital interview request: the product code, its type (1 prescription, 2
 * non-prescription) and the quantity.
 */
@Data
public class DrugInfo {
    private String skuId;
    /**
     * 1 prescription, 2 non-prescription, as on EInterviewDTO.drugType.
     */
    private Integer drugType;
    private Integer num;
}
