/*
 * Builds a dispatch order for a chain ERP from one order's header, item lines, prescription record
 * and shared-discount data, sends it through LsERPClientService, and marks the order as synced
 * when the ERP answers SUCCESS. orderPush loads the order and its non-deleted prescription by
 * order code and fills the header fields. It then marks the item sync flag and fetches merchant
 * products in bulk to get chain codes. Each item is reduced by its returned quantity, with
 * discounts prorated, before the totals are recomputed and clamped at zero. getPresType picks the
 * prescription type from the products' medical types, and any failure throws a business exception
 * carrying refId.
 */
package com.calvatro.dataex.service.jzt.lserp.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.ObjectUtil;
import com.calvatro.dataex.service.jzt.lserp.LsERPClientService;
import com.calvatro.dataex.service.jzt.lserp.OrderPushService;
import com.calvatro.dataex.utils.DatetimeUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.xxl.job.core.log.XxlJobLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("lserpOrderPushService")
public class OrderPushServiceImpl implements OrderPushService {
    /**
     * Logger is created for the runtime class, so a subclass logs under its own name.
     */
    protected final Logger LOGGER = LogUtils.getLogger(getClass());

    /**
     * Sent unchanged as OrderFlag on every push.
     */
    @Value("${api.lserp.orderFlage}")
    private String orderFlage;

    /**
     * JSON object text mapping an order's sysSource to the channel name sent as OrderSource; it is
     * parsed again on each push.
     */
    @Value("${api.push.OrderSource}")
    private String OrderSourceStr;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoService soService;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoDeliveryMapper soDeliveryMapper;

    @Resource
    private SoOrderRxMapper soOrderRxMapper;

    @Resource
    private LsERPClientService lsERPClientService;

    //商家商品
    @Resource
    private MerchantProductReadService merchantProductReadService;

    /**
     * The ckerp push service is used here only to translate the order's storeId into the ERP
     * StoreId through getJzydPharmacyId.
     */
    @Resource(name = "ckerpOrderPushService")
    private com.calvatro.dataex.service.jzt.ckerp.OrderPushService orderPushService;

    @Resource
    private SoShareAmountService soShareAmountService;

    @Value("${api.presignfileurl}")
    private String apiPresignfileUrl;

    @Value("${api.presignfileurltime}")
    private Long apiPresignfileurlTime;

    @Resource
    private OssPicture ossPicture;

    /**
     * Expands stored relative prescription paths into full URLs for PresUrl.
     */
    @Resource
    OrderManager orderManager;


    /**
     * Expects dataMap to carry "refid" and "orderCode"; builds orderMap in place, overwrites
     * several placeholder header amounts after the item loop, and throws on any missing data or
     * non-SUCCESS reply.
     */
    @Override
    public void orderPush(Map<String, String> dataMap) throws Exception {

        LOGGER.info("orderPush start...");

        // String.valueOf turns a missing refid into the text "null", so refId itself is never null
        // when passed to the exceptions.
        String refId = String.valueOf(dataMap.get("refid"));
        String orderCode = dataMap.get("orderCode");
        LOGGER.info("refId:{},orderCode:{}",refId,orderCode);

        SoPO soPo = soMapper.get(new Q().eq("orderCode", orderCode));
        // A null result here means the order has no active prescription, which decides IsHavePres,
        // PresUrl and the Pres block below.
        SoOrderRxPO soOrderRx = soOrderRxMapper.get(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));

        Map<String, Object> orderMap = new HashMap<String, Object>();
        orderMap.put("OrderFlag", orderFlage);
        orderMap.put("OrderId", soPo.getOrderCode());

        // 订单来源：按配置的渠道映射取值，未配置时使用默认值
        String OrderSource = "示例渠道";
        // Example: with config {"A":"Shop A"} and sysSource "A", OrderSource becomes "Shop A"; an
        // unmapped sysSource keeps the default.
        HashMap sourceMap = JSON.parseObject(OrderSourceStr, HashMap.class);
        if(!Objects.equals(sourceMap.get(soPo.getSysSource()),null)){
            OrderSource = sourceMap.get(soPo.getSysSource()).toString();
        }

