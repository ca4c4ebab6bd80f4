/*
 * Contract for pushing orders to Ckerp from a message map, together with the lookups that push
 * uses. These are third-party org codes and a pharmacy id by store, order items and merchant
 * products by order and channel code, and a gray-environment check on a message for a given
 * operation and type. selectMerchantProductList returns the items and products together as a Pair.
 */
package com.calvatro.dataex.service.jzt.ckerp;

import com.calvatro.oms.backend.order.model.po.SoItemPO;

import java.util.List;
import java.util.Map;

import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.lang3.tuple.Pair;

public interface OrderPushService {

    /**
     *  推送订单到Ckerp
     */
    void orderPush(Map<String, String> messageMap);

    String getThirdOrgCodeByStoreId(Long storeId);

    String getJzydPharmacyId(Long storeId);

    StoreQueryStoreOrgPageByParamsResponse getThirdOrgCode(Long storeId);

    List<SoItemPO> selectItems(String orderCode, String channelCode);

    List<MerchantProductListResponse> selectMerchantProducts(String orderCode, String channelCode);

    Pair<List<SoItemPO>, List<MerchantProductListResponse>> selectMerchantProductList(String orderCode, String channelCode);

    boolean judgeEnvironmentGrayDataCode(Map<String, String> messageMap, String operation, Integer type);
}
