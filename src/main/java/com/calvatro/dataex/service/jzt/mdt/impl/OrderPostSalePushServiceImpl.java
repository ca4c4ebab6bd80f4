/*
 * Pushes one after-sale (return) record to the store-service client as a full or partial refund,
 * chosen by comparing the return's quantity with the order's bought quantity. postSalePush loads
 * the non-deleted return by its code and hands it to handelRefundDate. handelRefundDate sums
 * quantities, has handleMdtParam fill the shared request fields, and picks the endpoint.
 * handleMdtParam resolves the reason text and asks getAutoRefuseConfigTime for an audit deadline.
 * On a success response the return's syncFlag is set to 1. pushPostSaleMap builds a different,
 * map-based payload from product lookups and marks syncFlag the same way.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.DateUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.enums.ReturnReasonEnum;
import com.calvatro.dataex.service.jzt.mdt.MdtClientService;
import com.calvatro.dataex.service.jzt.mdt.OrderPostSalePushService;
import com.calvatro.dataex.service.jzt.mdt.OrderPushService;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.mdt.MdtReturnOrderItemReqDTO;
import com.calvatro.oms.backend.order.model.dto.mdt.MdtReturnOrderReqDTO;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BasePO;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.xxl.job.core.log.XxlJobLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("mdtOrderPostSalePushService")
public class OrderPostSalePushServiceImpl implements OrderPostSalePushService {

    protected final Logger LOGGER = LogUtils.getLogger(this.getClass());

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoService soService;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    /**
     * The named resource picks one specific client bean; both push paths send through it, so
     * changing the name changes where every refund goes.
     */
    @Resource(name = "mdtClient2")
    private MdtClientService mdtClientService;

    @Resource
    private MerchantProductReadService merchantProductReadService;

    @Resource
    OrderPushService orderPushService;

    @Resource
    private SoItemMapper soItemMapper;
    
     @Resource
    private ConfigManager configManager;
     
    /**
     * Source of the per-channel auto-reject settings that getAutoRefuseConfigTime turns into the
     * audit deadline.
     */
    @Resource
	private SoAutoConfigService soAutoConfigService;


    /**
     * Only non-deleted returns are matched. The "refid" value is used only as context in the
     * not-found error; String.valueOf turns a missing key into the text "null" rather than null.
     * Exceptions from the push are not caught here and reach the caller.
     */
    @Override
    public void postSalePush(Map<String, String> dataMap) throws Exception {
        XxlJobLogger.log("门店通-售后单推送，入参：{}", JSON.toJSONString(dataMap));
        String refId = String.valueOf(dataMap.get("refid"));
        LOGGER.info("门店通-推送的售后订单信息，soReturnPO：{}",JSON.toJSONString(dataMap));
        SoReturnPO soReturnPO = soReturnMapper.get(new Q().eq("returnCode", dataMap.get("returnCode")).eq("isDeleted", 0));
        if (Objects.isNull(soReturnPO)) {
            throw OdyExceptionFactory.businessException("232001", refId, "售后订单号：" + dataMap.get("returnCode") + " 不存在");
        }
        XxlJobLogger.log("门店通-推送的售后订单信息，soReturnPO：{}", JSON.toJSONString(soReturnPO));
        LOGGER.info("门店通-推送的售后订单信息，soReturnPO：{}",JSON.toJSONString(soReturnPO));
            handelRefundDate(soReturnPO);
    }

    /**
     * 处理售后单退款
     */
    private void handelRefundDate(SoReturnPO soReturnPO) throws Exception {

        try {
            JSONObject result = null;
            List<MdtReturnOrderItemReqDTO> mdtReturnOrderItemReqDTOList = new ArrayList<>();
            // At least one non-deleted return item is needed, because the order code for the
            // quantity check is read from the first item and get(0) throws on an empty list.
            List<SoReturnItemPO> soReturnItemPOList = soReturnItemMapper.list(new Q().eq("returnId", soReturnPO.getId()).eq("isDeleted", 0));
            //查询订单的购买商品数量
            int itemSum = soItemMapper.list(new Q().excludeClassFields(BasePO.class).eq("order_code", soReturnItemPOList.get(0).getOrderCode()).selectAll())
                    .stream().mapToInt(soItemPO -> soItemPO.getProductItemNum().intValue()).sum();
            //查询退款创建的退款数量
            int returnSum = soReturnItemPOList.stream().mapToInt(returnItem -> returnItem.getReturnProductItemNum().intValue()).sum();
            // itemSum counts every unit bought on the order and returnSum the units in this
            // return; for example, 2 + 1 = 3 bought and 3 returned gives a full refund, while 1
            // returned gives a partial one.
            LOGGER.info("商品购买数量{},申请退款数量{}",itemSum,returnSum);
            MdtReturnOrderReqDTO mdtReturnOrderReqDTO = new MdtReturnOrderReqDTO();
            // The shared fields are filled before the refund type is known, because both endpoints
            // take the same header; refundStatus is always 0 on this path.
            handleMdtParam(mdtReturnOrderReqDTO, soReturnPO, 0);
            LOGGER.info("请求门店通body{}", JSONObject.toJSONString(mdtReturnOrderReqDTO));
            // Only exact equality counts as full, so returning more units than were bought also
            // takes the partial branch.
            if (Objects.equals(itemSum, returnSum)) {
                //判断是否是全量退款
                mdtReturnOrderReqDTO.setRefundType("apply");//apply：全量售后
                // A full refund sends no item list; the receiver is given only the header fields.
                result = mdtClientService.refundPush(mdtReturnOrderReqDTO);
            } else {
                mdtReturnOrderReqDTO.setRefundType("part");//part：部分退款
                // Each return item becomes one request line, in the order the mapper returned
                // them.
                soReturnItemPOList.forEach(soReturnItemDTO -> {
                    MdtReturnOrderItemReqDTO mdtReturnOrderItemReqDTO = new MdtReturnOrderItemReqDTO();
                    //订单明细
                    //明细表：售后商品sku的id，项目编码
                    mdtReturnOrderItemReqDTO.setTripartiteOrderItemId(Objects.isNull(soReturnItemDTO.getSoItemId()) ? "" : soReturnItemDTO.getSoItemId().toString());
                    mdtReturnOrderItemReqDTO.setItemName(soReturnItemDTO.getProductCname());
                    //数量
                    mdtReturnOrderItemReqDTO.setNums(soReturnItemDTO.getReturnProductItemNum().intValue());
                    //原单价
                    mdtReturnOrderItemReqDTO.setPrice(soReturnItemDTO.getProductPriceSale());
                    //总金额
                    mdtReturnOrderItemReqDTO.setReturnPrice(soReturnItemDTO.getApplyReturnAmount());
                    // The same order-item id is sent twice: as a string, with "" when absent, and
                    // as the raw value, which stays null when absent.
                    mdtReturnOrderItemReqDTO.setZtOrderItemId(soReturnItemDTO.getSoItemId());
                    mdtReturnOrderItemReqDTOList.add(mdtReturnOrderItemReqDTO);
                });
                //订单明细
                mdtReturnOrderReqDTO.setOrderItemList(mdtReturnOrderItemReqDTOList);
                result = mdtClientService.partRefundPush(mdtReturnOrderReqDTO);
            }
            // The raw response is logged before the check so that failed pushes can be traced.
            LOGGER.info("门店通返参 body:{}", JSONObject.toJSONString(result));
            // Success needs a "success" key equal to Constants.MDT_SUCCESS; any other reply
            // becomes a 232001 business exception carrying the response's "msg". syncFlag is
            // updated only after this check passes, so a rejected push leaves it unchanged.
            if (Objects.isNull(result) || !result.containsKey("success") || !result.get("success").equals(Constants.MDT_SUCCESS)) {
                throw OdyExceptionFactory.businessException("232001", soReturnPO.getReturnCode(), result.get("msg"));
            }
            //售后单更新为已经同步
            soReturnMapper.updateField(new UpdateFieldParam("syncFlag", 1).eq("id", soReturnPO.getId()));
        } catch (Exception e) {
            // Every failure, including lookup and quantity errors, is logged with the return code
            // and then rethrown unchanged, so the caller still sees it.
            e.printStackTrace();
            LOGGER.error("推送门店通退款接口异常,工单号{},异常{}", soReturnPO.getReturnCode(), e);
            throw e;
        }
    }


    /**
     * The reason text is resolved in order: the built-in detail map, then the "oms" config codes
     * under the fixed category, then the raw reason for channels in JZT_THIRD_O2O_CHANNELS, else
     * "其他". Because category is always set, the config lookup runs whenever the map gives a blank.
     * A non-blank remark is appended after one space; for example, reason "A" and remark "B" send
     * "A B".
     */
    public void handleMdtParam(MdtReturnOrderReqDTO mdtReturnOrderReqDTO, SoReturnPO soReturnDTO, int refundStatus) {
        String category = "";
        String returnReson = InitializedSoConstant.REASON_DETAIL_MAP.get(soReturnDTO.getReturnReason());
        category = "RETURN_REASON_11";
        //获取配置
        if (StringUtils.isBlank(returnReson) && StringUtils.isNotBlank(category)) {
            //获取公共配置
            List<Code> codes = configManager.list("oms", category);
            LOGGER.info("获取公共配置信息为{}",JSONObject.toJSONString(codes));
            // Only the first config entry whose code equals the return's reason code is used.
            Optional<Code> codeName = codes.stream().filter(item -> item.getCode().equals(soReturnDTO.getReturnReason())).findFirst();
            if (codeName.isPresent()) {
                Code code = codeName.get();
                returnReson = code.getName();
            } else {
                LOGGER.info("公共配置中无code{}",soReturnDTO.getReturnReason());
                if (InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains((soReturnDTO.getSysSource()))){
                    returnReson = soReturnDTO.getReturnReason();
                }else {
                    returnReson = "其他";
                }
            }
        }
        if (StringUtils.isNotBlank(soReturnDTO.getReturnRemark())) {
            returnReson = returnReson + " " + soReturnDTO.getReturnRemark();
        }

        mdtReturnOrderReqDTO.setOrderCode(soReturnDTO.getOrderCode());
        //平台单编码,用于订单撤销接口订单索引，退款接口，售后单撤销接口订单索引
        mdtReturnOrderReqDTO.setPlatformOrderId(soReturnDTO.getOrderCode());
        mdtReturnOrderReqDTO.setPlatformRefundId(soReturnDTO.getReturnCode());
        // If every step left the text empty, the raw reason code is sent instead.
        mdtReturnOrderReqDTO.setReason(StringUtils.isEmpty(returnReson) ? soReturnDTO.getReturnReason() : returnReson);
        mdtReturnOrderReqDTO.setServiceType(1);
        //退款状态
        mdtReturnOrderReqDTO.setRefundStatus(refundStatus);
        //工单创建时间，仅售后单有
        mdtReturnOrderReqDTO.setRefundTime(Objects.isNull(soReturnDTO.getApplyTime()) ? System.currentTimeMillis() : soReturnDTO.getApplyTime().getTime());
        //退款金额
        mdtReturnOrderReqDTO.setRefundAmount(soReturnDTO.getApplyReturnAmount());
        // The channel is mapped to a source code that must parse as an integer; a non-numeric
        // mapping throws NumberFormatException and stops the push.
        Integer sourceType = Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soReturnDTO.getSysSource()));
        mdtReturnOrderReqDTO.setSource(sourceType);

        //查询商单信息
        SoPO soPo = soMapper.get(new Q().eq("orderCode", soReturnDTO.getOrderCode()));
        // The order's current status decides which reject window applies, so the order must exist
        // for its code.
        mdtReturnOrderReqDTO.setAuditDeadlineTime(getAutoRefuseConfigTime(soReturnDTO.getSysSource(), soPo.getOrderStatus()));
        mdtReturnOrderReqDTO.setOperator("superadmin");
        // A missing appeal flag is sent as 0.
        mdtReturnOrderReqDTO.setIsAppeal(Objects.isNull(soReturnDTO.getIsAppeal()) ? 0 : soReturnDTO.getIsAppeal());
        //售后单所创建的时间, 时间戳
        mdtReturnOrderReqDTO.setCreateTime(new Date().getTime());
    }

    /**
     * Builds a key-value payload instead of the DTO. Type 3 is sent as refundType 2 and every
     * other type as 1. The amount includes freight, with null freight read as 0; for example,
     * 50.00 applied plus 8 freight sends 58.00.
     */
    private void pushPostSaleMap(SoReturnPO soReturnPO) throws Exception {
        BigDecimal freight = soReturnPO.getFreight() == null ? new BigDecimal(0) : soReturnPO.getFreight();
        Map<String, Object> postSaleMap = new HashMap<>(16);
        postSaleMap.put("orderId", soReturnPO.getOrderCode());
        postSaleMap.put("sourceType", 42);
        postSaleMap.put("thirdRefundId", soReturnPO.getReturnCode());
        //售后类型
        postSaleMap.put("refundType", soReturnPO.getType().intValue() == 3 ? 2 : 1);
        //订单类型
        postSaleMap.put("afterSalesType", 1);
        postSaleMap.put("refundAmount", soReturnPO.getApplyReturnAmount().add(freight));

        // The reason comes from ReturnReasonEnum by the return's reason code, not from the config
        // lookup used in handleMdtParam.
        postSaleMap.put("reason", ReturnReasonEnum.getByCode(soReturnPO.getReturnReason()).getReason());

        //售后单状态

        postSaleMap.put("status", 3);
        //售后是否申诉 0不申诉，1申诉
        postSaleMap.put("isAppeal", 0);
        //来源
        postSaleMap.put("orderSource", 0);
        // The creation time is sent as formatted text rather than as a timestamp.
        postSaleMap.put("createTime", DateUtil.getFormatDateTime(soReturnPO.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

        List<SoReturnItemPO> soReturnItemPOList = soReturnItemMapper.list(new Q().eq("returnId", soReturnPO.getId()).eq("isDeleted", 0));

        LOGGER.info("门店通-推送的售后订单明细信息，soReturnItemPOList：{}", JSON.toJSONString(soReturnItemPOList));
        InputDTO<MerchantProductListRequest> inputDTO = new InputDTO<>();
        MerchantProductListRequest request = new MerchantProductListRequest();
        // Products are looked up by the store product ids of the return items only; third-party
        // codes are left empty.
        request.setMpIds(soReturnItemPOList.stream().map(SoReturnItemPO::getStoreMpId).collect(Collectors.toList()));
        request.setThirdCodes(null);
        inputDTO.setData(request);
        OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
        List<MerchantProductListResponse> responses = outputDTO.getData();
        // An empty product response stops the push, so no payload is sent without product data.
        if (CollectionUtils.isEmpty(responses)) {
            LOGGER.info("isEmpty responses");
            XxlJobLogger.log("查询售后单的商品明细数据为空,售后单编号={}", soReturnPO.getReturnCode());
            throw OdyExceptionFactory.businessException("查询售后单的商品明细数据为空");
        }
        // Responses are grouped by product id, and for each item the first match's code becomes
        // prodId.
        Map<Long, List<MerchantProductListResponse>> responseMap = responses.stream().collect(Collectors.groupingBy(MerchantProductListResponse::getMpId));
        LOGGER.info("门店通-推送的售后订单商品详细信息，responseMap：{}", JSON.toJSONString(responseMap));
        List<Map<String, Object>> soReturnItemList = new ArrayList<>();
        for (SoReturnItemPO sriPO : soReturnItemPOList) {
            Map<String, Object> soReturnItem = new HashMap<>(16);
            String prodId = null;
            Long mpId = sriPO.getStoreMpId();
            List<MerchantProductListResponse> rsp = responseMap.get(mpId);
            // An item with no matching product is still sent, with prodId null.
            if (!CollectionUtils.isEmpty(rsp)) {
                prodId = rsp.get(0).getMpCode();
            }
            LOGGER.info("mpId:{},prodId:{}", mpId, prodId);
            //订单明细
            //明细表：售后商品sku的id，项目编码
            soReturnItem.put("tripartiteOrderItemId", sriPO.getId());
            soReturnItem.put("backUnitPrice", sriPO.getProductPriceSale());
            soReturnItem.put("backNums", sriPO.getReturnProductItemNum());
            soReturnItem.put("backTotalAmount", sriPO.getApplyReturnAmount());
            soReturnItem.put("itemId", null);
            soReturnItem.put("skuId", mpId);
            soReturnItem.put("prodId", prodId);
            soReturnItemList.add(soReturnItem);
        }
        //订单明细
        postSaleMap.put("itemList", soReturnItemList);
        XxlJobLogger.log("门店通-未发货／已发货，仅退款完成后，推送接口，入参：{}", JSON.toJSONString(postSaleMap));
        LOGGER.info("门店通-未发货／已发货，仅退款完成后，推送接口，入参：{}", JSON.toJSONString(postSaleMap));
        JSONObject result = mdtClientService.refundPush(postSaleMap);
        XxlJobLogger.log("门店通-未发货／已发货，仅退款完成后，推送接口，返回结果：{}", JSON.toJSONString(result));
        LOGGER.info("门店通-未发货／已发货，仅退款完成后，推送接口，返回结果：{}", JSON.toJSONString(result));
        // Only a "success" value equal to Constants.MDT_SUCCESS marks the return as synced;
        // otherwise a 232001 exception carries the response's "message".
        if (result.containsKey("success") && result.get("success").equals(Constants.MDT_SUCCESS)) {
            //售后单更新为已经同步
            soReturnMapper.updateField(new UpdateFieldParam("syncFlag", 1).eq("id", soReturnPO.getId()));
            LOGGER.info("门店通-订单中心推送到门店通发货接口返回成功", result.get("message"));
            LOGGER.info("门店通-未发货／已发货，仅退款完成后，推送接口，出参：{}", result);
            XxlJobLogger.log("门店通-未发货／已发货，仅退款完成后，推送接口，出参：{}", result);
        } else {
            throw OdyExceptionFactory.businessException("232001", result.get("message"));

        }
    }


    
    /**
     * Returns a deadline in seconds only for channels in ALL_O2O_CHANNELS other than
     * CHANNEL_CODE_110102 that have a reject config for RETURN_TYPE_RD. Closed or signed orders
     * use the signed window and all other statuses the unsigned one; for example, 30 minutes gives
     * 1800. Every other case returns null, and a non-numeric minutes value throws
     * NumberFormatException.
     */
    private Long getAutoRefuseConfigTime(String sysSource, Integer orderStatus) {

        if(InitializedSoConstant.ALL_O2O_CHANNELS.contains(sysSource) && !sysSource.equals(InitializedSoConstant.CHANNEL_CODE_110102)){
            SoAutoConfigPO configPO = soAutoConfigService.getReturnRejectBySysSource(ReturnConstant.RETURN_TYPE_RD, sysSource);
            if(null != configPO) {
                if (Objects.equals(orderStatus, OrderStatus.CLOSED.code) || Objects.equals(orderStatus, OrderStatus.SIGNED.code)) {
                    return Long.parseLong(configPO.getSignRejectMinutes()) * 60L;
                } else {
                    return Long.parseLong(configPO.getNotSignRejectMinutes()) * 60L;
                }
            } else {
                return null;
            }

        }else{
            return null;
        }


    }

}
