/*
 * Builds after-sale return and refund records into a map and pushes them to the chain ERP through
 * LsERPClientService, then polls that ERP for each pending return's state and feeds the result
 * into goods inspection. The push loads the return by code, fills missing contact details from the
 * parent order, resolves the store code and each item's chain product code, and sends the payload.
 * Only a SUCCESS reply sets syncFlag2 to 1; any other reply raises a business exception. The poll
 * reads records selected by the chain-ERP push source and, for each terminal State, calls
 * checkGoodsWithTx with a pass or fail inspection result.
 */
package com.calvatro.dataex.service.jzt.lserp.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.dataex.service.jzt.lserp.LsERPClientService;
import com.calvatro.dataex.service.jzt.lserp.RefundPushService;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BasePO;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.date.DateUtils;
import com.xxl.job.core.log.XxlJobLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import jodd.util.StringUtil;

import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("lserpRefundPushService")
public class RefundPushServiceImpl implements RefundPushService {

    protected final Logger LOGGER = LogUtils.getLogger(getClass());

    /**
     * Sent as OrderFlag in both the push payload and the state-pull request, so both calls
     * identify the same sender.
     */
    @Value("${api.lserp.orderFlage}")
    private String orderFlage;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private LsERPClientService lsERPClientService;

    @Resource
    private SoService soService;

    @Resource
    private MerchantProductReadService merchantProductReadService;

    /**
     * Bean named ckerpOrderPushService, used here only to turn the return's storeId into the
     * StoreId sent to the ERP.
     */
    @Resource(name = "ckerpOrderPushService")
    private OrderPushService orderPushService;


    /**
     * Refund-only entry point; it shares the whole flow and differs only in the ServiceType label.
     */
    @Override
    public void refundPush(Map<String, String> dataMap) throws Exception{
        returnAndRefundPush(dataMap, "退款");
    }

    /**
     * Return-and-refund entry point; it passes its own ServiceType label to the shared flow.
     */
    @Override
    public void returnAndRefundPush(Map<String, String> dataMap) throws Exception{
        returnAndRefundPush(dataMap, "退货退款");
    }

