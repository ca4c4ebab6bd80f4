/*
 * Builds one order payload for the store-delivery system from a stored order and sends it, marking
 * the order synced only when the remote reply reports success. orderPush reads the order and stops
 * at once if it is already synced. It then resolves the store's third-party org code, derives the
 * pay fields, and walks the item rows to total prices and the platform, merchant and third-party
 * discounts, scaled down by returned quantities. Order-level freight, insurance and discount
 * figures come from cost-share records chosen by channel, and for one channel group from the
 * order's extended JSON. Delivery and patient blocks complete the map before the push. Most
 * failures abort with a RuntimeException, and org-lookup and push failures are also recorded as
 * order error data.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.enums.PaymentEnum;
import com.calvatro.dataex.service.jzt.mdt.MdtClientService;
import com.calvatro.dataex.service.jzt.mdt.OrderPushService;
import com.calvatro.dataex.utils.DatetimeUtils;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.model.dto.PreSoExtInfoAmountDTO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponItemVO;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.date.DateUtils;
import com.xxl.job.core.log.XxlJobLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 订单中心推送到门店通发货接口
 */
@Service("mdtOrderPushService")
public class OrderPushServiceImpl implements OrderPushService {
    /**
     * Logger named after the runtime class; it traces each amount orderPush computes, while the
     * XxlJobLogger calls beside it write the same steps to the scheduled-job log.
     */
    protected final Logger LOGGER = LogUtils.getLogger(getClass());
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoService soService;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoDeliveryMapper soDeliveryMapper;
    @Resource
    private SoOrderpayFllowMapper soOrderpayFllowMapper;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    /**
     * Client that performs the actual push; its JSON reply decides at the end of orderPush whether
     * the order is marked synced.
     */
    @Resource(name = "mdtClient2")
    private MdtClientService mdtClientService;
    @Resource
    private MerchantProductReadService merchantProductReadService;
    /**
     * Used only to resolve the store's third-party org code; the returned store record also
     * supplies the coordinates sent for self-pickup orders.
     */
    @Resource(name = "ckerpOrderPushService")
    private com.calvatro.dataex.service.jzt.ckerp.OrderPushService ckerpOrderPushService;
    /**
     * Supplies the cost-share data: per-item theme-type shares, the per-item third-party share,
     * order share lists and the platform goods reduction used on the ants and ODTS O2O path.
     */
    @Resource
    private SoShareAmountService soShareAmountService;

    @Value("${api.presignfileurl}")
    private String apiPresignfileUrl;
    @Value("${api.presignfileurltime}")
    private Long apiPresignfileurlTime;

    /**
     * Pre-order record, read for the delivery flag, a delivery-time override and the day sequence.
     */
    @Resource
    private PreSoMapper preSoMapper;
    /**
     * Records error text against an order code when the org lookup or the push fails.
     */
    @Resource
    private SoErrorService soErrorService;

    @Resource
    private OssPicture ossPicture;

    /**
     * Expands stored relative prescription paths into full URLs.
     */
    @Resource
    OrderManager orderManager;

