package ody.soa.product.request.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the product centre's input: the JD warehouse stock of a goods number.
 */
@Data
public class StoreStockBatchStoreStockSyncForJdcDTO {

    private String jdcCode;
    private BigDecimal virtualAvailableStockNum;
}
