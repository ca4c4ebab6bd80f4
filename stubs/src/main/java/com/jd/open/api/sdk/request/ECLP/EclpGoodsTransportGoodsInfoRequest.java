package com.jd.open.api.sdk.request.ECLP;

import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.ECLP.EclpGoodsTransportGoodsInfoResponse;

import lombok.Data;

/**
 * Stand-in for the ECLP request that registers (or updates) a seller's goods at the warehouse.
 */
@Data
public class EclpGoodsTransportGoodsInfoRequest implements JdRequest<EclpGoodsTransportGoodsInfoResponse> {

    private String deptNo;
    private String isvGoodsNo;
    private String barcodes;
    private String thirdCategoryNo;
    private String goodsName;
    private String abbreviation;
    private String brandNo;
    private String brandName;
    private String manufacturer;
    private String produceAddress;
    private Double grossWeight;
    private Double netWeight;
    private String goodsUnit;
    private Integer safeDays;

    @Override
    public String getApiMethod() {
        return "eclp.goods.transportGoodsInfo";
    }

    @Override
    public Class<EclpGoodsTransportGoodsInfoResponse> getResponseClass() {
        return EclpGoodsTransportGoodsInfoResponse.class;
    }
}