        orderMap.put("OrderSource", OrderSource);
        orderMap.put("DeliveryType", 1);//配送类型 1 专送/外送
        orderMap.put("PayType", 1);//支付类型 0货到付款 1 在线支付
        Integer orderPaymentStatus = soPo.getOrderPaymentStatus();
        //paystate支付状态
        //1已支付2待支付3待付款4（已支付）部分支付
        int payState = 2;// 待支付
        // A null, zero or negative payment status gives 2 (unpaid); any positive value, including
        // partial payment 4, gives 1.
        if (null != orderPaymentStatus && orderPaymentStatus > 0){
            payState = 1;//支付状态一旦变为正数，即代表整体或部分支付
        }
        orderMap.put("PayState", payState);

        orderMap.put("OrderTime", DatetimeUtils.formatDate(soPo.getOrderCreateTime(), "yyyy-MM-dd HH:mm:ss"));

        orderMap.put("PlatNo", "");//平台订单号
        orderMap.put("PlatName", "");//平台名称
        // The ERP identifies the store by this third-party code, not by the internal storeId.
        String thirdOrgCode = orderPushService.getJzydPharmacyId(soPo.getStoreId()); //获取第三方机构编码 (用户名)
        LOGGER.info("thirdOrgCode:{}",thirdOrgCode);
        orderMap.put("StoreId", thirdOrgCode); //配送企业店铺标识

        orderMap.put("RecName", soPo.getGoodReceiverName());
        orderMap.put("RecMobile", soPo.getGoodReceiverMobile());
        // Province, city and area are joined with no separator.
        orderMap.put("RecArea", soPo.getGoodReceiverProvince() + soPo.getGoodReceiverCity()+soPo.getGoodReceiverArea());
        orderMap.put("RecAdress", soPo.getGoodReceiverAddress());
        orderMap.put("RecMmeo", soPo.getOrderRemarkUser()); //备注(客户)


