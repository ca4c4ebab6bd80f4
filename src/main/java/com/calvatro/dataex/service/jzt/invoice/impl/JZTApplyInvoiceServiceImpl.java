/*
 * Builds an electronic-invoice request for one order from its stored invoice record, sends it
 * through jiuZhouService and writes the outcome back to the invoice row. jZTApplyInvoice loads the
 * invoice rows, the prescription row and the order by the order code in dataMap, and asks SoaSdk
 * for the order's store details. An order flag is then chosen through a fallback chain: order,
 * store, page config, then a fixed default. The filled JZTInvoiceDTO is copied into
 * ApplyInvoiceRequest and sent. A status of 0 stores success fields, while any other status stores
 * the failure reason, records an order error and throws SyncDataException.
 */
package com.calvatro.dataex.service.jzt.invoice.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.SyncDataException;
import com.calvatro.dataex.model.jzt.invoice.JZTInvoiceDTO;
import com.calvatro.dataex.service.jzt.invoice.JZTApplyInvoiceService;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.auth.service.auth.api.request.jiuzhou.ApplyInvoiceRequest;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.ApplyInvoiceResponse;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 九州通申请开票
 */
@Service("jZTApplyInvoiceService")
public class JZTApplyInvoiceServiceImpl implements JZTApplyInvoiceService {
    private static final Logger LOGGER = LoggerFactory.getLogger(JZTApplyInvoiceServiceImpl.class);

    @Autowired
    private JiuZhouService jiuZhouService;

    @Resource
    private SoInvoiceService soInvoiceService;

    @Resource
    private SoService soService;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private PageInfoManager pageInfoManager;

    /**
     * Last-resort flag for the non-prescription branch; the prescription branch uses its own
     * literal default instead.
     */
    public static final String DEFAULT_ORDER_FLAG = "DDJK";