    /**
     *
     * @param dataMap refid orderCode
     */
    @Override
    public void orderPush(Map<String, String> dataMap) {
        // Expects dataMap to carry "orderCode"; "refid" is only logged. The order code is read
        // from dataMap again for the pay-flow, item and prescription queries, so every lookup uses
        // the same key.
        LOGGER.info("orderPush start...");
        // String.valueOf turns a missing refid into the text "null" rather than failing.
        String refId = String.valueOf(dataMap.get("refid"));
        String orderCode = dataMap.get("orderCode");
        LOGGER.info("refId:{},orderCode:{}", refId, orderCode);
        // An order with this code must exist, because soPo is dereferenced at the sync-flag check
        // without a null test.
        SoPO soPo = soMapper.get(new Q().eq("orderCode", orderCode));
        // Keys are filled in across the whole method. Some, such as businessPrice, businessAmount,
        // payAmount and the freight keys, are written more than once, and the last put wins.
        Map<String, Object> orderMap = new HashMap<>();
        //sourceType
        orderMap.put("orderSource", "1");
        //已同步过则不再推送
        if (Objects.equals(soPo.getSyncFlag(), 1)) {
            // Sync flag 1 is set only after a successful push, so a repeated call for a synced
            // order ends here silently with nothing sent.
            return;
        }
        //营业下单价，没有按0传(如果不分营养下单价才有该字段,不录入即可)
        orderMap.put("businessPrice", 0);
        //对应其他接口参数 createtime 订单创建时间 yyyy-MM-dd HH:mm:ss
        orderMap.put("createTime", DatetimeUtils.formatDate(soPo.getOrderCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        //客户号
        orderMap.put("customId", soPo.getUserId());
        //平台折扣
        orderMap.put("discountPrice", 0);
        //满减金额：orderCoupon_payAmount （自定义jsons参数：满减+第三方组织编号）
        orderMap.put("fullPrice",soPo.getOrderPromotionDiscount());
//        关联会员对应的用户身份证
//        只适用与甲乙类处方支付是需要
        orderMap.put("idno", soPo.getIdentityCardNumber());
        //渠道
        String sysSource = soPo.getSysSource();
        //自提手机号
        String selfPickerMobile = soPo.getSelfPickerMobile();
        //商家佣金（暂时传0）
        orderMap.put("merchantCommission", 0);
        //商家运费
        orderMap.put("merchantFreight", 0);
        //获取第三方组织编码
        StoreQueryStoreOrgPageByParamsResponse storeQueryStore = null;
        // A lookup failure is recorded and swallowed, leaving storeQueryStore null so the
        // requireNonNull below aborts with a NullPointerException; either way no payload goes out
        // without an org code.
        try {
            storeQueryStore = ckerpOrderPushService.getThirdOrgCode(soPo.getStoreId());
        } catch (Exception e) {
            soErrorService.addSoErrorData(orderCode, null, "连锁ERP-订单中心推送到连锁ERP发货，获取第三方组织编码异常:" + e.getMessage());
            e.printStackTrace();
        }
        Objects.requireNonNull(storeQueryStore, "未获取到storeQueryStore");

        // merchantId is the store's third-party org code from the lookup above.
        orderMap.put("merchantId", storeQueryStore.getThirdOrgCode());
        //用户备注
        orderMap.put("note", soPo.getOrderRemarkUser());
        //订单类型：1/2/3
        orderMap.put("orderType", sysSourceTransform(soPo.getSysSource()));
        //包装费
        BigDecimal packageAmount = BigDecimal.ZERO;
        // The JSON is parsed only when the text contains packageMoney after its first character,
        // which holds for a key inside a JSON object. The value is read through toString, so a
        // non-numeric value throws NumberFormatException and aborts the push.
        if (StringUtils.isNotBlank(soPo.getExtInfo()) && soPo.getExtInfo().indexOf("packageMoney") > 0) {//mdtOrder
            JSONObject jsonObject = JSONObject.parseObject(soPo.getExtInfo());
            packageAmount = new BigDecimal(jsonObject.get("packageMoney").toString());
        } else {
            packageAmount = BigDecimal.ZERO;
        }
        orderMap.put("packageAmount", packageAmount);
        //支付流水
        List<SoOrderpayFllowPO> fllowPOS = soOrderpayFllowMapper.list(new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
        //支付金额
        BigDecimal payAmount = BigDecimal.ZERO;
        //支付状态 1 已支付 0未支付
        int payStatus = 0;
        // Defaults used when no pay flow exists: unpaid, zero amount, the order creation time as
        // pay time, and payType -1, which triggers the fallback below.
        Date payTime = soPo.getOrderCreateTime();
        int payType = -1;//支付类型
        if (CollectionUtils.isNotEmpty(fllowPOS)) {
            // Only the first active pay flow, in the mapper's order, counts; later flows for the
            // same order are ignored.
            SoOrderpayFllowPO po = fllowPOS.get(0);
            if (null != po) {
                payAmount = po.getAmount();
                payStatus = 1;
                payTime = po.getCreateTime();
                payType = paymentTransform(po.getPaymentChannel());
            }
        }
//        o2o中安秒送下，没有流水
        if (InitializedSoConstant.ZHONGAN_CHANNELS.contains(soPo.getSysSource()) && Objects.equals(soPo.getOrderPaymentStatus(), SoConstant.PAYMENT_STATUS_PAYED) && soPo.getOrderAmount().compareTo(BigDecimal.ZERO) == 0) {
            // Orders on these channels can be paid with a zero order amount and no pay flow;
            // payStatus becomes 1 while payAmount stays zero.
            payStatus = 1;
        }
        if (Objects.equals(payType, -1) ) {
            // Falls back to the order's own payment type: null gives -1, 0 gives 0, 1 gives 3, and
            // anything else gives -1. For example, an order with no pay flow and orderPaymentType
            // 1 sends payType 3.
            payType = Objects.isNull(soPo.getOrderPaymentType()) ? -1
                    : Objects.equals(soPo.getOrderPaymentType(), 0) ? 0
                    : Objects.equals(soPo.getOrderPaymentType(), 1) ? 3 : -1;
        }
//        该渠道线下支付时，支付类型固定为0
        if (InitializedSoConstant.CHANNEL_CODE_210022.equals(sysSource) && SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(soPo.getOrderPaymentType())) {
            // Runs after the fallback, so for this channel with the offline payment type it
            // overrides even a type derived from a pay flow.
            payType = 0;
        }
        LOGGER.info("payAmount:{},payStatus:{},payTime:{},payType:{}", payAmount, payStatus, payTime, payType);
        orderMap.put("payStatus", payStatus);
        orderMap.put("payTime", DateUtils.date2Str(payTime, "yyyy-MM-dd HH:mm:ss"));
        orderMap.put("payType", payType);
        //预估优惠 0
        orderMap.put("reduceAmount", 0);
        // The mapped source must be a numeric string; anything else makes parseInt throw and
        // aborts the push.
        Integer sourceType = Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soPo.getSysSource()));
        XxlJobLogger.log("mdtOrderPushService--sourceType:{}", sourceType);
        orderMap.put("sourceType", sourceType);
        orderMap.put("channelServiceCode", soPo.getSysSource());
        //订单状态, -1 未付款取消,-2支付失败 0待付款，1待审核（处方单需要先审方后，可根据实际流程调整），2待发药，3待签收（总部已签出，等待门店签收），4 已签收（门店已接单），5已拣货（接口传4时才有）12已发货（接口传4时才有） 13配送中'
        if (Objects.equals(OrderStatus.TO_CONFIRM.code, soPo.getOrderStatus()) ||
                Objects.equals(OrderStatus.PAIED.code, soPo.getOrderStatus())) {
            // TO_CONFIRM and PAIED orders are sent as -1, CLOSED as 5, and every other state as 0.
            orderMap.put("status", -1);
        } else if (Objects.equals(OrderStatus.CLOSED.code, soPo.getOrderStatus()) ) {
            orderMap.put("status", 5);
        } else {
            orderMap.put("status", 0);
        }

        //子单号
        orderMap.put("orderCode", StringUtils.isNotBlank(soPo.getOrderCode()) ? soPo.getOrderCode() : soPo.getOutOrderCode());
        //主单号
        orderMap.put("thirdplatformCode", StringUtils.isNotBlank(soPo.getOutOrderCode()) ? soPo.getOutOrderCode() : soPo.getOrderCode());

        // Defaults to 3. Channels in either O2O list become 1, or 2 when a self-pickup mobile is
        // present. Example: an O2O order with a picker mobile gets 2, which further down also
        // switches the receiver to the picker and the store's coordinates. The delivery block's
        // own logisticsPlatype is computed separately.
        int logisticsPlatype = 3; //物流平台 1美团外卖 2、蜂鸟快送3商家自配送
//        判断是否为o2o订单（o2o订单都有自提手机号）
        LOGGER.info("sysSource:{},selfPickerMobile:{}", sysSource, selfPickerMobile);
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(sysSource) || InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(sysSource)) {
            logisticsPlatype = 1;
            if (StringUtils.isNotBlank(selfPickerMobile)) {
                logisticsPlatype = 2;
            }
        }
        orderMap.put("logisticsPlatype", logisticsPlatype);

        //获取订单商品行-(查询下订单时间)'
        List<SoItemPO> soItemPOList = soItemMapper.list(new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
        // An order with no active item rows cannot be pushed.
        if (CollectionUtils.isEmpty(soItemPOList)) {
            LOGGER.info("未获取到商品行");
            throw new RuntimeException("未获取到商品行");
        }
        //获取sku
        List<Long> mpIds = soItemPOList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());

//        拆单场景下，同步门店通数据
        if (CollectionUtils.isEmpty(soItemPOList)) {
            LOGGER.info("未获取到商品行");
            throw new RuntimeException("未获取到商品行");
        }
        // Called with every active item row before product data is fetched; a result below 1
        // aborts the push with an exception.
        long sumProductItemNum = soService.updateSoSyncFlag5(soPo.getOrderCode(), soItemPOList);
        LOGGER.info("sumProductItemNum:{}", sumProductItemNum);
        if (sumProductItemNum < 1) {
            LOGGER.info("sumProductItemNum < 1");
            throw new RuntimeException("sumProductItemNum < 1");
        }

        //获取商品信息（生产厂家、商品编码）
        InputDTO<MerchantProductListRequest> inputDTO = new InputDTO<>();
        // Products are looked up only by the items' store mpIds; thirdCodes is left null.
        MerchantProductListRequest request = new MerchantProductListRequest();
        request.setMpIds(mpIds);
        request.setThirdCodes(null);
        inputDTO.setData(request);
        OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
        // A null reply or empty data aborts the whole push. A reply missing only some mpIds lets
        // those lines go out with a null manufacturer and product code.
        if (null == outputDTO) {
            LOGGER.info("null outputDTO");
            throw new RuntimeException("null outputDTO");
        }
        List<MerchantProductListResponse> responses = outputDTO.getData();
        if (CollectionUtils.isEmpty(responses)) {
            LOGGER.info("isEmpty responses");
            throw new RuntimeException("isEmpty responses");
        }
        // Groups the replies by mpId; the item loop reads only the first reply for each mpId.
        Map<Long, List<MerchantProductListResponse>> responseMap = responses.stream().collect(Collectors.groupingBy(MerchantProductListResponse::getMpId));
        if (null == responseMap) {
            LOGGER.info("null responseMap");
            throw new RuntimeException("null responseMap");
        }

        //订单商品总金额
        BigDecimal sumAmount = BigDecimal.ZERO;
        //平台优惠金额  platformAmountShareCoupon  + thridShareAmount(暂时不加)
        BigDecimal sumPlatformDiscountAmount = BigDecimal.ZERO;
        //商家优惠金额
        BigDecimal sumMerchantDiscountAmount = BigDecimal.ZERO;
        //营业下单价，如果不分营养下单价才有该字段
        BigDecimal sumBusinessPrice = BigDecimal.ZERO;
        //平台运费减免
        BigDecimal platformFreightReducedAmount = BigDecimal.ZERO;
        //商家运费减免
        BigDecimal merchantFreightReducedAmount = BigDecimal.ZERO;
        //保单赔付金额
        BigDecimal insuranceClaimsAmount = BigDecimal.ZERO;
        //另外的平台运费减免金额，设计用来存储三方--platformAmountShareFreightCoupon
        BigDecimal thirdFreightReducedAmount = BigDecimal.ZERO;
//        三方平台优惠金额--thridShareAmount
        BigDecimal thridShareAmount = BigDecimal.ZERO;

        //从订单层获取商家运费减免
        if (null != soPo.getDiscountDeliveryFee()) {
            // The merchant freight reduction comes straight from the order's delivery-fee
            // discount; only the ODTS override further down replaces the key it is sent under.
            merchantFreightReducedAmount = soPo.getDiscountDeliveryFee();
        }

        //第三方O2O渠道取分摊明细
        List<SoShareAmountPO> soShareAmountPOList = null;
        if (InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPo.getSysSource()) || InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(soPo.getSysSource())) {
            // Loaded only for these two channel groups; for any other channel the list stays null
            // and the per-item ODTS override below is skipped.
            soShareAmountPOList = soShareAmountService.getSoShareAmount(orderCode);
        }
        //商品行list
        List<Map<String, Object>> orderItemList = new ArrayList<>();
        for (SoItemPO sip : soItemPOList) {
            // The pair holds the ordered quantity (left) and the returned quantity (right) for
            // this one line, and their difference decides whether the line is sent. Example: 3
            // ordered and 1 returned leaves 2.
            Pair<BigDecimal, BigDecimal> sumProductItemNums = soService.getProductItemNum(Arrays.asList(sip));
            BigDecimal sumNums = sumProductItemNums.getLeft();
            BigDecimal sumReturnNums = sumProductItemNums.getRight();
            BigDecimal itemNum = sumNums.subtract(sumReturnNums);
            LOGGER.info("sumNums:{},sumReturnNums:{},itemNum:{}", sumNums, sumReturnNums, itemNum);
            // longValue drops the fraction, so a remainder of 0.5 is also treated as fully
            // returned and skipped. A skipped line adds nothing to any total, including the
            // third-party share.
            if (itemNum.longValue() < 1) {
                //已全部退货
                LOGGER.info("itemNum < 1");
                continue;
            }
            //下单数量
            BigDecimal productItemNum = sip.getProductItemNum();
            //优惠包销售价
            BigDecimal productPriceSale = sip.getProductPriceSale();
            //原 售价
            BigDecimal productPriceOriginal = sip.getProductPriceOriginal();
            //商品价格+数量
            BigDecimal itemTotalPrice = productPriceOriginal.multiply(productItemNum).setScale(2, BigDecimal.ROUND_HALF_UP);
            // itemTotalPrice is the original price times the ordered quantity, rounded half-up to
            // two places; for example 3.335 × 1 gives 3.34. The sale price is sent only as
            // averagePrice.
            LOGGER.info("productItemNum:{},productPriceSale:{},productPriceOriginal:{},itemTotalPrice:{}", productItemNum, productPriceSale, productPriceOriginal, itemTotalPrice);
            BigDecimal platformAmount = BigDecimal.ZERO;
            BigDecimal businessAmount = BigDecimal.ZERO;

//            从账单表获取  分摊金额(商家优惠平台承担\商家全部承担)
            Map<Integer, List<SoCouponItemVO>> itemData = soShareAmountService.selectThemeTypeShareItemAmount(orderCode, sip.getId());
            List<SoCouponItemVO> itemPlatforms = null;
            List<SoCouponItemVO> itemMerchants = null;
            if (null != itemData && itemData.size() > 0) {
                itemPlatforms = itemData.get(SoShareAmountService.THEME_TYPE_PLATFORM);
                itemMerchants = itemData.get(SoShareAmountService.THEME_TYPE_SELLER);
            }

            BigDecimal itemPlatSumAmount = BigDecimal.ZERO;
            BigDecimal itemPlatformAmount = BigDecimal.ZERO;
            BigDecimal itemMerchantAmount = BigDecimal.ZERO;
            BigDecimal itemMercSumAmount = BigDecimal.ZERO;
            // Three sums over the platform list, each skipping null amounts: the actual share, the
            // platform-borne part and the seller-borne part.
            if (CollectionUtils.isNotEmpty(itemPlatforms)) {
//                平台全部承担金额
                itemPlatSumAmount = itemPlatforms.stream().filter(i -> null != i.getActualShareAmount())
                        .map(SoCouponItemVO::getActualShareAmount).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
//               平台优惠平台承担金额
                itemPlatformAmount = itemPlatforms.stream().filter(i -> null != i.getSumPlatformShareAmount())
                        .map(SoCouponItemVO::getSumPlatformShareAmount).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
//                商家优惠平台承担金额
                itemMerchantAmount = itemPlatforms.stream().filter(i -> null != i.getSumSellerShareAmount())
                        .map(SoCouponItemVO::getSumSellerShareAmount).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
            }
            // Only the actual share is summed from the seller list; it serves solely as a
            // condition below and is never sent.
            if (CollectionUtils.isNotEmpty(itemMerchants)) {
//                商家全部承担金额
                itemMercSumAmount = itemMerchants.stream().filter(i -> null != i.getActualShareAmount())
                        .map(SoCouponItemVO::getActualShareAmount).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
            }

            BigDecimal itemThridShareAmount = BigDecimal.ZERO;
            //不拆分平台和第三方金额，需要逻辑剥离以免互相影响  platformAmountShareFreightCoupon
            Map<String, BigDecimal> soShareAmountItemData = soShareAmountService.selectShareItemAmount(orderCode,sip.getId());
            // The map must hold a non-null thridShareAmount for every line, because the value is
            // added straight into the order-level total.
            itemThridShareAmount = soShareAmountItemData.get("thridShareAmount");
            thridShareAmount = thridShareAmount.add(itemThridShareAmount);

            LOGGER.info("itemPlatSumAmount:{},itemMercSumAmount:{},itemPlatformAmount:{},itemMerchantAmount:{}", itemPlatSumAmount, itemMercSumAmount, itemPlatformAmount, itemMerchantAmount);
            // compareTo == 1 means greater than zero. Both branches set platformAmount to the
            // platform sum, replaced by the platform-borne part when that is positive, and set
            // businessAmount to the seller-borne part when positive. The second branch also admits
            // a negative platform sum when the seller sum is zero. In every other case both stay
            // zero. Example: platform sum 10, seller sum 0, platform part 6 and seller part 4 give
            // 6 and 4.
            if ((itemPlatSumAmount.compareTo(BigDecimal.ZERO) == 1) && (itemMercSumAmount.compareTo(BigDecimal.ZERO) == 1)) {
                //                金额都不等于零
                platformAmount = itemPlatSumAmount;
                if (itemPlatformAmount.compareTo(BigDecimal.ZERO) == 1) {
                    platformAmount = itemPlatformAmount;
                }
                if (itemMerchantAmount.compareTo(BigDecimal.ZERO) == 1) {
                    businessAmount = itemMerchantAmount;
                }
            } else if ((itemPlatSumAmount.compareTo(BigDecimal.ZERO) != 0) && (itemMercSumAmount.compareTo(BigDecimal.ZERO) == 0)) {
                //               平台全部承担金额不等于零，商家优惠等于零
                platformAmount = itemPlatSumAmount;
                if (itemPlatformAmount.compareTo(BigDecimal.ZERO) == 1) {
                    platformAmount = itemPlatformAmount;
                }
                if (itemMerchantAmount.compareTo(BigDecimal.ZERO) == 1) {
                    businessAmount = itemMerchantAmount;
                }
            }
            LOGGER.info("platformAmount:{},businessAmount:{}", platformAmount, businessAmount);

            // For ODTS O2O channels, the line's record in the order share list, matched by item
            // id, replaces both amounts with its coupon shares; with no matching record the values
            // chosen above stand.
            if (InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(soPo.getSysSource()) && !CollectionUtils.isEmpty(soShareAmountPOList)) {
                //                 从账单中获取 分摊金额 + 退货
                SoShareAmountPO soShareAmountPO = soShareAmountPOList.stream().filter(item -> Objects.equals(item.getSoItemId(), sip.getId())).findFirst().orElse(null);
                if (Objects.nonNull(soShareAmountPO)) {
                    platformAmount = soShareAmountPO.getPlatformAmountShareCoupon();
                    businessAmount = soShareAmountPO.getSellerAmountShareCoupon();
                }
            }

            // Runs only when at least one whole unit was returned. Discounts are scaled by
            // returned/ordered and rounded half-up to two places. sumNums is at least 2 here, so
            // the divisor is never zero. Example: platform 6.00, 3 ordered and 1 returned gives
            // 2.00 off, so 4.00 is sent; at price 10 the total 30.00 drops by 10.00 to 20.00, with
            // quantity 2.
            if (sumReturnNums.longValue() > 0) {
//                按退货数量比例扣减优惠金额及商品金额
                BigDecimal returnPlatformAmount = platformAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP);
                BigDecimal returnMerchantAmount = businessAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP);
                BigDecimal returnThridShareAmount = itemThridShareAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP);
                LOGGER.info("returnPlatformAmount:{},returnMerchantAmount:{}", returnPlatformAmount, returnMerchantAmount);
                platformAmount = platformAmount.subtract(returnPlatformAmount);
                businessAmount = businessAmount.subtract(returnMerchantAmount);
                itemThridShareAmount = itemThridShareAmount.subtract(returnThridShareAmount);

                LOGGER.info("platformAmount:{},businessAmount:{}", platformAmount, businessAmount);
                productItemNum = itemNum;
                //商品价格+数量
                BigDecimal returnTotalPrice = productPriceOriginal.multiply(sumReturnNums).setScale(2, BigDecimal.ROUND_HALF_UP);
                itemTotalPrice = itemTotalPrice.subtract(returnTotalPrice);
                LOGGER.info("productItemNum:{},returnTotalPrice:{},itemTotalPrice:{}", productItemNum, returnTotalPrice, itemTotalPrice);
            }
