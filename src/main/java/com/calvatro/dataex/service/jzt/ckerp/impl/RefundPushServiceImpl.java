/*
 * Pushes an after-sales return record to the warehouse ERP, in one of two modes: refund only, or
 * return and refund. Both methods load the return header by its return code and collect its
 * non-deleted items. Each item gets a third-party product code, taken from its sales item or,
 * failing that, from the merchant product service. The methods then send one payload through
 * CkERPClientService.refuncPush and write syncFlag back on the return header according to the
 * reply code.
 */
package com.calvatro.dataex.service.jzt.ckerp.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.service.jzt.ckerp.CkERPClientService;
import com.calvatro.dataex.service.jzt.ckerp.RefundPushService;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 售后单推送仓库ERP
 */
@Service("ckerpRefundPushService")
public class RefundPushServiceImpl implements RefundPushService {

    protected final Logger LOGGER = LogUtils.getLogger(getClass());
    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private CkERPClientService ckERPClientService;
    @Resource
    private SoItemMapper soItemMapper;
    /**
     * Used only as the fallback source of third-party product codes, looked up by the store mpIds
     * of the return items.
     */
    @Resource
    private MerchantProductReadService merchantProductReadService;


    /**
     * Builds the refund-only payload (processType 0) and pushes it. The code expects a return
     * record to exist for dataMap "refCode", since its fields are read without a null check. Any
     * exception thrown before the reply is checked leaves syncFlag untouched.
     */
    @Override
    public void refundPush(Map<String, String> dataMap) throws Exception {
        // The ref id is used only as an argument of the business exception thrown when no product
        // data comes back.
        String refId = String.valueOf(dataMap.get("refid"));
        SoReturnPO soReturnPO = soReturnMapper.get(new Q().eq("returnCode", dataMap.get("refCode")));
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("afterOrderNumber", soReturnPO.getReturnCode());
        // The outer order code is preferred and the internal order code is the fallback when it is
        // empty. If the chosen value is longer than 23 characters the internal code is used
        // instead. For example, a 30-character outer code sends orderCode, while a 20-character
        // one is sent as is.
        String orderNumber = StringUtils.isEmpty(soReturnPO.getOutOrderCode()) ? soReturnPO.getOrderCode() : soReturnPO.getOutOrderCode();
        if (StringUtils.length(orderNumber)>23){
            orderNumber=soReturnPO.getOrderCode();
        }
        returnMap.put("orderNumber", orderNumber);
        returnMap.put("hysOrderNumber", soReturnPO.getOrderCode());
        returnMap.put("firstComplaint", soReturnPO.getReturnReason());
        returnMap.put("secondComplaint", soReturnPO.getServiceReturnReason());
        // The two constants here are fixed for this mode. returnAndRefundPush sends the same
        // refundType but processType 1.
        returnMap.put("refundType", 1);
        returnMap.put("processType", 0);

        // Only items with isDeleted = 0 are pushed, so an item removed from the return is left out
        // of itemList.
        List<SoReturnItemPO> soReturnItemPOList = soReturnItemMapper.list(new Q().eq("returnId", soReturnPO.getId()).eq("isDeleted", 0));

        //调用soa接口查询merchant_product_code
        List<Long> mpIds = soReturnItemPOList.stream().map(SoReturnItemPO::getStoreMpId).collect(Collectors.toList());
        List<Map<String, Object>> itemList = new ArrayList<>();

        List<Long> soItemIds = soReturnItemPOList.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList());
        // Only the id and thirdMerchantProductCode columns are selected. Those are the only fields
        // read later through soItemPoMap.
        List<SoItemPO> soItemPoList = soItemMapper.list(new Q("id,thirdMerchantProductCode").in("id", soItemIds));
        // If the query yields the same id twice, the merge function keeps the first entry rather
        // than throwing IllegalStateException.
        Map<Long, SoItemPO> soItemPoMap = soItemPoList.stream().collect(Collectors.toMap(SoItemPO::getId, Function.identity(), (k1, k2) -> k1));

