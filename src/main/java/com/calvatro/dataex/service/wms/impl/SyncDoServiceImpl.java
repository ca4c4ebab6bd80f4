/*
 * Pushes one delivery order to the warehouse system and marks it as pushed. syncDoToWms loads the
 * delivery order by the refid code and checks four things: its status is 2000, its sales order
 * exists, it has lines with undelivered quantity, and no return awaiting audit covers those lines.
 * It then fetches the merchant code over SoaSdk. getSyncData and getSyncItemData copy header and
 * line fields into DTOs after the check methods reject missing required fields, so every
 * validation runs before the single POST. A response whose code equals "0" moves the delivery
 * order to status 2010. Any other response, and every failed check, throws a business exception
 * without a local state change.
 */
package com.calvatro.dataex.service.wms.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.ImmutableList;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.common.service.CommonRestService;
import com.calvatro.dataex.model.wms.dto.WmsSyncDoInputDTO;
import com.calvatro.dataex.model.wms.dto.WmsSyncDoItemInputDTO;
import com.calvatro.dataex.service.wms.SyncDoService;
import com.calvatro.dataex.utils.wms.WmsUrlHelper;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.project.support.base.db.Q;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.merchant.request.MerchantGetMerchantInfoByIdRequest;
import ody.soa.merchant.response.MerchantGetMerchantInfoByIdResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SyncDoServiceImpl implements SyncDoService {

    private final static Logger logger = LogUtils.getLogger(SyncDoServiceImpl.class);

    /**
     * This path is joined to wms.domain by plain concatenation, so any separator has to come from
     * the configured domain.
     */
    private static final String WMS_SYNC_DO_URL = "owms-apilayer-api/api/bizData/sendShipmentDoc.do";
    /**
     * 配送类型
     */
    private static final String DEFAULT_DELIVERY_TYPE = "1";
    /**
     * 销售出库单类型值
     */
    private static final Integer SALE_DO_TYPE = 3;

    @Resource
    private SoMapper soMapper;
    @Resource
    private DoMapper doMapper;
    @Resource
    private DoItemMapper doItemMapper;
    @Resource
    private CommonRestService commonRestService;
    @Resource
    private StateMachineService stateMachineService;
    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    /**
     * These are read from configuration, and getUrlWithParam passes appId and appSecret to
     * WmsUrlHelper along with the full sync URL.
     */
    @Value("${wms.appId}")
    private String appId;
    @Value("${wms.appSecret}")
    private String appSecret;
    @Value("${wms.domain}")
    private String wmsDomain;

    /**
     * 根据包装操作单推送wms
     * 查询出入参数，包裹信息和包裹项的信息
     * @param   map  包含key:refid和shipToCountryCode
     */
    @Override
    public void syncDoToWms(Map<String, Object> map) throws Exception {
        // String.valueOf turns a missing key into the text "null", so the blank check below
        // catches only empty or whitespace values.
        String doCode = String.valueOf(map.get("refid"));
        // This value is used only when the delivery order carries no receiver country code.
        String defaultCountryCode = String.valueOf(map.get("shipToCountryCode"));
        // 参数检查
        if (StringUtils.isBlank(doCode)) {
            throw OdyExceptionFactory.businessException("030010");
        }
        // 包裹单基本检验
        DoPO doPo = doMapper.get(new Q().eq("doCode", doCode));
        if (doPo == null) {
            throw OdyExceptionFactory.businessException("030011", doCode);
        }
        // 包裹单状态只有为已分配时才能推送wms
        if (!Objects.equals(2000, doPo.getStatus())) {
            throw OdyExceptionFactory.businessException("030012", doCode);
        }
        // 订单基本检验
        String orderCode = doPo.getOrderCode();
        SoPO soPo = soMapper.get(new Q().eq("orderCode", orderCode));
        if (soPo == null) {
            throw OdyExceptionFactory.businessException("030013", orderCode);
        }
        // 检查数量
        List<DoItemPO> doItems = doItemMapper.list(new Q().eq("doCode", doCode).gt("undeliveredNum", BigDecimal.ZERO));
        if (CollectionUtils.isEmpty(doItems)) {
            throw OdyExceptionFactory.businessException("030014", doCode);
        }
        // 检查是否有已经创建并且未完结的订单退货单
        List<Long> soReturnIdList = soReturnMapper.listForLong(new Q("id").eq("orderCode", orderCode)
                .eq("type", ReturnConstant.RETURN_TYPE_RO)
                .eq("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT));
        if (CollectionUtils.isNotEmpty(soReturnIdList)) {
            // This counts return items under those returns whose soItemId matches a line being
            // sent. A single overlap blocks the push, while returns on other lines of the order do
            // not.
            Integer count = soReturnItemMapper.count(new Q("id").in("returnId", soReturnIdList)
                    .in("soItemId", StreamUtils.collectionToFieldList(doItems, DoItemPO::getSoItemId)));
            if (count > 0) {
                throw OdyExceptionFactory.businessException("030015", doCode);
            }
        }

        // The merchant code is resolved before any DTO is built, and a blank code is refused in
        // the same way as a failed call.
        String merchantCode = getMerchantCodeById(doPo.getMerchantId());
        if (StringUtils.isBlank(merchantCode)) {
            throw OdyExceptionFactory.businessException("030016", doCode);
        }


        // 组装推送wms入参
        List<WmsSyncDoInputDTO> inputs = Lists.newArrayList();

        // 包裹单和订单单数据
        WmsSyncDoInputDTO input = getSyncData(doPo, soPo, merchantCode, defaultCountryCode);

        // 包裹项数据
        List<WmsSyncDoItemInputDTO> items = Lists.newArrayList();
        // Total quantity sums the undeliveredNum that each line sends. Example: lines with
        // undeliveredNum 3 and 1 give a total of 4.
        BigDecimal qty = BigDecimal.ZERO;
        // getSyncItemData validates each line as it converts it. A bad line throws part way
        // through the loop, but nothing has been sent yet.
        for (DoItemPO item : doItems) {
            items.add(getSyncItemData(item, merchantCode));
            qty = qty.add(item.getUndeliveredNum());
        }
        input.setItemList(items);
        input.setTotalQty(qty);
        // totalLines is the number of lines, not the quantity sum, so the example above gives
        // totalLines 2 and totalQty 4.
        input.setTotalLines((long)items.size());

        inputs.add(input);

        logger.debug("调用wms推送出库单，input参数：{}", JsonUtils.objectToJsonString(inputs));
        // The body is a one-element list holding the header with its lines, and the response is
        // read as a String.
        String result = commonRestService.postForObject(getUrlWithParam(), inputs, String.class, 0L);
        logger.debug("调用wms推送出库单，result参数：{}", result);
        // A null parse result becomes an empty map, so the code test below fails into the
        // exception. A non-JSON body makes the parse throw instead.
        Map<String, Object> output = ObjectUtils.defaultIfNull(JSON.parseObject(result , new TypeReference<Map<String, Object>>() {}), new HashMap<>());
        // Success requires the code value to equal the String "0".
        if (output.containsKey("code") && output.get("code").equals("0")){
            logger.info("调用wms推送出库单接口返回成功", output.get("message"));
            // 更新包裹状态为已推送
            stateMachineService.updateDoByFieldWithTx("doCode", ImmutableList.of(doCode), 2010, null);
            return;
        }

        // Any other code, or no code at all, reports the delivery order code together with the
        // warehouse message, which is null when the response has none.
        throw OdyExceptionFactory.businessException("030017", doCode, output.get("message"));
    }

    /**
     * Any exception from WmsUrlHelper while signing the URL propagates out of syncDoToWms before
     * the POST.
     */
    private String getUrlWithParam() throws Exception {
        return WmsUrlHelper.getUrlWithParam(getUrl(), appId, appSecret);
    }

    private String getUrl() {
        return wmsDomain + WMS_SYNC_DO_URL;
    }

    /** 组装推送wms包裹单和订单单数据 */
    private WmsSyncDoInputDTO getSyncData(DoPO doPo, SoPO soPo, String merchantCode, String defaultCountryCode) {

        // 包裹单和订单单需要必填参数校验
        checkSoData(soPo);
        checkDoData(doPo);

        // Type is fixed at SALE_DO_TYPE (3) and delivery type at "1". Expected arrival takes the
        // logistics time that checkDoData has required to be set.
        WmsSyncDoInputDTO headerInput = new WmsSyncDoInputDTO();
        headerInput.setRefId(doPo.getId());
        headerInput.setRefCode(doPo.getDoCode());
        headerInput.setType(SALE_DO_TYPE);
        headerInput.setOrderTime(soPo.getOrderCreateTime());
        headerInput.setExpectedArrivalTime(doPo.getDoLogisticsTime());

        headerInput.setWarehouseCode(doPo.getWarehouseCode());
        headerInput.setCargownerCode(merchantCode);
        headerInput.setDeliveryType(DEFAULT_DELIVERY_TYPE);
        // Payment type is not checked, so a null value is sent as the text "null".
        headerInput.setPaymentType(String.valueOf(soPo.getOrderPaymentType()));

        headerInput.setShipToAttentionTo(doPo.getGoodReceiverName());
        // The caller's country code replaces only a null value, and an empty string on the
        // delivery order is sent as it is.
        headerInput.setShipToCountryCode(doPo.getGoodReceiverCountryCode() == null ?
                defaultCountryCode : doPo.getGoodReceiverCountryCode());
        headerInput.setShipToProvinceCode(doPo.getGoodReceiverProvinceCode());
        headerInput.setShipToCityCode(doPo.getGoodReceiverCityCode());
        headerInput.setShipToCountyCode(doPo.getGoodReceiverAreaCode());
        headerInput.setShipToAddress(doPo.getGoodReceiverAddress());
        // Postal code is sent as stored without a check, unlike the province, city, area, address
        // and mobile fields.
        headerInput.setShipToPostalCode(doPo.getGoodReceiverPostcode());
        headerInput.setShipToTel(doPo.getGoodReceiverMobile());

        return headerInput;
    }

    /** 组装推送wms包裹项数据 */
    private WmsSyncDoItemInputDTO getSyncItemData(DoItemPO itemPo, String merchantCode) {
        // The line is validated before any of its fields are read.
        checkItemData(itemPo);

        WmsSyncDoItemInputDTO itemInput = new WmsSyncDoItemInputDTO();
        // The item refId is the line id, and its cargo owner is the same merchant code as the
        // header.
        itemInput.setRefId(itemPo.getId());
        itemInput.setItemCode(itemPo.getCode());
        itemInput.setCargownerCode(merchantCode);
        itemInput.setQty(itemPo.getUndeliveredNum());  // qty 为未交付数量
        return itemInput;
    }

    /** 订单字段验证 */
    private void checkSoData(SoPO soPo) {
        // Only the creation time is required of the sales order, because it becomes orderTime.
        if (soPo.getOrderCreateTime() == null)
            throw OdyExceptionFactory.businessException("030018", soPo.getOrderCode());
    }

    /** 包裹单字段验证 */
    private void checkDoData(DoPO doPo) {
        // Each required field has its own error code and the checks run in this order, so only the
        // first missing field is reported.
        if (doPo.getId() == null)
            throw OdyExceptionFactory.businessException("030019", doPo.getDoCode());

        if (doPo.getDoLogisticsTime() == null)
            throw OdyExceptionFactory.businessException("030020", doPo.getDoCode());

        if (StringUtils.isBlank(doPo.getWarehouseCode())) {
            throw OdyExceptionFactory.businessException("030021", doPo.getDoCode());
        }

        if (StringUtils.isBlank(doPo.getGoodReceiverName())) {
            throw OdyExceptionFactory.businessException("030022", doPo.getDoCode());
        }

        if (StringUtils.isBlank(doPo.getGoodReceiverProvinceCode()))
            throw OdyExceptionFactory.businessException("030023", doPo.getDoCode());

        if (StringUtils.isBlank(doPo.getGoodReceiverCityCode()))
            throw OdyExceptionFactory.businessException("030024", doPo.getDoCode());

        if (StringUtils.isBlank(doPo.getGoodReceiverAreaCode()))
            throw OdyExceptionFactory.businessException("030025", doPo.getDoCode());

        if (StringUtils.isBlank(doPo.getGoodReceiverAddress()))
            throw OdyExceptionFactory.businessException("030026", doPo.getDoCode());

        if (StringUtils.isBlank(doPo.getGoodReceiverMobile()))
            throw OdyExceptionFactory.businessException("030027", doPo.getDoCode());
    }

    /** 包裹项字段验证 */
    private void checkItemData(DoItemPO itemPo) {
        // Each later error carries the line's delivery order code so the failing package can be
        // identified.
        if (itemPo == null)
            throw OdyExceptionFactory.businessException("030048");

        if (itemPo.getId() == null)
            throw OdyExceptionFactory.businessException("030028", itemPo.getDoCode());

        if (StringUtils.isBlank(itemPo.getCode()))
            throw OdyExceptionFactory.businessException("030029", itemPo.getDoCode());

        // productItemNum is required here even though getSyncItemData does not copy it into the
        // payload.
        if (itemPo.getProductItemNum() == null)
            throw OdyExceptionFactory.businessException("030030", itemPo.getDoCode());
    }

    private String getMerchantCodeById(Long merchantId) throws Exception {

        try {
            // The merchant is looked up by id through SoaSdk and its merchantCode is returned as
            // received, so a blank value is left for the caller to reject.
            MerchantGetMerchantInfoByIdResponse response = SoaSdk.invoke(new MerchantGetMerchantInfoByIdRequest()
                    .setValue(merchantId)
            );
            return response.getMerchantCode();
        } catch (SoaSdkException.SoaSdkResponseException e) {
            // Only SoaSdkResponseException becomes business error 030031 with the remote code and
            // message, and other exceptions pass through unchanged.
            throw OdyExceptionFactory.businessException(e, "030031", e.getCode(), e.getMessage());
        }

    }

}
