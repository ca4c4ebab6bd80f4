package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;
import ody.soa.product.response.MerchantProductListResponse;

/**
 * Stand-in for the OMS order item (table so_item), with the fields dataex reads and writes.
 */
@Data
public class SoItemPO extends BasePO {

    private String orderCode;
    private Long storeMpId;
    private Long mpId;
    /** 1 prescription drug */
    private Integer medicineType;
    private String thirdMerchantProductCode;
    private String productCname;
    private BigDecimal productItemNum;
    private BigDecimal productPriceOriginal;
    private BigDecimal productPriceSale;
    /** What the buyer paid for the line. */
    private BigDecimal productItemAmount;
    private Long soItemSnapshotId;
    /** The product code (the warehouse's goods number of the seller). */
    private String code;
    /** 1 when the product comes from an inner supplier (the JD warehouse ships it). */
    private Integer isInnerSupplier;
    private Long productId;
    private String standard;
    private String unit;
    /** How much of the line is in no delivery order yet. */
    private BigDecimal unDoNum;
    /** The merchant product matched to the line while pushing; no column. */
    private transient MerchantProductListResponse merchantProductListResponse;
    private String medicalStandard;
    private Long merchantId;
    private String productPicPath;
    private BigDecimal productPriceMarket;
    private Integer productSaleType;
    private BigDecimal purchasePrice;
    private String saleUnit;
}