        orderMap.put("IsPlatDeliver", 1);//是否平台配送 1 平台配送 2 顾客自提  3药店自配
        orderMap.put("PickNo", ""); //到店自提码
        orderMap.put("InvoiceTitle", "");//发票抬头
        //处方单状态 1 有处方单需要审核 2 无处方直接发货
        orderMap.put("IsHavePres", 2);
        // The header default of 2 is replaced by 1 only when a prescription record exists, and
        // only then is PresUrl added.
        if (!ObjectUtil.isBlank(soOrderRx)) {
            orderMap.put("IsHavePres", 1);
            String prescriptionUrl = soOrderRx.getPrescriptionUrl();
            LOGGER.info("连锁statr prescriptionUrl：{}",prescriptionUrl);
            XxlJobLogger.log("连锁statr prescriptionUrl：{}",prescriptionUrl);
            // For these channels an http prescription URL is uploaded first and the returned value
            // is written back to prescription_url for this row; if the value then has no "http",
            // it is expanded with getFullUrl. Other channels always go through getFullUrl.
            if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())) {
                //处方为http链接时先上传并回写处方地址
                if (StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.contains("http")){
                    prescriptionUrl = UploadPrescriptionUtils.uploadPrescription(prescriptionUrl);
                    soOrderRxMapper.updateField(new UpdateFieldParam("prescription_url", prescriptionUrl).eq("id", soOrderRx.getId()));
                }
                if (StringUtils.isNotBlank(prescriptionUrl) && !prescriptionUrl.contains("http")) {
                    prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                }
            }else {
                prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
            }
            LOGGER.info("连锁end prescriptionUrl：{}",prescriptionUrl);
            XxlJobLogger.log("连锁end prescriptionUrl：{}",prescriptionUrl);
            orderMap.put("PresUrl", prescriptionUrl);
        }


        //orderState 订单状态 2 已接单，等待发货
        orderMap.put("OrderState", 2);

        // OrderAmount, PaidAmt and Haulage are placeholders that are overwritten after the item
        // loop with return-adjusted totals.
        orderMap.put("OrderAmount", soPo.getOrderAmount());
        orderMap.put("PaidAmt", soPo.getOrderAmount());
        orderMap.put("NeedPayAmt", 0); //当在线支付时，该参数固定为0
        orderMap.put("Haulage", soPo.getOrderDeliveryFee());
        orderMap.put("PayMethod", soPo.getOrderPaymentType()); //支付方式

        //2.1、item
        List<SoItemPO> soItemPOList = soItemMapper.list(new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
        if (CollectionUtils.isEmpty(soItemPOList)) {
            LOGGER.info("未获取到商品行");
            throw OdyExceptionFactory.businessException("231000", refId, "未获取到商品行");
        }

        //商品数
        orderMap.put("DetailCount", soItemPOList.size());


        List<Long> mpIds = soItemPOList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(soItemPOList)) {
            LOGGER.info("未获取到商品行");
            throw OdyExceptionFactory.businessException("231000", refId, "未获取到商品行");
        }
        //更新 SoItem 的同步标记
        long sumProductItemNum = soService.updateSoSyncFlag5(soPo.getOrderCode(),soItemPOList);
        LOGGER.info("sumProductItemNum:{}",sumProductItemNum);
        if(sumProductItemNum < 1) {
            throw  new RuntimeException("sumProductItemNum < 1");
        }
        // 2.商家商品信息查询接口new
        InputDTO<MerchantProductListRequest> inputDTO = new InputDTO<>();
        MerchantProductListRequest request = new MerchantProductListRequest();
        request.setMpIds(mpIds);
        request.setThirdCodes(null);
        inputDTO.setData(request);
        // One bulk lookup covers every line's store product id; no third-party codes are used as
        // filters.
        OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
        if (null == outputDTO) {
            LOGGER.info("null outputDTO");
            throw OdyExceptionFactory.businessException("231000", refId, "null outputDTO");
        }
        List<MerchantProductListResponse> responses = outputDTO.getData();
        if (CollectionUtils.isEmpty(responses)) {
            LOGGER.info("isEmpty responses");
            throw OdyExceptionFactory.businessException("231000", refId, "isEmpty responses");
        }
        // Responses are grouped by mpId; only the first response of each group supplies the chain
        // code.
        Map<Long, List<MerchantProductListResponse>> responseMap = responses.stream().collect(Collectors.groupingBy(MerchantProductListResponse::getMpId));
        if (null == responseMap) {
            LOGGER.info("null responseMap");
            throw OdyExceptionFactory.businessException("231000", refId, "null responseMap");
        }

        //累计商品金额
        BigDecimal sumAmount = BigDecimal.ZERO;
        //累计折扣
        BigDecimal sumPlatformDiscountAmount = BigDecimal.ZERO;
        BigDecimal sumMerchantDiscountAmount = BigDecimal.ZERO;
        List<Map<String, Object>> orderItemList = new ArrayList<>();
        List<Map<String, Object>> presGoodsList = new ArrayList<>();
        for (SoItemPO sip : soItemPOList) {
            // The pair holds this single line's ordered quantity (left) and returned quantity
            // (right); itemNum is the net quantity still to ship.
            Pair<BigDecimal, BigDecimal> sumProductItemNums = soService.getProductItemNum(Arrays.asList(sip));
            BigDecimal sumNums = sumProductItemNums.getLeft();
            BigDecimal sumReturnNums = sumProductItemNums.getRight();
            BigDecimal itemNum = sumNums.subtract(sumReturnNums);//行件数

            LOGGER.info("sumNums:{},sumReturnNums:{},itemNum:{}",sumNums,sumReturnNums,itemNum);
            // longValue truncates, so a net quantity below 1 is skipped and the line adds nothing
            // to Goods, PresGoods or any total.
            if (itemNum.longValue() < 1) {
                LOGGER.info("itemNum < 1");
                continue;
            }
            BigDecimal productItemNum = sip.getProductItemNum();
            BigDecimal productPriceSale = sip.getProductPriceSale();//销售价
            BigDecimal productPriceOriginal = sip.getProductPriceOriginal();//原价
            // Item amount uses the original price, not the sale price, times the ordered quantity,
            // rounded half-up to 2 decimals.
            BigDecimal itemTotalPrice = productPriceOriginal.multiply(productItemNum).setScale(2, BigDecimal.ROUND_HALF_UP);//原价*件数  (条目总金额)

            LOGGER.info("productItemNum:{},productPriceSale:{},productPriceOriginal:{},itemTotalPrice:{}",productItemNum,productPriceSale,productPriceOriginal,itemTotalPrice);

            //orderitem 金额
            //单品均摊金额
            Map<String, BigDecimal> itemData = soShareAmountService.selectShareItemAmount(orderCode, sip.getId());
            BigDecimal itemShareAmount = itemData.get("actualShareAmount");//实际折扣
            BigDecimal itemPlatformAmount = itemData.get("sumPlatformShareAmount");//平台分摊金额
            BigDecimal itemMerchantAmount = itemData.get("sumSellerShareAmount");//商家分摊金额
            //orderitem折扣  (发送的是折扣金额，不是折扣比例)
            BigDecimal sumShareAmount = itemPlatformAmount.add(itemMerchantAmount);
            LOGGER.info("itemShareAmount:{},itemPlatformAmount:{},itemMerchantAmount:{},sumShareAmount:{}",itemShareAmount,itemPlatformAmount,itemMerchantAmount,sumShareAmount);

            //退货订单
            BigDecimal returnShareAmount = BigDecimal.ZERO;
            BigDecimal returnPlatformAmount = BigDecimal.ZERO;
            BigDecimal returnMerchantAmount = BigDecimal.ZERO;
            // Returns prorate each share by returned over ordered quantity. Example: platform
            // share 10.00, ordered 3, returned 1 gives 10.00×1/3 = 3.33 returned and 6.67 kept; at
            // original price 20.00 the amount falls from 60.00 to 40.00 and Count becomes 2.
            if (sumReturnNums.longValue() > 0) {
                returnShareAmount = itemShareAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                returnPlatformAmount = itemPlatformAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                returnMerchantAmount = itemMerchantAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);

                itemShareAmount = itemShareAmount.subtract(returnShareAmount);//实际折扣
                itemPlatformAmount = itemPlatformAmount.subtract(returnPlatformAmount);
                itemMerchantAmount = itemMerchantAmount.subtract(returnMerchantAmount);
                sumShareAmount = itemPlatformAmount.add(itemMerchantAmount);

                productItemNum = itemNum;
                BigDecimal returnTotalPrice = productPriceOriginal.multiply(sumReturnNums).setScale(2, BigDecimal.ROUND_HALF_UP);//原价*退货件数
                itemTotalPrice = itemTotalPrice.subtract(returnTotalPrice);
            }

            LOGGER.info("returnShareAmount:{},returnPlatformAmount:{},returnMerchantAmount:{},itemShareAmount:{},itemPlatformAmount:{},itemMerchantAmount:{},sumShareAmount:{},productItemNum:{},itemTotalPrice:{}",
                    returnShareAmount,returnPlatformAmount,returnMerchantAmount,itemShareAmount,itemPlatformAmount,itemMerchantAmount,sumShareAmount,productItemNum,itemTotalPrice);

            //累计商品金额
            sumAmount = sumAmount.add(itemTotalPrice);
            //累计折扣
            sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(itemPlatformAmount);
            sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(itemMerchantAmount);

            LOGGER.info("sumAmount:{},sumPlatformDiscountAmount:{},sumMerchantDiscountAmount:{}",sumAmount,sumPlatformDiscountAmount,sumMerchantDiscountAmount);

            Map<String, Object> soItem = new HashMap<String, Object>();
            soItem.put("Amount", itemTotalPrice);//条目总金额
            soItem.put("Count", productItemNum);//条目数量
            soItem.put("Price", productPriceOriginal);//原价
            soItem.put("PlatDisAmt", itemPlatformAmount);//平台折扣
            soItem.put("ShopDisAmt", itemMerchantAmount);//商家折扣
            // Lines carry no freight except the first, which is given the order's adjusted
            // delivery fee after the loop.
            soItem.put("Haulage", 0);//运费
            Long mpId = sip.getStoreMpId();
            String thirdMerchantProductCode = null;
            // A product with no merchant response leaves GoodId null in both the Goods and
            // PresGoods entries.
            List<MerchantProductListResponse> rsp = responseMap.get(mpId);

            if (!CollectionUtils.isEmpty(rsp)) {
                thirdMerchantProductCode = rsp.get(0).getChainCode();
            }
            LOGGER.info("thirdMerchantProductCode:{}",thirdMerchantProductCode);
            soItem.put("Ordersn", sip.getId());//条目编号
            soItem.put("GoodId", thirdMerchantProductCode);//商品id
            soItem.put("GoodNo", sip.getProductId());//商品编号
            soItem.put("GoodName", sip.getProductCname());//商品名称
            soItem.put("GoodSpec", sip.getStandard());//商品规格
            soItem.put("GoodUnit", sip.getUnit());//商品单位
            soItem.put("GoodBarcode", sip.getCode());//商品条号

            // A prescription goods entry is built for every pushed line, but the list is only sent
            // inside Pres when the order has a prescription.
            Map<String, Object> presGoods = new HashMap<String, Object>();
            presGoods.put("GoodNo", sip.getProductId());//商品编号
            presGoods.put("GoodName", sip.getProductCname());//商品名称
            presGoods.put("GoodSpec", sip.getStandard());//商品规格
            presGoods.put("GoodUnit", sip.getUnit());//商品单位
            presGoods.put("GoodManfacturer", "");//厂家
            presGoods.put("GoodBarcode", sip.getCode());//商品条号
            presGoods.put("Usage", "");//用法
            presGoods.put("Frequency", "");//用量
            presGoods.put("HerbalWeight", "");//中草药重量
            presGoods.put("HerbaUsage", "");//中草药用法
            presGoods.put("HerbalUnit", "");//中草药单位
            presGoods.put("GoodId", thirdMerchantProductCode);//商品别名（预留）
            presGoods.put("Ordersn", sip.getId());//条目编号
            presGoodsList.add(presGoods);

            orderItemList.add(soItem);
        }



        orderMap.put("Goods", orderItemList);
        orderMap.put("DetailCount", orderItemList.size()); //商品数
        //总折扣
        orderMap.put("PlatDisAmt", sumPlatformDiscountAmount); //平台折扣
        orderMap.put("ShopDisAmt", sumMerchantDiscountAmount); //商家折扣

        // The summed freight from getSumFreight is taken off the order delivery fee; a null sum
        // counts as zero.
        BigDecimal freight = soService.getSumFreight(orderCode);
        LOGGER.info("freight:{}",freight);
        BigDecimal orderDeliveryFee = soPo.getOrderDeliveryFee();//orderdelivery运费

        orderDeliveryFee = orderDeliveryFee.subtract(null == freight ? new BigDecimal(0): freight);

        // Paid amount is goods total plus adjusted freight minus both discount totals. Example:
        // 40.00 + 5.00 − 6.67 − 0 = 38.33.
        BigDecimal paymentAmount = sumAmount.add(orderDeliveryFee).subtract(sumPlatformDiscountAmount).subtract(sumMerchantDiscountAmount);
        LOGGER.info("orderDeliveryFee:{},paymentAmount:{}",orderDeliveryFee,paymentAmount);
        // Clamping happens after paymentAmount is computed, so a negative fee still lowers it.
        // Example: fee 5.00 with freight 8.00 gives −3.00 inside the payment but Haulage 0.
        sumAmount = sumAmount.compareTo(BigDecimal.ZERO) <0 ? BigDecimal.ZERO : sumAmount;
        orderDeliveryFee = orderDeliveryFee.compareTo(BigDecimal.ZERO) <0 ? BigDecimal.ZERO : orderDeliveryFee;
        paymentAmount = paymentAmount.compareTo(BigDecimal.ZERO) <0 ? BigDecimal.ZERO : paymentAmount;
        LOGGER.info("sumAmount:{},orderDeliveryFee:{},paymentAmount:{}",sumAmount,orderDeliveryFee,paymentAmount);
        orderMap.put("OrderAmount", sumAmount); //订单总金额
        orderMap.put("PaidAmt", paymentAmount); //支付金额 (已支付过的金额，为实付款金额)
        orderMap.put("Haulage", orderDeliveryFee); //配送费
        // The first pushed line carries the order-level freight so that line freight adds up to
        // the header Haulage.
        if(null != orderItemList && orderItemList.size() > 0) {
            orderItemList.get(0).put("Haulage", orderDeliveryFee);
        }
        if (!ObjectUtil.isBlank(soOrderRx)) {
            Map<String, Object> pres = new HashMap<String, Object>();
            pres.put("UserName", soOrderRx.getPatientName());//患者姓名
            pres.put("Age", soOrderRx.getPatientAge());//年龄
            // Type is derived from every merchant product response, not just the lines that were
            // pushed.
            pres.put("PresType", getPresType(responses));//处方种类
            // The order code doubles as the prescription number.
            pres.put("PresNo", orderCode);//处方编号
            pres.put("DoctName", ""); //医生姓名

            pres.put("DeptName", ""); //科室
            pres.put("HostName", ""); //医院(开方的医院)
            pres.put("PresTime", ""); // 开方时间
            pres.put("ExamDoct", ""); // 审方医师
            pres.put("PresGoods", presGoodsList);
            orderMap.put("Pres", pres);
        }
        XxlJobLogger.log("连锁ERP-订单中心推送到连锁ERP发货，入参：{}", JSON.toJSONString(orderMap));
        LOGGER.info("连锁ERP-订单中心推送到连锁ERP发货，入参：{}", JSON.toJSONString(orderMap));
        JSONObject result = lsERPClientService.orderPush(orderMap);
        XxlJobLogger.log("连锁ERP-订单中心推送到连锁ERP发货，出参：{}", result);
        LOGGER.info("连锁ERP-订单中心推送到连锁ERP发货，出参：{}", result);
        // Only a Result of "SUCCESS" counts; any other reply throws with the ERP's Message, and
        // the order-level sync flag is then not set.
        if (result.containsKey("Result") && result.get("Result").equals("SUCCESS")) {
            //更新同步标志
            soService.updateSoSyncFlag2(1, soPo.getOrderCode());
            LOGGER.info("连锁ERP-订单中心推送到连锁ERP发货接口返回成功");
        } else {
            LOGGER.info("连锁ERP-订单中心推送到连锁ERP发货接口返回失败");
            throw OdyExceptionFactory.businessException("231000", refId, result.get("Message"));
        }
        LOGGER.info("orderPush end...");
    }

    /**
     * Returns 2 only when at least one product has medical type 1 and none has type 0; mixed, only
     * type 0 or no typed products all give 1, and products with a null type are ignored.
     */
    private int getPresType(List<MerchantProductListResponse> responses) {
        int presType = 1;
        Boolean zy = false, xy = false;
        for (MerchantProductListResponse respons : responses) {
            if (null == respons.getMedicalProductType()) {
                continue;
            }
            int productType = respons.getMedicalProductType();
            // Each flag is set at most once; later matches of the same type change nothing.
            if (zy == false && productType == 1) {
                zy = true;
            } else if (xy == false && productType == 0) {
                xy = true;
            }
        }
        if (zy && xy) {
            presType = 1;
        } else if (zy == false && xy == true) {
            presType = 1;
        } else if (zy == true && xy == false) {
            presType = 2;
        }
        return presType;
    }
}