        InputDTO<MerchantProductListRequest> inputDTO = new InputDTO<>();
        MerchantProductListRequest request = new MerchantProductListRequest();
        request.setMpIds(mpIds);
        request.setThirdCodes(null);
        inputDTO.setData(request);
        OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
        List<MerchantProductListResponse> responses = outputDTO.getData();
        // The push is aborted only when the product service returns nothing at all. If it answers
        // for some mpIds but not others, the unmatched items go through with whatever code their
        // sales item had.
        if (CollectionUtils.isEmpty(responses)) {
            LOGGER.info("isEmpty responses");
            XxlJobLogger.log("查询售后单的商品明细数据为空,售后单编号={}", soReturnPO.getReturnCode());
            throw OdyExceptionFactory.businessException("230000", refId, "查询售后单的商品明细数据为空");
        }
        // Several responses can share one mpId. The loop below uses only the first of each group.
        Map<Long, List<MerchantProductListResponse>> responseMap = responses.stream().collect(Collectors.groupingBy(MerchantProductListResponse::getMpId));
        for (SoReturnItemPO srip : soReturnItemPOList) {
            Long mpId = srip.getStoreMpId();
            // Code resolution per item: the sales item's thirdMerchantProductCode comes first. The
            // first product-service match for the item's store mpId is used only when that code is
            // null or empty. If neither yields a value, pharmacyOuterSku is sent as null.
            String thirdMerchantProductCode = soItemPoMap.get(srip.getSoItemId()) == null ? null : soItemPoMap.get(srip.getSoItemId()).getThirdMerchantProductCode();
            List<MerchantProductListResponse> rsp = responseMap.get(mpId);
            if (StringUtils.isEmpty(thirdMerchantProductCode) && !CollectionUtils.isEmpty(rsp)) {
                thirdMerchantProductCode = rsp.get(0).getThirdMerchantProductCode();
            }
            Map<String, Object> itemMap = new HashMap<>();
            itemMap.put("pharmacyOuterSku", thirdMerchantProductCode);
            itemMap.put("applyQuantity", srip.getReturnProductItemNum());
            itemList.add(itemMap);
        }
        returnMap.put("itemList", itemList);
        LOGGER.info("仓库ERP-推送售后订单：仅退款：推送给时空ERP（仓库）接口，入参：{}",
                JSONObject.toJSONString(returnMap));
        XxlJobLogger.log("仓库ERP-订推送售后订单：仅退款：推送给时空ERP（仓库）接口，入参：{}",
                JSONObject.toJSONString(returnMap));
        JSONObject result = ckERPClientService.refuncPush(returnMap);
        LOGGER.info("仓库ERP-推送售后订单：仅退款: 推送给时空ERP（仓库）接口，出参：{}",
                result.toJSONString());
        // Success requires a "code" key whose value is equal to CK_ERP_SUCCESS under equals. A
        // value with the same text but a different type, such as an Integer against a String,
        // counts as failure.
        if (result.containsKey("code") && result.get("code").equals(Constants.CK_ERP_SUCCESS)) {
            // syncFlag 1 marks a successful push.
            soReturnMapper.updateField(new UpdateFieldParam("syncFlag", 1).eq("id", soReturnPO.getId()));
            LOGGER.info("仓库ERP-订单中心推送售后订单：仅退款：订单中心推送给时空ERP（仓库）接口，出参：{}", result.get("msg"));
        } else {
            // syncFlag 2 marks every other reply, including one with no "code" key at all.
            soReturnMapper.updateField(new UpdateFieldParam("syncFlag", 2).eq("id", soReturnPO.getId()));
        }
        XxlJobLogger.log("仓库ERP-订单中心推送售后订单：出参：{}", result);
    }

    /**
     * Same flow as refundPush. The differences are that processType is 1 and each item also
     * carries express fields taken from the return header.
     */
    @Override //包括退货
    public void returnAndRefundPush(Map<String, String> dataMap) throws Exception {
        String refId = String.valueOf(dataMap.get("refid"));
        SoReturnPO soReturnPO = soReturnMapper.get(new Q().eq("returnCode", dataMap.get("refCode")));
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("afterOrderNumber", soReturnPO.getReturnCode());
        String orderNumber = StringUtils.isEmpty(soReturnPO.getOutOrderCode()) ? soReturnPO.getOrderCode() : soReturnPO.getOutOrderCode();
        if (StringUtils.length(orderNumber)>23){
            orderNumber=soReturnPO.getOrderCode();
        }
        returnMap.put("orderNumber", orderNumber);
        returnMap.put("hysOrderNumber", soReturnPO.getOrderCode());
        returnMap.put("firstComplaint", soReturnPO.getReturnReason());
        returnMap.put("secondComplaint", soReturnPO.getServiceReturnReason());
        returnMap.put("refundType", 1);
        // processType is 1 here, against 0 in refundPush. This is the only header field that
        // differs between the two modes.
        returnMap.put("processType", 1);
        List<SoReturnItemPO> soReturnItemPOList = soReturnItemMapper.list(new Q().eq("returnId", soReturnPO.getId()).eq("isDeleted", 0));

        //调用soa接口查询merchant_product_code
        List<Long> mpIds = soReturnItemPOList.stream().map(SoReturnItemPO::getStoreMpId).collect(Collectors.toList());
        List<Map<String, Object>> itemList = new ArrayList<>();
        List<Long> soItemIds = soReturnItemPOList.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList());
        // Same trimmed two-column query as in refundPush. Duplicate soItemIds are harmless because
        // of the merge function on the next line.
        List<SoItemPO> soItemPoList = soItemMapper.list(new Q("id,thirdMerchantProductCode").in("id", soItemIds));
        Map<Long, SoItemPO> soItemPoMap = soItemPoList.stream().collect(Collectors.toMap(SoItemPO::getId, Function.identity(), (k1, k2) -> k1));

        InputDTO<MerchantProductListRequest> inputDTO = new InputDTO<>();
        MerchantProductListRequest request = new MerchantProductListRequest();
        request.setMpIds(mpIds);
        request.setThirdCodes(null);
        inputDTO.setData(request);
        OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
        List<MerchantProductListResponse> responses = outputDTO.getData();
        // Same abort rule as refundPush: an empty product-service result throws business code
        // 230000 before anything is sent or flagged.
        if (CollectionUtils.isEmpty(responses)) {
            LOGGER.info("isEmpty responses");
            XxlJobLogger.log("查询售后单的商品明细数据为空,售后单编号={}", soReturnPO.getReturnCode());
            throw OdyExceptionFactory.businessException("230000", refId, "查询售后单的商品明细数据为空");
        }
        Map<Long, List<MerchantProductListResponse>> responseMap = responses.stream().collect(Collectors.groupingBy(MerchantProductListResponse::getMpId));
        for (SoReturnItemPO srip : soReturnItemPOList) {
            Long mpId = srip.getStoreMpId();
            String thirdMerchantProductCode = soItemPoMap.get(srip.getSoItemId()) == null ? null : soItemPoMap.get(srip.getSoItemId()).getThirdMerchantProductCode();
            List<MerchantProductListResponse> rsp = responseMap.get(mpId);
            // The fallback order matches refundPush: the sales item's code first, then the first
            // product response for the store mpId.
            if (StringUtils.isEmpty(thirdMerchantProductCode) && !CollectionUtils.isEmpty(rsp)) {
                thirdMerchantProductCode = rsp.get(0).getThirdMerchantProductCode();
            }
            Map<String, Object> itemMap = new HashMap<>();
            itemMap.put("pharmacyOuterSku", thirdMerchantProductCode);
            itemMap.put("applyQuantity", srip.getReturnProductItemNum());
            // Both express values come from the return header. Every item in one return therefore
            // carries identical expressNo and expressName.
            itemMap.put("expressNo", soReturnPO.getLogisticsCompanyId());
            itemMap.put("expressName", soReturnPO.getLogisticsCompany());
            itemList.add(itemMap);
        }
        returnMap.put("itemList", itemList);


        XxlJobLogger.log("仓库ERP-订推送售后订单：退货退款，入参：{}",
                JSONObject.toJSONString(returnMap));
        JSONObject result = ckERPClientService.refuncPush(returnMap);
        XxlJobLogger.log(" JSONObject result = ckERPClientService.refuncPush(returnMap)出参：{}",
                JSONObject.toJSONString(result));
        XxlJobLogger.log("仓库ERP-订推送售后订单：退货退款，出参：{}",
                JSONObject.toJSONString(returnMap));
        // The same success test and syncFlag values as refundPush apply: 1 on a matching code, 2
        // otherwise.
        if (result.containsKey("code") && result.get("code").equals(Constants.CK_ERP_SUCCESS)) {
            soReturnMapper.updateField(new UpdateFieldParam("syncFlag", 1).eq("id", soReturnPO.getId()));
            LOGGER.info("仓库ERP-订单中心推送售后订单：退货退款完成后：订单中心推送给时空ERP（仓库）接口，出参：{}", result.get("msg"));
        } else {
            soReturnMapper.updateField(new UpdateFieldParam("syncFlag", 2).eq("id", soReturnPO.getId()));
        }
        XxlJobLogger.log("仓库ERP-订单中心推送售后订单：退货退款，，出参：{}", result);
    }
}