    @Override
    public void jZTApplyInvoice(Map<String, String> dataMap) throws Exception {
        LOGGER.info("申请开票：{}",JSON.toJSONString(dataMap));
        XxlJobLogger.log("准备申请开票:{}",dataMap);
        ApplyInvoiceRequest applyInvoiceRequest = new ApplyInvoiceRequest();
        QueryParam queryParam = new QueryParam();

        queryParam.eq("orderCode",dataMap.get("orderCode"));

        List<SoInvoiceVO> listVO = soInvoiceService.list(queryParam);
        XxlJobLogger.log("查询soInvoice结果：{}", JSON.toJSONString(listVO));
        JZTInvoiceDTO jztInvoiceDTO = new JZTInvoiceDTO();
        // With no invoice row, an order error is recorded and the method returns normally, so no
        // remote call is made and the caller gets no exception.
        if (CollectionUtils.isEmpty(listVO)) {
            soErrorService.addSoErrorData(dataMap.get("orderCode"),null,"九州通开发票-订单查询soInvoice结果为空");
            XxlJobLogger.log("当前订单"+dataMap.get("orderCode")+"查询soInvoice结果为空");
            return;
        }
        // When several invoice rows match the order code, only the first one feeds the request.
        SoInvoiceVO soInvoiceVO = listVO.get(0);

        jztInvoiceDTO.setBankAccount(soInvoiceVO.getBankAccount());

        // soOrderRxVO may be null, and that null selects the non-prescription branch below rather
        // than failing.
        SoOrderRxVO soOrderRxVO = soOrderRxService.get(new Q().eq("orderCode",dataMap.get("orderCode")));
        SoVO soVO = soService.get(new Q().eq("orderCode",dataMap.get("orderCode")));


        //查询下单门店处方信息
        StoreQueryStoreInfoByStoreIdsRequest store = new StoreQueryStoreInfoByStoreIdsRequest();
        // The lookup sends the order's single store id; the result may be null or empty, which is
        // checked before entry 0 is read, and only that first entry is used.
        store.setStoreIds(Arrays.asList(soVO.getStoreId()));
        List<StoreQueryStoreInfoByStoreIdsResponse> storeOrgInfoList = SoaSdk.invoke(store);
        LOGGER.info("orderCode:{},storeOrgInfoList:{},getStoreId:{}", dataMap.get("orderCode"), storeOrgInfoList == null ? 0 : storeOrgInfoList.size(), soVO.getStoreId());
        /**
         * 处方单的发票开票方:
         * 处方-需要订单对应的处方和门店的处方:soOrderRxVO != null 和 soVO.getIsRx().equals(1)的订单
         * 下单门店提供的flag 存在soVo.getOutOrderSource(),可能有值，可能为空 优先级最高
         * 然后下单门店存在-》soStoreOrgInfo.getRxOrderFlag() 是否为空
         * 如果上述都为空 在page信息平台取 key=rxOrderFlag  如果有 key为sysSource的字段 就把该字段value为订单的flag。
         * 如果上述都为空 则使用默认值DDJKCFY
         */
        String orderFlag = "";
        // Both conditions are needed: an order with isRx equal to 1 but no prescription row, or a
        // null isRx, takes the else branch and its non-prescription flags.
        if (soOrderRxVO != null && Objects.equals(soVO.getIsRx(),1)){
            XxlJobLogger.log("订单编号={}对应的处方信息存在",dataMap.get("orderCode"));
            if (StringUtils.isNotBlank(soVO.getOutOrderSource())){
                orderFlag = soVO.getOutOrderSource();
            }
            // The store's flag is read only when outOrderSource gave nothing; a blank store flag
            // leaves orderFlag blank, so the page config is tried next.
            if (StringUtils.isBlank(orderFlag) && storeOrgInfoList!=null && storeOrgInfoList.size() > 0) {
                orderFlag = storeOrgInfoList.get(0).getRxOrderFlag();
            }
            if (StringUtils.isBlank(orderFlag)){
                // The page config value is parsed as a JSON map from sysSource to flag. If the key
                // is missing or blank, page is null and the default below applies.
                Map<String,String> page = (Map<String,String>) JSON.parseObject(pageInfoManager.getStringByKey("rxOrderFlag"),HashMap.class);
                // The lookup key is the order's sysSource, so a config map without that source
                // leaves the flag blank for the default.
                if (page != null && !Objects.equals(page.get(soVO.getSysSource()),null)) {
                    orderFlag = page.get(soVO.getSysSource()).toString();
                }
            }
            // Example: blank outOrderSource, no store entry and no page mapping for the source end
            // here with "DDJKCFY".
            orderFlag = StringUtils.isNotBlank(orderFlag) ? orderFlag : "DDJKCFY" ;//默认值
            jztInvoiceDTO.setOrderFlag(orderFlag);
        }else{
            XxlJobLogger.log("订单编号={}对应的处方信息不存在",dataMap.get("orderCode"));
            if (StringUtils.isNotBlank(soVO.getOutOrderSource())){
                orderFlag = soVO.getOutOrderSource();
            }
            if (StringUtils.isBlank(orderFlag) && storeOrgInfoList!=null && storeOrgInfoList.size() > 0) {
                // Same precedence as the prescription branch, but reading the store's
                // non-prescription flag and the "notRxOrderFlag" page key.
                orderFlag = storeOrgInfoList.get(0).getNotRxOrderFlag();
            }
            if (StringUtils.isBlank(orderFlag)){
                Map<String,String> page = (Map<String,String>)JSON.parseObject(pageInfoManager.getStringByKey("notRxOrderFlag"),HashMap.class);
                if (page != null && !Objects.equals(page.get(soVO.getSysSource()),null)) {
                    orderFlag = page.get(soVO.getSysSource()).toString();
                }
            }
            // Example: with every earlier source blank, the flag becomes DEFAULT_ORDER_FLAG.
            orderFlag = StringUtils.isNotBlank(orderFlag) ? orderFlag : DEFAULT_ORDER_FLAG;//默认值
            jztInvoiceDTO.setOrderFlag(orderFlag);
        }
        //银行开户地址
        jztInvoiceDTO.setBankAddress("");
        // The invoice row's own order code goes into a separate field from orderNumber, which may
        // carry the external code instead.
        jztInvoiceDTO.setHysOrderNumber(soInvoiceVO.getOrderCode());
        jztInvoiceDTO.setInvoiceAddress(soInvoiceVO.getRegisterAddress());
        jztInvoiceDTO.setInvoiceMobile(soInvoiceVO.getRegisterPhone());
        jztInvoiceDTO.setInvoiceTitle(soInvoiceVO.getInvoiceTitleContent());
        jztInvoiceDTO.setInvoiceTitleType(soInvoiceVO.getInvoiceTitleType());
        //开票类型 - 电子发票
        jztInvoiceDTO.setInvoiceType("电子发票");
        //订单编号 - 优先取外部订单号(不超过23位)，否则取订单号
        if (StringUtils.isNotEmpty(soVO.getOutOrderCode()) && soVO.getOutOrderCode().length()<=23){
            // The boundary is inclusive: a 23-character outOrderCode is sent, while a
            // 24-character, null or empty one falls back to the internal order code.
            jztInvoiceDTO.setOrderNumber(soVO.getOutOrderCode());
        }else {
            jztInvoiceDTO.setOrderNumber(soVO.getOrderCode());
        }
        jztInvoiceDTO.setOrderPrice(soInvoiceVO.getInvoiceValue());
        jztInvoiceDTO.setPayerRegisterNo(soInvoiceVO.getTaxpayerIdentificationCode());
        jztInvoiceDTO.setRemark("");
        jztInvoiceDTO.setThirdInvoiceType(soInvoiceVO.getThirdInvoiceType());
        jztInvoiceDTO.setInvoiceEmail(soInvoiceVO.getGoodReceiverMail());
        // Spring copies only properties whose names and types match on both sides, so a DTO field
        // with no matching settable property on the request is not sent.
        BeanUtils.copyProperties(jztInvoiceDTO,applyInvoiceRequest);

        LOGGER.info("准备申请开票请求:{}",JSON.toJSONString(applyInvoiceRequest));
        XxlJobLogger.log("准备申请开票请求:{}",JSON.toJSONString(applyInvoiceRequest));
        // Each call waits half a second before the remote request, which spaces out requests when
        // a job calls this method once per order in sequence.
        Thread.sleep(500);
        ApplyInvoiceResponse applyInvoiceResponse = jiuZhouService.applyInvoice(applyInvoiceRequest);
        LOGGER.info("申请开票的结果:{}", JSON.toJSONString(applyInvoiceResponse));
        XxlJobLogger.log("申请开票的结果:{}", JSON.toJSONString(applyInvoiceResponse));
        List<SoInvoicePO> res = new ArrayList<>();
        // Status is compared with Integer 0; any other value, including a different numeric type,
        // goes to the failure branch.
        if (applyInvoiceResponse.getStatus().equals(0)) {
            SoInvoicePO soInvoicePO = new SoInvoicePO();
            soInvoicePO.setOrderCode(soInvoiceVO.getOrderCode());
            // On success, syncFlag 20 and invoiceStatus 0 are written, and the PO carries only
            // orderCode to identify the row.
            soInvoicePO.setSyncFlag(20);
            soInvoicePO.setInvoiceStatus(0);
            res.add(soInvoicePO);
            XxlJobLogger.log("准备更新开票的结果,invoiceCode={},orderCode={}",soInvoiceVO.getInvoiceCode(),soInvoiceVO.getOrderCode());
            int updateRes = soInvoiceService.updateFieldsWithTx(soInvoicePO,"orderCode","invoiceStatus","syncFlag");

            XxlJobLogger.log("更新开票的结果：{}",JSON.toJSONString(res));
            // A count below 1 means no row changed, so an order error is recorded and the job
            // fails even though the remote request was accepted.
            if (updateRes < 1){
                soErrorService.addSoErrorData(dataMap.get("orderCode"),null,"九州通开发票-发票单号:"+soInvoiceVO.getInvoiceCode()
                    +"更新开票状态失败");
                throw new SyncDataException(String.format("订单号=%s,发票单号=%s更新开票状态失败",soInvoiceVO.getOrderCode(),soInvoiceVO.getInvoiceCode()));
            }
            XxlJobLogger.log("开具发票成功:{}",JSON.toJSONString(res));
        }else{
            XxlJobLogger.log("开具发票请求失败：{},订单编号={}",applyInvoiceResponse.getMsg(),dataMap.get("orderCode"));
            // On failure, the PO is identified by invoiceCode rather than orderCode and gets
            // invoiceStatus 4, syncFlag 15 and the remote message as the reason.
            SoInvoicePO soInvoicePO = new SoInvoicePO();
            soInvoicePO.setInvoiceCode(soInvoiceVO.getInvoiceCode());
            soInvoicePO.setInvoiceStatus(4);
            soInvoicePO.setInvoiceFailedReason(String.format("开具发票失败，原因：%s",applyInvoiceResponse.getMsg()));
            soInvoicePO.setSyncFlag(15);
            res.add(soInvoicePO);
            soInvoiceService.updateFieldsWithTx(soInvoicePO,"invoiceCode","invoiceStatus","invoiceFailedReason","syncFlag");
            soErrorService.addSoErrorData(dataMap.get("orderCode"),null,"九州通开发票-开具发票失败:"+applyInvoiceResponse.getMsg());

            // The failure status and error record are written before this throw, and the exception
            // carries code "INV_001" along with the order code and the remote message.
            throw new SyncDataException("INV_001", String.format("开具发票失败，订单编号"+dataMap.get("orderCode")+"，原因：%s",applyInvoiceResponse.getMsg()));

        }
    }
}