//            计算金额(用于计算订单总金额以及订单总优惠)
            sumAmount = sumAmount.add(itemTotalPrice);
            sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(platformAmount);
            sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(businessAmount);

            LOGGER.info("sumAmount:{},sumBusinessPrice:{},sumPlatformDiscountAmount:{},sumMerchantDiscountAmount:{}", sumAmount, sumBusinessPrice, sumPlatformDiscountAmount, sumMerchantDiscountAmount);
            //组装商品行参数
            Map<String, Object> soItem = new HashMap<>();

            BigDecimal sumDiscountAmount = platformAmount.add(businessAmount);
            //商品实付金额 = 商品总金额 - 商家优惠金额 - 平台优惠金额
            BigDecimal amount = itemTotalPrice.subtract(sumDiscountAmount);
            LOGGER.info("sumDiscountAmount:{},amount:{}", sumDiscountAmount, amount);
            //对应其他接口字段 amount  itemTotalPrice <itemTotalPrice.subtract(sumDiscountAmount)>
            soItem.put("amount", sip.getProductItemAmount());
            //市场价
            soItem.put("mktPrice", productPriceOriginal);
            //售价
            soItem.put("price", productPriceOriginal);
            //均价
            soItem.put("averagePrice", productPriceSale);
            //是否普清
            soItem.put("averageFlag", 1);
            //商品原售价 productPriceOriginal
            soItem.put("salesPrice", productPriceOriginal);
            //数量
            soItem.put("nums", productItemNum);
            //平台优惠承担
            soItem.put("platformAmount", platformAmount.add(itemThridShareAmount));
            //商家优惠承担
            soItem.put("businessAmount", businessAmount);
            //营业下单价，如果不分营养下单价才有该字段
            soItem.put("businessPrice", 0);

            //生产厂家、商品编码
            Long mpId = sip.getStoreMpId();
            String medicalManufacturer = null;
            String prodId = null;
            List<MerchantProductListResponse> rsp = responseMap.get(mpId);
            // The first product reply for the mpId supplies the manufacturer and product code;
            // with no reply, both are sent as null.
            if (!CollectionUtils.isEmpty(rsp)) {
                medicalManufacturer = rsp.get(0).getMedicalManufacturer();
                prodId = rsp.get(0).getMpCode();
            }
            LOGGER.info("mpId:{},medicalManufacturer:{},prodId:{}", mpId, medicalManufacturer, prodId);

            //平台订单行id'
            soItem.put("itemId", null);
            //sku id
            soItem.put("skuId", mpId);
            //平台商品id
            soItem.put("prodId", prodId);
            //第三方订单行id'
            soItem.put("tripartiteOrderItemId", sip.getId());
            //商品成本
            if (null == sip.getPurchasePrice()) {
                // A missing purchase price is set to zero on the item object itself, so the cost
                // price is never sent as null.
                sip.setPurchasePrice(BigDecimal.ZERO);
            }
            soItem.put("costPrice", sip.getPurchasePrice());
            //条形码
            soItem.put("bn", sip.getCode());
            //赠品标识 0：非赠品，1：赠品'
            soItem.put("isGift", 0);
            //商品名称
            soItem.put("itemName", sip.getProductCname());
            //商品规格
            soItem.put("spec", sip.getMedicalStandard());
            //商品图片
            soItem.put("thumbnailPic", sip.getProductPicPath());
            //商品单位
            soItem.put("unit", sip.getUnit());
            //组包类型：0 单品，1套餐 2散称'
            soItem.put("groupType", 0);
            //合并订单 0未参与合单 1合单'
            soItem.put("identification", 0);
            //生产厂家
            soItem.put("manufacturer", medicalManufacturer);
            //商品价格标记 0门店定价 1总部定价'
            soItem.put("priceFlag", 0);
            //预估优惠'
            soItem.put("reduceAmount", 0);
            //批准文号'
            soItem.put("approvalNumber", "");
            //平台商品简介
            soItem.put("brief", "");
            //是否普清
            soItem.put("averageFlag", 1);
            //订单中心平台订单行id'
            soItem.put("ztOrderItemId", sip.getId());
            orderItemList.add(soItem);
        }

        orderMap.put("orderItemList", orderItemList);
        // sumBusinessPrice is never increased in the loop, so zero is sent here unless the ODTS
        // override replaces it.
        orderMap.put("businessPrice",sumBusinessPrice);

        //总运费 所有组织分摊加总
        BigDecimal freight = soService.getSumFreight(orderCode);

        LOGGER.info("freight:{}", freight);
        //运费
        BigDecimal orderDeliveryFee = soPo.getOrderDeliveryFee();
        // Subtracts the summed freight from getSumFreight, or zero when that is null, from the
        // order's delivery fee, which must be non-null. Example: a fee of 8.00 and summed freight
        // of 3.00 leave 5.00, which is later added into the payable amount.
        orderDeliveryFee = orderDeliveryFee.subtract(null == freight ? new BigDecimal(0) : freight);
        //订单优惠总金额 = 业务操作价 + 商家优惠 + 平台优惠
        BigDecimal sumDiscountAmount = sumBusinessPrice.add(sumMerchantDiscountAmount).add(sumPlatformDiscountAmount).add(thridShareAmount);
        LOGGER.info("sumDiscountAmount:{}", sumDiscountAmount);
        //应付金额 = 商品总金额 + 运费金额 - 订单总优惠金额
        BigDecimal paymentAmount = sumAmount.add(orderDeliveryFee).subtract(sumDiscountAmount);
        LOGGER.info("orderDeliveryFee:{},paymentAmount:{}", orderDeliveryFee, paymentAmount);
        //蚂蚁二方渠道 赔付,子单商品为空的优惠 全部计算到运费减免上
        if (!InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource()) && !InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(soPo.getSysSource())) {
            // For channels outside the ants and ODTS groups, share rows fetched with flag 1 are
            // read. Only the first row adds its third-party and platform freight reductions, with
            // null amounts counted as zero. The returned list must not be null.
            List<SoShareAmountPO> shareAmountList = soShareAmountService.selectSoShareAmountPOByOrderCode(orderCode, 1);
            //存在子单为空的
            if (!shareAmountList.isEmpty() && shareAmountList.size() > 0) {
                SoShareAmountPO soShareAmountPO = shareAmountList.get(0);
                //从报表表里面直接获取实际平台运费优惠:子单商品为空的优惠
                thirdFreightReducedAmount = thirdFreightReducedAmount.add(null != soShareAmountPO
                        .getThirdFreightReducedAmount() ? soShareAmountPO.getThirdFreightReducedAmount() : BigDecimal.ZERO);

                platformFreightReducedAmount = platformFreightReducedAmount.add(null != soShareAmountPO
                        .getPlatformFreightReducedAmount() ? soShareAmountPO.getPlatformFreightReducedAmount() : BigDecimal.ZERO);
            }
        } else {
//手动退款与保险赔付
            LOGGER.info("sysSource == 蚂蚁");
//           平台商品减免(平台活动、保险赔付),用于计算实际运费
            BigDecimal platformGoodsReducedAmount = soShareAmountService.selectPlatformGoodsReducedAmount(orderCode);
            LOGGER.info("platformGoodsReducedAmount:{}", platformGoodsReducedAmount);
            paymentAmount = paymentAmount.subtract(platformGoodsReducedAmount);
            LOGGER.info("paymentAmount:{}", paymentAmount);

//          取订单全部分摊金额
            List<SoShareAmountPO> shareAmountList = soShareAmountService.selectSoShareAmountPOByOrderCode(orderCode, null);
            XxlJobLogger.log("订单分摊金额：{}", JSON.toJSONString(shareAmountList));
            LOGGER.info("订单分摊金额：{}", JSON.toJSONString(shareAmountList));

            // When the list has rows, both discount totals are reset, so the first order-level row
            // (null item id) alone supplies them, along with the freight reduction and insurance.
            // If no such row exists, the totals stay zero and the sums built in the item loop are
            // dropped.
            if (null != shareAmountList && !shareAmountList.isEmpty()) {
//                先重置为零，再次把账单表上单商品的优惠加上，以免数据出错
                sumMerchantDiscountAmount = BigDecimal.ZERO;
                sumPlatformDiscountAmount = BigDecimal.ZERO;
                for (SoShareAmountPO soShareAmountPO : shareAmountList) {
                    if (null == soShareAmountPO.getSoItemId()) {
//                        订单级：只取第一条子单为空的分摊
                        platformFreightReducedAmount = platformFreightReducedAmount.add(null != soShareAmountPO
                                .getPlatformFreightReducedAmount() ? soShareAmountPO.getPlatformFreightReducedAmount() : BigDecimal.ZERO);

                        insuranceClaimsAmount = insuranceClaimsAmount.add(null != soShareAmountPO
                                .getPlatformGoodsReducedAmount() ? soShareAmountPO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO);
                        sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(null != soShareAmountPO
                                .getSellerAmountShareCoupon() ? soShareAmountPO.getSellerAmountShareCoupon() : BigDecimal.ZERO);
                        sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(null != soShareAmountPO.getPlatformAmountShareCoupon() ? soShareAmountPO.getPlatformAmountShareCoupon() : BigDecimal.ZERO);
                        break;
                    }
                }
            }
        }
        //平台运费优惠(订单级)
        orderMap.put("freeFreightAmount", platformFreightReducedAmount);
        //商家优惠金额(商品级)
        orderMap.put("businessAmount", sumMerchantDiscountAmount);
        //商家运费优惠（订单级）
        orderMap.put("merchantFreightDiscountAmount", merchantFreightReducedAmount);
        //平台优惠(商品级) platform
        orderMap.put("platformAmount", sumPlatformDiscountAmount.add(thridShareAmount));
        //platformFreightReducedAmount jzt  平台运费优惠billPlatformFreightReducedAmount
        orderMap.put("platformFreightReducedAmount", platformFreightReducedAmount.add(thirdFreightReducedAmount));
