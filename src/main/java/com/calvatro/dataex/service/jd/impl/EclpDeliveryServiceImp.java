/*
 * Pushes a sales order to an external warehouse through jdClientService and later pulls its
 * delivery status back. pushDeliveryRequestWithTx loads the order and its items and caps each
 * item's quantity at what is still returnable as type RO. It sends an add-order request through
 * pushDeliveryRequest and stores the returned number as the order's outSendCode; warehouse
 * failures become an error row through onError. syncDeliveryStatusWithTx needs that outSendCode,
 * so it can only act after a push has succeeded. It queries the warehouse by that code and, on a
 * send status, confirms shipment through soPackageService. Both transactional entry points run in
 * a new transaction of their own (REQUIRES_NEW).
 */
package com.calvatro.dataex.service.jd.impl;

import com.google.common.collect.ImmutableList;
import com.jd.open.api.sdk.request.ECLP.EclpOrderAddOrderRequest;
import com.jd.open.api.sdk.request.ECLP.EclpOrderQueryOrderRequest;
import com.jd.open.api.sdk.response.ECLP.EclpOrderAddOrderResponse;
import com.jd.open.api.sdk.response.ECLP.EclpOrderQueryOrderResponse;
import com.calvatro.dataex.model.jd.EclpConstant;
import com.calvatro.dataex.service.jd.EclpDeliveryService;
import com.calvatro.dataex.service.jd.JdClientService;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorReasonEnum;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.RuntimeBusinessException;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.config.code.ConfigManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EclpDeliveryServiceImp implements EclpDeliveryService {
    private static final Logger LOGGER = LoggerFactory.getLogger(EclpDeliveryServiceImp.class);

    @Resource
    private SoPackageService soPackageService;

    @Resource
    private SoService soService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private ConfigManager configManager;

    @Resource
    JdClientService jdClientService;

    @Override
    @Transactional(transactionManager = "transactionManager", propagation = Propagation.REQUIRES_NEW)
    public boolean syncDeliveryStatusWithTx(Long soId) {
        SoVO so = soService.get(new Q().eq("id", soId));
        if (so == null || StringUtils.isBlank(so.getOutSendCode())) {
            return true;
        }

        EclpOrderQueryOrderRequest request = new EclpOrderQueryOrderRequest();
        request.setEclpSoNo(so.getOutSendCode());
        EclpOrderQueryOrderResponse response = jdClientService.execute(request);
        // An empty status list is treated as not finished yet (false), not as an error.
        if (response.getQueryorderResult() == null || CollectionUtils.isEmpty(response.getQueryorderResult().getOrderStatusList())) {
            return false;
        }

        // A single status entry equal to the send code is enough, and it is checked before cancel,
        // so a list holding both confirms shipment.
        if (response.getQueryorderResult().getOrderStatusList().stream().flatMapToInt(os -> IntStream.of(os.getSoStatusCode())).anyMatch(EclpConstant.ORDER_STATUS_SEND::equals)) {
            SoPickDTO dto = new SoPickDTO();
            dto.setOrderCode(so.getOrderCode());
            dto.setOutSendCode(so.getOutSendCode());
            dto.setGoodReceiverName(so.getGoodReceiverName());
            dto.setGoodReceiverMobile(so.getGoodReceiverMobile());
            dto.setGoodReceiverProvince(so.getGoodReceiverProvince());
            dto.setGoodReceiverCity(so.getGoodReceiverCity());
            dto.setGoodReceiverArea(so.getGoodReceiverArea());
            dto.setGoodReceiverAddress(so.getGoodReceiverAddress());
            dto.setGoodReceiverPostcode(so.getGoodReceiverPostcode());
            dto.setGoodReceiverProvinceCode(so.getGoodReceiverProvinceCode());
            dto.setGoodReceiverCityCode(so.getGoodReceiverCityCode());
            dto.setGoodReceiverAreaCode(so.getGoodReceiverAreaCode());
            // The warehouse shipper number is translated to a local delivery company id, while the
            // name and waybill are copied unchanged from the query result.
            dto.setDeliveryCompanyId(mappingDeliveryCompany(response.getQueryorderResult().getShipperNo()));
            dto.setDeliveryCompanyName(response.getQueryorderResult().getShipperName());
            dto.setDeliveryExpressNbr(response.getQueryorderResult().getWayBill());
            try {
                soPackageService.confirmSendWithTx(dto);
                return true;
            } catch (Exception e) {
                // Any failure in confirmSendWithTx is rethrown as a business exception instead of
                // returning false.
                throw OdyExceptionFactory.businessException(e, "030046");
            }
        }

        if (response.getQueryorderResult().getOrderStatusList().stream().flatMapToInt(os -> IntStream.of(os.getSoStatusCode())).anyMatch(EclpConstant.ORDER_STATUS_CANCELD::equals)) {
            return true;
        }

        return false;
    }

    /**
     * 映射本地物流公司信息
     */
    private String mappingDeliveryCompany(String thirdDeliveryCompanyId) {
        // Looks up the EXPRESS_MAPPING config map and falls back to the given id when the map or
        // the entry is missing. For example, if the map holds "X1" to "12", then "X1" gives "12",
        // while an unmapped "X9" comes back as "X9".
        Map<String, Object> mappings = this.configManager.select("EXPRESS_MAPPING");
        Object innerCompany = mappings != null ? mappings.get(thirdDeliveryCompanyId) : null;
        return innerCompany != null ? innerCompany.toString() : thirdDeliveryCompanyId;
    }

    @Override
    @Transactional(transactionManager = "transactionManager", propagation = Propagation.REQUIRES_NEW)
    public SoErrorPO pushDeliveryRequestWithTx(String operation, final String orderCode) {
        LOGGER.info(String.format("ECLP出库单下发，订单编码: %s", orderCode));
        SoPO so = soService.getPO(new Q().eq("orderCode", orderCode));
        List<SoItemPO> soItems = soItemService.listPO(new Q().eq("orderCode", orderCode));
        if (so == null || CollectionUtils.isEmpty(soItems)) {
            // The two booleans report which lookup came back empty, the order or its items.
            throw OdyExceptionFactory.businessException("030038", true, so != null, CollectionUtils.isNotEmpty(soItems));
        }

        // Only RO-type entries with a positive available quantity are kept, keyed by ReturnInfoVO
        // id. Collectors.toMap throws if two entries share an id.
        List<ReturnInfoVO> supportedReturns = soReturnItemService.calcSupportedReturns(ImmutableList.of(so), null, false, null);
        Map<Long, BigDecimal> availableItemNum = supportedReturns.stream()
                .filter(r -> ReturnConstant.RETURN_TYPE_RO.equals(r.getType()))
                .filter(r -> r.getAvailableReturnProductItemNum().compareTo(BigDecimal.ZERO) > 0)
                .collect(Collectors.toMap(ReturnInfoVO::getId, ReturnInfoVO::getAvailableReturnProductItemNum));

        // peek overwrites each loaded item's productItemNum with its available quantity, and items
        // missing from the map drop out as zero. Example: items 1 and 2 with the map {1: 3} push
        // only item 1, with quantity 3.
        soItems = soItems.stream()
                .peek(si -> si.setProductItemNum(availableItemNum.getOrDefault(si.getId(), BigDecimal.ZERO)))
                .filter(si -> BigDecimal.ZERO.compareTo(si.getProductItemNum()) < 0)
                .collect(Collectors.toList());
        if (soItems.isEmpty()) {
            LOGGER.info(String.format("ECLP出库单下发，订单编码: %s 下无可推送的商品，取消推送", orderCode));
            return null;
        }

        try {
            // outSendCode is written only after the push returns, so a failed push leaves the
            // field unset and syncDeliveryStatusWithTx returns early.
            String outSendCode = pushDeliveryRequest(so, soItems);
            // 更新外部出库单号值
            soService.updateFieldsByParamWithTx(
                    new UpdateFieldParam("outSendCode", outSendCode).eq("orderCode", orderCode)
            );
        } catch (JdClientService.JdClientException je) {
            // Code "500" is recorded as a stock error; every other client code is recorded as a
            // system error with the client's description.
            if ("500".equals(je.getCode())) {
                return onError(so.getId(), orderCode, operation, "京东仓库存不足 —— " + je.getDesc(), true);
            }
            return onError(so.getId(), orderCode, operation, "同步京东仓报错 —— " + je.getDesc(), false);
        } catch (RuntimeBusinessException e) {
            return onError(so.getId(), orderCode, operation, "同步京东仓失败", false);
        }

        return null;
    }

    @Override
    public String pushDeliveryRequest(SoPO so, List<SoItemPO> soItems) {
        // Sends one add-order request keyed by the order id and returns the outbound number from
        // the response.
        EclpOrderAddOrderRequest request = new EclpOrderAddOrderRequest();
        request.setIsvUUID(so.getId().toString());
        request.setSoType("".equals(so.getSysSource()) ? "2" : "1");
        request.setConsigneeName(so.getGoodReceiverName());
        request.setConsigneeMobile(so.getGoodReceiverMobile());
        request.setExpectDate(so.getExpectDeliverDate());
        // The four address parts are joined with single spaces into one consignee address.
        request.setConsigneeAddress(String.format("%s %s %s %s", so.getGoodReceiverProvince(), so.getGoodReceiverCity(), so.getGoodReceiverArea(), so.getGoodReceiverAddress()));
        request.setConsigneeRemark(so.getOrderRemarkUser());
        request.setSellerNote(so.getOrderRemarkMerchant());
        request.setGoodsNo(null);
        // quantity and isvGoodsNo are parallel comma-separated lists in item order, and each
        // quantity is cut to an int. Example: items A with 2.7 and B with 1 give "2,1" and "A,B".
        request.setQuantity(soItems.stream().map(SoItemPO::getProductItemNum).mapToInt(BigDecimal::intValue).mapToObj(Integer::toString).collect(Collectors.joining(",")));
        request.setIsvGoodsNo(soItems.stream().map(SoItemPO::getCode).collect(Collectors.joining(",")));
        request.setSalesPlatformOrderNo(so.getOrderCode());

        EclpOrderAddOrderResponse response = jdClientService.execute(request);
        return response.getEclpSoNo();
    }


    /**
     * Keeps one error row per operation and soId: an existing row is updated in place,
     * otherwise a new one is inserted.
     */
    SoErrorPO onError(Long soId, String orderCode, String operation, String errorMessage, boolean stockError) {
        // The row is keyed by flow = operation and flowCode = the soId as text, and is created
        // with status 0 and type 1.
        LOGGER.error(String.format("ECLP出库单下发，订单编码: %s 报错：%s", orderCode, errorMessage));
        // 订单错误表
        SoErrorPO po = new SoErrorPO();
        po.setOrderCode(orderCode);
        po.setFlow(operation);
        po.setFlowCode(Long.toString(soId));
        po.setErrorRemark(errorMessage);//错误信息
        po.setType(1);
        po.setChangeStatusDate(new Date());//状态变化时间
        po.setStatus(0);
        //异常类型
        if (stockError) {
            po.setErrorType(SoErrorErrorTypeEnum.STOCK.getCode().toString());//缺货、商品匹配失败等
            po.setErrorReason(SoErrorReasonEnum.OTHER.getCode().toString());//其它
        } else {
            po.setErrorType(SoErrorErrorTypeEnum.SYSTEM.getCode().toString());
            po.setErrorReason(SoErrorReasonEnum.OTHER.getCode().toString());//其它
        }
        po.setCreateTime(new Date());//创建时间
        po.setUpdateTime(new Date());//更新时间

        // Only the id column is fetched, and if several rows match, only the first one is
        // overwritten.
        Long existErrorId = soErrorService.list(
                new Q("id").eq("flow", operation).eq("flowCode", Long.toString(soId))
        ).stream().map(BaseVO::getId).findFirst().orElse(null);
        if (existErrorId == null) {
            soErrorService.addWithTx(po);
        } else {
            po.setId(existErrorId);
            soErrorService.updateWithTx(po);
        }
        return po;
    }
}