    /**
     * Expects dataMap to carry refCode, the return code used for lookup, and refid, which is
     * echoed into any thrown business exception.
     */
    public void returnAndRefundPush(Map<String, String> dataMap, String serviceType ) throws Exception {
        LOGGER.info("returnAndRefundPush start...");
        // String.valueOf turns a missing refid into the text "null" rather than a null reference.
        String refId = String.valueOf(dataMap.get("refid"));

        SoReturnPO soReturnPO = soReturnMapper.get(new Q()
                .excludeClassFieldsWithExcept(BasePO.class, "id", "createTime", "createUsername", "isDeleted", "companyId", "updateTime")
                .eq("returnCode", dataMap.get("refCode")));
        // The parent order is loaded only to supply fallback contact details below.
        SoVO so = soService.get(new Q().eq("orderCode", soReturnPO.getOrderCode()));

        // Contact name falls back in order: return record, then self-picker, then goods receiver;
        // the first non-empty value wins.
        String consigneeName=soReturnPO.getConsigneeName();
        if(StringUtil.isEmpty(consigneeName)){
            consigneeName=so.getSelfPickerName();
        }
        if(StringUtil.isEmpty(consigneeName)){
            consigneeName=so.getGoodReceiverName();
        }
        String consigneeMobile=soReturnPO.getConsigneeMobile();
        if (StringUtil.isEmpty(consigneeMobile)){
            consigneeMobile=so.getSelfPickerMobile();
        }
        if (StringUtil.isEmpty(consigneeMobile)){
            consigneeMobile=so.getGoodReceiverMobile();
        }
        // A null freight counts as zero, so both totals below still add cleanly.
        BigDecimal freight=soReturnPO.getFreight()==null?new BigDecimal(0):soReturnPO.getFreight();
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("OrderFlag", orderFlage);
        returnMap.put("OrderId", soReturnPO.getReturnCode());
        returnMap.put("OriginalId", soReturnPO.getOrderCode());
        returnMap.put("ServiceType",serviceType);
        returnMap.put("ServiceTime", DateUtils.date2Str(soReturnPO.getUpdateTime()) );
        String thirdOrgCode = orderPushService.getJzydPharmacyId(soReturnPO.getStoreId());
        LOGGER.info("thirdOrgCode:{}", thirdOrgCode);
        returnMap.put("StoreId",thirdOrgCode);
        // Freight is added to both amounts; for example, applied 100, actual 90 and freight 5 send
        // ServiceAmt 105, RefundAmt 95 and ReHaulage 5.
        returnMap.put("ServiceAmt", soReturnPO.getApplyReturnAmount().add(freight));
        returnMap.put("RefundAmt", soReturnPO.getActualReturnAmount().add(freight));
        returnMap.put("ReHaulage", freight); //退配送费
        returnMap.put("MemName", consigneeName);
        returnMap.put("MemMobile", consigneeMobile);
        returnMap.put("Memo", soReturnPO.getReturnRemark());//备注
        // Only items not marked deleted are pushed, and DetailCount is their count.
        List<SoReturnItemPO> soReturnItemPOList = soReturnItemMapper.list(new Q().eq("returnId",soReturnPO.getId()).eq("isDeleted",0));
        List<Map<String, Object>> itemList = new ArrayList<>();

        List<Long> mpIds = soReturnItemPOList.stream().map(SoReturnItemPO::getStoreMpId).collect(Collectors.toList());
        //查询商品明细数据
        InputDTO<MerchantProductListRequest> inputDTO = new InputDTO();
        MerchantProductListRequest request = new MerchantProductListRequest();
        request.setMpIds(mpIds);
        request.setThirdCodes(null);
        inputDTO.setData(request);
        // One batch call fetches product data for every item's store product id.
        OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
        List<MerchantProductListResponse> responses = outputDTO.getData();
        // An empty product lookup aborts the push with code 230000 before anything is sent, and
        // syncFlag2 is left unchanged.
        if(CollectionUtils.isEmpty(responses)){
            LOGGER.info("isEmpty responses");
            XxlJobLogger.log("查询售后单的商品明细数据为空,售后单编号={}",soReturnPO.getReturnCode());
            throw OdyExceptionFactory.businessException("230000", refId, "查询售后单的商品明细数据为空");
        }
        // Grouping by mpId lets each item find its product in one map lookup.
        Map<Long, List<MerchantProductListResponse>> responseMap = responses.stream().collect(Collectors.groupingBy(MerchantProductListResponse::getMpId));


        for (SoReturnItemPO soReturnItem:soReturnItemPOList) {
            Long mpId = soReturnItem.getStoreMpId();
            String thirdMerchantProductCode = null;
            List<MerchantProductListResponse> responseList = responseMap.get(mpId);
            // If a product id has no match, GoodId is sent as null; if it has several, the first
            // entry's chain code is used.
            if(!CollectionUtils.isEmpty(responseList)){
                thirdMerchantProductCode = responseList.get(0).getChainCode();
            }

            Map<String, Object> itemMap = new HashMap<>();
            itemMap.put("GoodId",thirdMerchantProductCode);
            itemMap.put("GoodNo",soReturnItem.getCode());
            itemMap.put("GoodName",soReturnItem.getProductCname());
            itemMap.put("GoodUnit",soReturnItem.getPieceworkUnit());
            itemMap.put("ReCount",soReturnItem.getReturnProductItemNum().intValue());
            itemMap.put("RePrice", soReturnItem.getProductPriceSale() );
            itemMap.put("ReAmount", soReturnItem.getActualReturnAmount() );
            // The item's database id is sent as Ordersn, which keys each detail line to its source
            // row.
            itemMap.put("Ordersn", soReturnItem.getId());
            itemMap.put("GoodSpec", soReturnItem.getMedicalStandard());
            itemList.add(itemMap);
        }
        returnMap.put("DetailCount", itemList.size());
        returnMap.put("Goods", itemList);

        XxlJobLogger.log("连锁ERP 订单中心推送给时空ERP（连锁)：入参 {} ", JsonUtils.objectToJsonString(returnMap));

        JSONObject result = lsERPClientService.refundPush(returnMap);
        XxlJobLogger.log("连锁ERP 订单中心推送给时空ERP（连锁)：出参 {}", JsonUtils.objectToJsonString(result));

        // Only a Result of SUCCESS marks the return as synced; the flag is written for this return
        // id alone.
        if(Objects.nonNull(result) && result.get("Result").equals("SUCCESS")){
            soReturnMapper.updateField(new UpdateFieldParam("syncFlag2", 1).eq("id",soReturnPO.getId()));
            LOGGER.info("returnAndRefundPush end...");
            return;
        } else{
            LOGGER.error("连锁ERP——未发货／已发货时仅退款，售后订单完成后场景：订单中心推送给时空ERP（连锁)订阅接口订阅失败,返回的信息为："+ JsonUtils.objectToJsonString(result));
            // Any other reply throws code 231001 carrying the ERP Message, or null when there was
            // no response at all.
            throw OdyExceptionFactory.businessException("231001", refId, result == null ? null : result.get("Message"));
        }

    }