//        保险赔付金额
        orderMap.put("insuranceClaimsAmount", insuranceClaimsAmount);
        LOGGER.info("businessAmount:{}  platformAmount:{}  platformFreightReducedAmount:{}  insuranceClaimsAmount:{}",
                sumMerchantDiscountAmount, sumPlatformDiscountAmount,
                platformFreightReducedAmount, insuranceClaimsAmount);
        XxlJobLogger.log("businessAmount:{}  platformAmount:{}  platformFreightReducedAmount:{}  insuranceClaimsAmount:{}",
                sumMerchantDiscountAmount, sumPlatformDiscountAmount,
                platformFreightReducedAmount, insuranceClaimsAmount);
        // Negative totals are clamped to zero before they are sent or used; for example, a
        // delivery fee of 2.00 minus freight of 3.00 becomes 0 rather than -1.00.
        sumAmount = sumAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : sumAmount;
        orderDeliveryFee = orderDeliveryFee.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : orderDeliveryFee;
        paymentAmount = paymentAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : paymentAmount;
        LOGGER.info("sumAmount:{},orderDeliveryFee:{},paymentAmount:{}", sumAmount, orderDeliveryFee, paymentAmount);

        //运费金额
        orderMap.put("freightAmount", null == soPo.getOriginalDeliveryFee() ? 0 : soPo.getOriginalDeliveryFee());
        //商品总金额
        orderMap.put("orderAmount", sumAmount);
        //实际支付 = 商品金额 - 平台优惠 - 商家优惠 + 运费 + 包装费 - 保险赔付【赔付也属于平台活动，不计入平台优惠】
        BigDecimal pay = sumAmount.subtract(sumPlatformDiscountAmount.add(thridShareAmount))
                .subtract(sumMerchantDiscountAmount)
                .add(orderDeliveryFee)
                .add(packageAmount);
        // Payable = goods total − (platform discount + third-party share) − merchant discount +
        // delivery fee + package fee − insurance. Example: 100 − (10 + 2) − 5 + 5 + 1 − 3 = 86.
        pay = pay.subtract(insuranceClaimsAmount);
        LOGGER.info(soPo.getOrderCode() + "订单商品总金额sumAmount:{}, 平台总优惠sumPlatformDiscountAmount:{}, 商品总优惠sumMerchantDiscountAmount:{}, 实际运费orderDeliveryFee:{}, 包装费packageAmount:{}", sumAmount, sumPlatformDiscountAmount, sumMerchantDiscountAmount, orderDeliveryFee, packageAmount);
        orderMap.put("payAmount", pay);

        //收货人姓名
        String shipName = soPo.getGoodReceiverName();
        //收货人手机
        String shipMobile = soPo.getGoodReceiverMobile();
        //收货纬度
        String shipLat = soPo.getGoodReceiverLat();
        //收货经度
        String shipLng = soPo.getGoodReceiverLng();
        // Self-pickup O2O orders send the picker's name and mobile and the store's coordinates in
        // place of the receiver's.
        if (logisticsPlatype == 2) {
            shipName = soPo.getSelfPickerName();
            shipMobile = soPo.getSelfPickerMobile();
            shipLat = storeQueryStore.getLatitude();
            shipLng = storeQueryStore.getLongitude();
        }
        LOGGER.info("shipName:{},shipMobile:{}", shipName, shipMobile);

        //订单物流信息
        Map<String, Object> soDelivery = new HashMap<>();
        //收货人姓名
        soDelivery.put("shipName", shipName);
        //收货人手机
        soDelivery.put("shipMobile", shipMobile);
        //收货人地址
        StringBuilder builder = new StringBuilder();
        // Address parts are joined with spaces, skipping only nulls, so an empty string still adds
        // a space. A blank result, such as when every part is null, is sent as "-".
        Optional.ofNullable(soPo.getGoodReceiverProvince()).ifPresent(v -> builder.append(v).append(" "));
        Optional.ofNullable(soPo.getGoodReceiverCity()).ifPresent(v -> builder.append(v).append(" "));
        Optional.ofNullable(soPo.getGoodReceiverArea()).ifPresent(v -> builder.append(v).append(" "));
        Optional.ofNullable(soPo.getGoodReceiverStreetName()).ifPresent(v -> builder.append(v).append(" "));
        Optional.ofNullable(soPo.getGoodReceiverExactAddress()).ifPresent(v -> builder.append(v).append(" "));
        Optional.ofNullable(soPo.getGoodReceiverAddress()).ifPresent(v -> builder.append(v));

        soDelivery.put("shipAddr", StringUtils.isNotBlank(builder.toString()) ? builder.toString() : "-");
        //日序号
        PreSoPO preSoPO = preSoMapper.get(new Q().eq("orderCode", orderCode));
        // 0 means address delivery; the pre-order's extInfo switches it to 1 when its isDelivery
        // value is 0.
        int isDelivery = 0;
        //配送时间
        String deliveryTime = DatetimeUtils.formatDate(soPo.getExpectDeliverDate(), "yyyy-MM-dd HH:mm:ss");
        if (null != preSoPO) {
            if (StringUtils.isNotBlank(preSoPO.getExtInfo())) {
                Map<String, Object> map = JSON.parseObject(preSoPO.getExtInfo(), Map.class);
                if (map.containsKey("isDelivery")) {
                    // The value must be a JSON integer, which fastjson yields as an Integer; any
                    // other type makes this cast throw.
                    Integer isDeliveryPop = (Integer) map.get("isDelivery");
                    if (isDeliveryPop.equals(0)) {
                        isDelivery = 1;
                    }
                }
                if (map.containsKey("deliveryTime") && null != map.get("deliveryTime")) {
                    // The pre-order time replaces the formatted expected delivery date as raw
                    // text, without reformatting.
                    String deliveryTimePop = map.get("deliveryTime").toString();
                    if (StringUtils.isNotBlank(deliveryTimePop)) {
                        deliveryTime = deliveryTimePop;
                    }
                }
            }

            String daySeq = preSoPO.getDaySeq();
            // The key is spelled dayDeq and is sent only when a pre-order record exists.
            orderMap.put("dayDeq", daySeq);
        }
        //按扩展信息中的金额覆盖推送金额
        if (InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(soPo.getSysSource()) && StringUtils.isNotBlank(soPo.getExtInfo())) {
//            达达O2o
            PreSoExtInfoAmountDTO extInfoDTO = JSONObject.parseObject(soPo.getExtInfo(), PreSoExtInfoAmountDTO.class);
            // ODTS O2O channels overwrite the pay-related keys with values from the order's
            // extended JSON. Fields absent from the JSON become zero, with two exceptions:
            // payAmount falls back to the first pay flow's amount (zero when there is none), and
            // insuranceClaimsAmount keeps the value computed above. The merchant goods reduction
            // is sent as both businessAmount and businessPrice.
            payAmount = Objects.isNull(extInfoDTO.getPayAmount()) ? payAmount : extInfoDTO.getPayAmount();
            BigDecimal orderAmount = Objects.isNull(extInfoDTO.getOrderAmount()) ? BigDecimal.ZERO : extInfoDTO.getOrderAmount();
            BigDecimal goodsAmount = Objects.isNull(extInfoDTO.getGoodsAmount()) ? BigDecimal.ZERO : extInfoDTO.getGoodsAmount();
            BigDecimal pharmacyFreight = Objects.isNull(extInfoDTO.getPharmacyFreight()) ? BigDecimal.ZERO : extInfoDTO.getPharmacyFreight();
            BigDecimal pharmacyCommission = Objects.isNull(extInfoDTO.getPharmacyCommission()) ? BigDecimal.ZERO : extInfoDTO.getPharmacyCommission();
            BigDecimal freightAmount = Objects.isNull(extInfoDTO.getFreightAmount()) ? BigDecimal.ZERO : extInfoDTO.getFreightAmount();
            BigDecimal merchantsGoodsReducedAmount = Objects.isNull(extInfoDTO.getMerchantsGoodsReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getMerchantsGoodsReducedAmount();
            BigDecimal merchantsFreightReducedAmount = Objects.isNull(extInfoDTO.getMerchantsFreightReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getMerchantsFreightReducedAmount();
            BigDecimal platformGoodsReducedAmount = Objects.isNull(extInfoDTO.getPlatformGoodsReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getPlatformGoodsReducedAmount();
            platformFreightReducedAmount = Objects.isNull(extInfoDTO.getPlatformFreightReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getPlatformFreightReducedAmount();
            insuranceClaimsAmount = Objects.isNull(extInfoDTO.getInsuranceClaimsAmount()) ? insuranceClaimsAmount :extInfoDTO.getInsuranceClaimsAmount();

            //商家优惠金额
            orderMap.put("businessAmount", merchantsGoodsReducedAmount);
            //业务操作价
            orderMap.put("businessPrice", merchantsGoodsReducedAmount);
            //商家运费优惠
            orderMap.put("merchantFreightDiscountAmount", merchantsFreightReducedAmount);
            //运费金额
            orderMap.put("freightAmount", freightAmount);
            //商家运费
            orderMap.put("merchantFreight", pharmacyFreight);
            //商家佣金
            orderMap.put("merchantCommission", pharmacyCommission);
            //商品总金额
            orderMap.put("orderAmount", goodsAmount);
            //包装费
            orderMap.put("packageAmount", packageAmount);
            //实际支付
            orderMap.put("payAmount", payAmount);
            //platform平台优惠(商品级)
            orderMap.put("platformAmount", platformGoodsReducedAmount);
//            platform 平台运费优惠billPlatformFreightReducedAmount
            orderMap.put("platformFreightReducedAmount", platformFreightReducedAmount);
//            保险赔付金额
            orderMap.put("insuranceClaimsAmount", insuranceClaimsAmount);
        }
        // Put after the pre-order step so any override from its extInfo is included.
        soDelivery.put("deliveryTime", deliveryTime);
        //配送方式 0详细地址、1自提
        soDelivery.put("isDelivery", isDelivery);
        //物流平台 1美团外卖 2、蜂鸟快送3商家自配送
        Integer mdtLogisticsType = MdtSourceUtil.getInstance().convertMdtLogisticsType(soPo);
        soDelivery.put("logisticsPlatype", mdtLogisticsType);
        //纬度
        soDelivery.put("shipLat", shipLat);
        //经度
        soDelivery.put("shipLng", shipLng);

        orderMap.put("orderLogistics", soDelivery);
        //其他信息
        Integer logisticsType = 0;
        // Same contains-then-parse guard as for packageMoney; when it passes, the value read as an
        // Integer replaces the default 0.
        if (StringUtils.isNotBlank(soPo.getExtInfo()) && soPo.getExtInfo().indexOf("logisticsType") > 0) {
            JSONObject jsonObject = JSONObject.parseObject(soPo.getExtInfo());
            logisticsType = jsonObject.getInteger("logisticsType");
        }
        orderMap.put("logisticsType", logisticsType);

        // Only the first active prescription row is used; with none, an empty patient object is
        // sent.
        List<SoOrderRxPO> soOrderRXList = soOrderRxMapper.list(new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
        Map<String, Object> orderPatient = new HashMap<>();


        if (CollectionUtils.isNotEmpty(soOrderRXList)) {
            SoOrderRxPO sor = soOrderRXList.get(0);
            if (null != sor) {

                // The card stays empty and the URL unchanged when neither branch below applies.
                String card = "";
                String prescriptionUrl = sor.getPrescriptionUrl();
                LOGGER.info("prescriptionUrl:{}", prescriptionUrl);
//                蚂蚁渠道：解密证件号，并转存处方图片
                if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())) {
                    LOGGER.info("蚂蚁众安...");
                    if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())) {
                        card = EncryptUtil.decrypt(sor.getCardNo());
                    } else {
                        card = sor.getCardNo();
                    }
                    if (!InitializedSoConstant.PUSH_CFZX_CHANNELS.contains(soPo.getSysSource())) {
                        if (StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.contains("http")) {
                            prescriptionUrl = UploadPrescriptionUtils.uploadPrescription(prescriptionUrl);
                            soOrderRxMapper.updateField(new UpdateFieldParam("prescription_url", prescriptionUrl).eq("id", sor.getId()));
                        }

                        if (StringUtils.isNotBlank(prescriptionUrl) && !prescriptionUrl.contains("http")) {
                            prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                        }
                    }
                } else if (null != soPo.getOrderSource() && 900 != soPo.getOrderSource()
                        && !Objects.equals("900", soPo.getOrderSource())) {//电子处方单不传
                    // Other channels whose order source is neither null nor 900 send the stored
                    // card number and the full URL; a null or 900 source leaves the card empty and
                    // sends the stored URL as is.
                    LOGGER.info("非电子处方单...");
                    card = sor.getCardNo();
                    prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                }
                LOGGER.info("prescriptionUrl:{}", prescriptionUrl);
                // Patient fields are copied from the prescription row, except customUserId, which
                // takes the order's identity card number.
                orderPatient.put("age", sor.getPatientAge());
                orderPatient.put("card", card);
                orderPatient.put("customUserId", soPo.getIdentityCardNumber());
                orderPatient.put("gender", sor.getPatientSex());
                orderPatient.put("id", sor.getPatientId());
                orderPatient.put("name", sor.getPatientName());
                orderPatient.put("phone", sor.getPatientMobile());
                //处方那边返回一个数字处方号，和处方图片地址
                orderPatient.put("prescriptionId", sor.getPrescriptionId());
                orderPatient.put("prescription", prescriptionUrl);
            }
        }

        orderMap.put("orderPatient", orderPatient);
        XxlJobLogger.log("门店通-订单中心推送到门店通发货，订单号：{}， 入参：{}", soPo.getOrderCode(), JSON.toJSONString(orderMap));
        LOGGER.info("门店通-订单中心推送到门店通发货，订单号：{}，入参：{}", soPo.getOrderCode(), JSON.toJSONString(orderMap));
        JSONObject result = null;
        // Any exception from the client is recorded as order error data, logged and rethrown
        // wrapped. The sync flag is left untouched, so a later call tries again.
        try {
            result = mdtClientService.orderPush(orderMap);
        }catch (Exception e){
            e.printStackTrace();
            soErrorService.addSoErrorData(orderCode, null, "门店通-订单中心推送到门店通，异常：" + e.getMessage());
            XxlJobLogger.log("门店通-订单中心推送到门店通发货，异常：{}",e.getMessage());
            LOGGER.info("门店通-订单中心推送到门店通发货，异常：{}",e);
            throw new RuntimeException(e.getMessage(), e);
        }
        XxlJobLogger.log("门店通-订单中心推送到门店通发货，订单号：{}， 出参：{}", soPo.getOrderCode(), result);
        LOGGER.info("门店通-订单中心推送到门店通发货，订单号：{}， 出参：{}", soPo.getOrderCode(), result);
        // Success needs a "success" key that reads true; any other reply throws with the reply's
        // msg and leaves the order unsynced.
        if (result.containsKey("success") && result.getBoolean("success")) {
            //推送成功，标记为已同步
            soService.updateSoSyncFlag(1,soPo.getOrderCode());
            LOGGER.info("门店通-订单中心推送到门店通发货接口返回成功");
        } else {
            LOGGER.error("门店通-订单中心推送到门店通发货接口返回失败");
            throw new RuntimeException(result.getString("msg"));
        }
        LOGGER.info("orderPush end...");
    }

    /**
     * 支付渠道转换为门店通支付类型：2支付宝 1微信 0现金 -1其他
     *
     * @param paymentChannel
     * @return
     */
    private Integer paymentTransform(Integer paymentChannel) {
        // Checks run Alipay, WeChat, then cash; -1 for any other channel makes orderPush fall back
        // to the order's own payment type.
        if (PaymentEnum.PAYMENT_CHANNEL_ALIPAY.getCode() == paymentChannel) {
            return 2;
        }
        if (PaymentEnum.PAYMENT_CHANNEL_WECHAT.getCode() == paymentChannel) {
            return 1;
        }
        if (PaymentEnum.PAYMENT_CHANNEL_CASH.getCode() == paymentChannel) {
            return 0;
        }
        return -1;
    }


    /**
     * 渠道转换为订单类型
     *
     * @param code
     * @return
     */
    private Integer sysSourceTransform(String code) {
        // The O2O test runs first, so a code in both an O2O list and the B2C list maps to 1. A
        // code in neither group, such as an unknown one, maps to 3. The result is sent as
        // orderType.
        if (InitializedSoConstant.CHANNEL_CODE_110003.equals(code) ||
                InitializedSoConstant.ALL_O2O_CHANNELS.contains(code) ||
                InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(code)) {
            return 1;
        } else if (InitializedSoConstant.CHANNEL_CODE_110001.equals(code) ||
                InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(code)) {
            return 2;
        } else {
            return 3;
        }
    }


}
