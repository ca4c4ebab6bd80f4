package com.jd.open.api.sdk.request.ECLP;

import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.ECLP.EclpOrderAddOrderResponse;

import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the ECLP request that creates an outbound order; quantity and isvGoodsNo are
 * parallel comma lists.
 */
@Data
public class EclpOrderAddOrderRequest implements JdRequest<EclpOrderAddOrderResponse> {

    private String isvUUID;
    private String isvSource;
    private String shopNo;
    private String departmentNo;
    private String warehouseNo;
    private String shipperNo;
    private String salesPlatformOrderNo;
    private String salePlatformSource;
    private String soType;
    private String orderMark;
    private String consigneeName;
    private String consigneeMobile;
    private String consigneeAddress;
    private String consigneeRemark;
    private String sellerNote;
    private Date expectDate;
    private String goodsNo;
    private String isvGoodsNo;
    private String quantity;

    @Override
    public String getApiMethod() {
        return "eclp.order.addOrder";
    }

    @Override
    public Class<EclpOrderAddOrderResponse> getResponseClass() {
        return EclpOrderAddOrderResponse.class;
    }
}