    /**
     * ERP State value that maps to inspection result 1; every other terminal State maps to 0.
     */
    protected String auditStatus = "2";

    @Resource
    protected SoReturnService soReturnService;

    /**
     * Polls the ERP once for each selected return; a failed or empty reply leaves that record
     * untouched, and the loop moves on to the next.
     */
    @Override
    public void updateSoReturn() throws Exception {
        // The chain-ERP push source code limits the query to returns that this channel pushed.
        List<SoReturnDTO> list = soReturnMapper.querySoReturnflag(PushSourceEnum.PUSH_SOURCE_CHAINERP.getCode());
        for (SoReturnDTO returnDTO:list) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("OrderFlag", orderFlage);
            param.put("OrderId", returnDTO.getReturnCode());
            XxlJobLogger.log("O2OOrderPullJob 连锁erp信息 入参{}", JSONObject.toJSONString(param));
            // The request carries only OrderFlag and the return code, matching the keys used when
            // pushing.
            JSONObject jsonObject = lsERPClientService.orderPullState(param);
            XxlJobLogger.log("O2OOrderPullJob 连锁erp信息 出参{}", JSONObject.toJSONString(jsonObject));
            if (Objects.nonNull(jsonObject) && jsonObject.getString("Result").equals("SUCCESS")) {
                JSONObject result = jsonObject.getJSONObject("state");
                //返回参数有state,且state不为无状态1,则更新
                if (!StringUtils.isEmpty(result.getString("State")) && !result.getString("State").equals("1")) {
                    SoReturnDTO soReturnDTO = new SoReturnDTO();
                    // A fresh DTO with only the id set, so checkGoodsWithTx receives just the
                    // fields assigned below.
                    soReturnDTO.setId(returnDTO.getId());
                    if (auditStatus.equals(result.getString("State"))) {
                        soReturnDTO.setInspectionResult(1);
                    } else {
                        soReturnDTO.setInspectionResult(0);
                    }
                    soReturnDTO.setServiceReturnReason(soReturnDTO.getInspectionDesc());
                    // The refund is approved at the amount the customer applied for.
                    soReturnDTO.setActualReturnAmount(returnDTO.getApplyReturnAmount());
                    soReturnService.checkGoodsWithTx(soReturnDTO);
                }
                else {
                    // A record whose State is empty or "1" is still pending: go on with the next.
                    continue;
                }
            }
        }
    }
}
