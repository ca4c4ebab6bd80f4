/*
 * Builds one outbound-order payload for the warehouse ERP from a stored order, sends it through
 * CkERPClientService, and sets the order's sync flag to 1 only when the ERP reports success.
 * orderPush reads the order, its extension, prescription, store, item and share-amount rows and
 * fills a single map with flags, receiver data and per-item and order-level money fields. It
 * merges item lines that share a store product id, and for channels outside MT_ELM_B2C_CHANNELS it
 * lets calculationCkerpAddAmount overwrite the order-level amounts. selectMerchantProductList
 * loads the items orderPush prices and attaches seller product data to them. The other public
 * methods resolve a store's third-party organisation record and decide whether a job handles a
 * data code in the current namespace.
 */
package com.calvatro.dataex.service.jzt.ckerp.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.service.jzt.ckerp.CkERPClientService;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.dataex.utils.DatetimeUtils;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.impl.EnvironmentGrayLogServiceImpl;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;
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
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 仓库ERP-订单中心推送到仓库ERP发货
 *
 */
@Service("ckerpOrderPushService")
public class OrderPushServiceImpl implements OrderPushService {
    protected final Logger LOGGER = LogUtils.getLogger(this.getClass());

    @Resource
    private SoService soService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoItemMapper soItemMapper;
    /**
     * 处方订单数据 mapper
     */
    @Resource
    private SoOrderRxMapper soOrderRxMapper;

    @Resource
    private CkERPClientService ckERPClientService;

    @Resource
    private MerchantProductReadService merchantProductReadService;
    @Resource
    private SoShareAmountService soShareAmountService;

    @Autowired
    SoExtendMapper soExtendMapper;
    @Value("${api.presignfileurl}")
    private String apiPresignfileUrl;
    @Value("${api.presignfileurltime}")
    private Long apiPresignfileurlTime;

    /**
     * Read in orderPush as a JSON object keyed by store id text, with each value a comma-separated
     * pair: element 0 is the last-resort non-prescription flag and element 1 the last-resort
     * prescription flag.
     */
    @Value("${api.storeIdOrderFlag:}")
    private String storeIdOrderFlag;
    @Resource
    private SoErrorService soErrorService;
    @Resource
    private EnvironmentGrayLogServiceImpl environmentGrayLogService;
    /**
     * Supplies the rxOrderFlag and notRxOrderFlag settings, each read as a JSON map keyed by the
     * order's sysSource.
     */
    @Resource
    private PageInfoManager pageInfoManager;
    /**
     * Used only to turn a stored prescription value into a full URL through getFullUrl.
     */
    @Resource
    OrderManager orderManager;
    /**
     * Looked up per item that carries a snapshot id, to decide whether product_id_ori is sent.
     */
    @Resource
    private SoItemSnapshotService soItemSnapshotService;

    /**
     * 订单推送
     *
     * @param dataMap 订单推送refid 实体
     */
    @Override
    public void orderPush(Map<String, String> dataMap) {
        // Expects dataMap to hold orderCode, which drives every lookup; refid is only logged, and
        // a missing refid becomes the text "null" through String.valueOf.
        LOGGER.info("orderPush start...");
        XxlJobLogger.log("开始推送订单：{}", dataMap);
        String refId = String.valueOf(dataMap.get("refid"));
        String orderCode = dataMap.get("orderCode");
        LOGGER.info("refId:{},orderCode:{}", refId, orderCode);
        //1.查询订单信息
        SoPO soPo = soService.getPO(new Q().eq("orderCode", orderCode));
        XxlJobLogger.log("推送订单soPo：{}", JSON.toJSONString(soPo));
        //SYNC_FLAG为1表示已推送，不再重复推送
        if (null != soPo && !Objects.equals(String.valueOf(1), soPo.getSyncFlag() + "")) {
            // Reached only when the order exists and its syncFlag text is not "1"; a null syncFlag
            // concatenates to "null" and is still pushed. orderList always carries exactly this
            // one orderMap, because the ERP call takes a list.
            List<Map<String, Object>> orderList = new ArrayList<>();
            Map<String, Object> orderMap = new HashMap<>();
            // Keys are store ids as text, so soPo.getStoreId() + "" builds the lookup key; store
            // 1001 reads the entry "1001". When the parsed map is empty or null, storeOrderFlag
            // stays null and no store-level fallback is used.
            HashMap<String, String> orderFlag2Map = JSON.parseObject(storeIdOrderFlag, HashMap.class);
            String storeOrderFlag = CollectionUtils.isEmpty(orderFlag2Map) ? null : orderFlag2Map.get(soPo.getStoreId() + "");
            //处方处理
            SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", orderCode));
            // An orderRx block can only be added when an extension row exists and its
            // ePrescriptionService equals the ERP code from OmsEnums; otherwise prescription
            // orders are still pushed, but without patient data.
            boolean pushFlag = Objects.nonNull(soExtendPO) && Objects.equals(soExtendPO.getePrescriptionService(), OmsEnums.EPRESCRIPTIONSERVICE_ERP.getCode());
            if (pushFlag) {
                SoOrderRxPO soOrderRxPo = soOrderRxMapper.get(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
                // Needs a non-deleted prescription row and isRx equal to OrderDict.YES; a null
                // isRx is treated as NO, so such orders get no orderRx block.
                if (!ObjectUtils.isEmpty(soOrderRxPo) && Objects.equals(OrderDict.YES, soPo.getIsRx() == null ? OrderDict.NO : soPo.getIsRx())) {
                    Map<String, Object> orderPatient = new HashMap<>();
                    // 处方单链接
                    String prescriptionUrl = soOrderRxPo.getPrescriptionUrl();
                    // 蚂蚁渠道特殊处理，如果是以前的链接需要使用临时链接上传到阿里OSS 返回文件ID， 使用文件ID查询文件下载地址
                    if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())) {
                        //转阿里云oss的文件ID保存处方上传
                        if (StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.contains("http")) {
                            // For ANTS_CHANNELS, a URL containing "http" is uploaded and the
                            // returned value is written back to prescription_url by row id, so a
                            // later push of the same order reads the stored value instead of
                            // uploading again.
                            prescriptionUrl = UploadPrescriptionUtils.uploadPrescription(prescriptionUrl);
                            soOrderRxMapper.updateField(new UpdateFieldParam("prescription_url", prescriptionUrl).eq("id", soOrderRxPo.getId()));
                        }
                        // A value without "http", including one just returned by the upload, is
                        // expanded to a full URL in this same pass.
                        if (StringUtils.isNotBlank(prescriptionUrl) && !prescriptionUrl.contains("http")) {
                            prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                        }
                    } else {
                        // Other channels always pass the stored value through getFullUrl, whatever
                        // form it has.
                        prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                    }
                    orderPatient.put("prescriptionUrl", prescriptionUrl);
                    orderPatient.put("patientName", soOrderRxPo.getPatientName());
                    orderPatient.put("patientSex", soOrderRxPo.getPatientSex());
                    orderPatient.put("patientAge", soOrderRxPo.getPatientAge());
                    // These four fields are fixed labels rather than order data, and createtime is
                    // the moment of the push, not when the prescription was issued.
                    orderPatient.put("medicalInstitution", "医疗机构");
                    orderPatient.put("drugDelivery", "发药人");
                    orderPatient.put("pharmacyPharmacist", "驻店药师");
                    orderPatient.put("doctor", "医师");
                    orderPatient.put("createtime", DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    orderMap.put("orderRx", orderPatient);
                }
            }
            // Sent as 1 only when isRx equals OrderDict.YES; null or any other value sends 0.
            orderMap.put("isRx", Objects.equals(soPo.getIsRx(), OrderDict.YES) ? 1 : 0);
            // 查询门店信息，获取订单标识的配置
            StoreQueryStoreInfoByStoreIdsRequest store = new StoreQueryStoreInfoByStoreIdsRequest();
            store.setStoreIds(Arrays.asList(soPo.getStoreId()));
            // Only the first returned store entry is read below, for rxOrderFlag or
            // notRxOrderFlag; the flag lookups skip it when the list is empty.
            List<StoreQueryStoreInfoByStoreIdsResponse> storeOrgInfoList = SoaSdk.invoke(store);
            LOGGER.info("orderCode:{},storeOrgInfoList:{},getStoreId:{}", orderCode, storeOrgInfoList.size(), soPo.getStoreId());
            //处方推送，标记为处方订单
            String orderFlag = "";
            // Prescription flag order: outOrderSource, then the store's rxOrderFlag, then the
            // rxOrderFlag page setting for the sysSource, then element 1 of the storeIdOrderFlag
            // pair, then the default "DDJKCFY". Each step runs only while orderFlag is still
            // blank.
            if (Objects.equals(soPo.getIsRx(), OrderDict.YES)) {
                //优先取订单渠道标记，其次取门店信息配置，再取页面配置和api.storeIdOrderFlag配置，缺省设为DDJKCFY
                if (StringUtils.isNotBlank(soPo.getOutOrderSource())) {
                    orderFlag = soPo.getOutOrderSource();
                }
                if (StringUtils.isBlank(orderFlag) && storeOrgInfoList != null && storeOrgInfoList.size() > 0) {
                    orderFlag = storeOrgInfoList.get(0).getRxOrderFlag();
                }
                if (StringUtils.isBlank(orderFlag)) {
                    // The page setting is a JSON map from sysSource to flag; a missing or null
                    // entry leaves orderFlag blank and the chain moves on.
                    HashMap orderFlagMap = JSON.parseObject(pageInfoManager.getStringByKey("rxOrderFlag"), HashMap.class);
                    if (!Objects.equals(orderFlagMap.get(soPo.getSysSource()), null)) {
                        orderFlag = orderFlagMap.get(soPo.getSysSource()).toString();
                    }
                }
                if (StringUtils.isBlank(orderFlag)) {
                    // A store pair with no second element is a hard error: "A" splits to length 1,
                    // and so does "A," because split drops trailing empty strings. The error is
                    // recorded and the exception stops the push before items are read, so the sync
                    // flag is untouched. With "A,B" the flag becomes "B".
                    if (StringUtils.isNotBlank(storeOrderFlag) && storeOrderFlag.split(",").length <= 1) {
                        soErrorService.addSoErrorData(orderCode, null, "订单未配置处方药订单标识，请检查api.storeIdOrderFlag配置");
                        throw new RuntimeException("订单：" + soPo.getOrderCode() + ",未配置处方药订单标识，请检查api.storeIdOrderFlag配置");
                    }
                    if (StringUtils.isNotBlank(storeOrderFlag)) {
                        orderFlag = storeOrderFlag.split(",")[1];
                    }
                }
                // When no source produced a flag, including when the store has no storeIdOrderFlag
                // entry, the default applies.
                orderFlag = StringUtils.isNotBlank(orderFlag) ? orderFlag : "DDJKCFY";
            } else {
//                非处方推送，标记为非处方订单，订单渠道标记优先，缺省设为DDJK
                if (StringUtils.isNotBlank(soPo.getOutOrderSource())) {
                    // Non-prescription order: the same chain uses the store's notRxOrderFlag, the
                    // notRxOrderFlag page setting and element 0 of the pair; it has no error path
                    // and defaults to "DDJK". With "A,B" the flag becomes "A".
                    orderFlag = soPo.getOutOrderSource();
                }
                if (StringUtils.isBlank(orderFlag) && storeOrgInfoList != null && storeOrgInfoList.size() > 0) {
                    orderFlag = storeOrgInfoList.get(0).getNotRxOrderFlag();
                }
                if (StringUtils.isBlank(orderFlag)) {
                    HashMap orderFlagMap = JSON.parseObject(pageInfoManager.getStringByKey("notRxOrderFlag"), HashMap.class);
                    if (!Objects.equals(orderFlagMap.get(soPo.getSysSource()), null)) {
                        orderFlag = orderFlagMap.get(soPo.getSysSource()).toString();
                    }
                }
                if (StringUtils.isBlank(orderFlag) && StringUtils.isNotBlank(storeOrderFlag)) {
                    orderFlag = storeOrderFlag.split(",")[0];
                }
                orderFlag = StringUtils.isNotBlank(orderFlag) ? orderFlag : "DDJK";
            }
            orderMap.put("orderFlag", orderFlag);
            // orderSource is the constant 1 for every order this method sends.
            orderMap.put("orderSource", 1);
            // orderMap is added to the list now but filled further below; the list holds the same
            // reference, so every later put still reaches the payload.
            orderList.add(orderMap);
            //平台订单号,若长度超过23位，则用订单号代替
            String platformOrderNumber = soPo.getOutOrderCode();
            orderMap.put("hysOrderNumber", soPo.getOrderCode());
            // The platform order code is sent when it is non-blank and at most 23 characters;
            // otherwise orderCode is used. A 24-character outOrderCode sends orderCode, while
            // originalOrderNumber still carries the raw outOrderCode, even when it is null.
            orderMap.put("orderNumber", StringUtils.isNotBlank(platformOrderNumber) ? (platformOrderNumber.length() > 23 ? orderCode : platformOrderNumber) : orderCode);
            orderMap.put("originalOrderNumber", platformOrderNumber);
            // payType, isInside and payStatus are fixed values, sent the same for every order.
            orderMap.put("payType", 1);
            orderMap.put("isInside", 0);
            orderMap.put("payStatus", 1);
            orderMap.put("pharmacyId", soPo.getStoreId());
            orderMap.put("pharmacyName", soPo.getStoreName());
            orderMap.put("userId", soPo.getUserId());
            // 收货人名称取后20个字符串
            orderMap.put("receiver", StringUtils.isNotBlank(soPo.getGoodReceiverName()) && soPo.getGoodReceiverName().length() > 20 ? soPo.getGoodReceiverName().substring(soPo.getGoodReceiverName().length() - 20, soPo.getGoodReceiverName().length()) : soPo.getGoodReceiverName());
            orderMap.put("receiverProvince", soPo.getGoodReceiverProvince());
            orderMap.put("receiverCity", soPo.getGoodReceiverCity());
            orderMap.put("receiverCounty", soPo.getGoodReceiverArea());
            orderMap.put("receiverStreet", soPo.getGoodReceiverStreetName());

            String extInfo = soPo.getExtInfo();
            if (StringUtils.isNotBlank(extInfo) ) {
                //extInfo扩展信息中存在抖音取货码
                JSONObject jsonObject = JSONObject.parseObject(extInfo);
                //extInfo扩展信息中存在自提抖音josn数据 {"token":"token","pickUpCode":"取货码","merchantPickTime":"要求商家出单时间"}
                if (!jsonObject.isEmpty()) {
                    // Only non-blank pickUpCode, token and merchantPickTime are copied, so absent
                    // keys are left out of the payload rather than sent as null. Non-blank extInfo
                    // must parse as a JSON object here and again for shoppingType below.
                    String pickUpCode = jsonObject.getString("pickUpCode");
                    String token = jsonObject.getString("token");
                    String merchantPickTime = jsonObject.getString("merchantPickTime");
                    if (StringUtils.isNotBlank(pickUpCode)) {
                        orderMap.put("pickUpCode", pickUpCode);
                    }
                    if (StringUtils.isNotBlank(token)) {
                        orderMap.put("token", token);
                    }
                    if (StringUtils.isNotBlank(merchantPickTime)) {
                        orderMap.put("merchantPickTime", merchantPickTime);
                    }
                }
            }
            // 精确地址优先，拼接收货地址，超过150个字符取后150个字符
            if (StringUtils.isNotBlank(soPo.getGoodReceiverExactAddress())) {
                // With an exact address, it is placed before the plain address, and only the last
                // 150 characters are kept. A 160-character result sends characters 10 to 159, so
                // the start is dropped and the tail is kept.
                String receiverAddress = StringUtils.isNotBlank(soPo.getGoodReceiverAddress()) ? soPo.getGoodReceiverExactAddress() + soPo.getGoodReceiverAddress() : soPo.getGoodReceiverExactAddress();
                orderMap.put("receiverAddress", StringUtils.isNotBlank(receiverAddress) && receiverAddress.length() > 150 ? receiverAddress.substring(receiverAddress.length() - 150, receiverAddress.length()) : receiverAddress);
            } else {
                // Without an exact address, the plain address alone is cut to its last 150
                // characters in the same way.
                orderMap.put("receiverAddress", StringUtils.isNotBlank(soPo.getGoodReceiverAddress()) && soPo.getGoodReceiverAddress().length() > 150 ? soPo.getGoodReceiverAddress().substring(soPo.getGoodReceiverAddress().length() - 150, soPo.getGoodReceiverAddress().length()) : soPo.getGoodReceiverAddress());
            }
            // 收货电话取后11个字符串
            orderMap.put("receiverMobile", StringUtils.isNotBlank(soPo.getGoodReceiverMobile()) && soPo.getGoodReceiverMobile().length() > 11 ? soPo.getGoodReceiverMobile().substring(soPo.getGoodReceiverMobile().length() - 11, soPo.getGoodReceiverMobile().length()) : soPo.getGoodReceiverMobile());
            // 判断是否加密
            if (InitializedSoConstant.RECEIVER_ENCODE_CHANNELS.contains(soPo.getSysSource()) && Objects.nonNull(soExtendPO)) {
                // Encoded receiver fields are added only for RECEIVER_ENCODE_CHANNELS and only
                // when an extension row exists; the plain receiver fields above are sent as well.
                orderMap.put("encodeReceiverName", soExtendPO.getEncodeReceiverName());
                orderMap.put("encodeAddress", soExtendPO.getEncodeAddress());
                orderMap.put("encodeReceiverMobile", soExtendPO.getEncodeReceiverMobile());
                orderMap.put("encodeReceiverTelephone", soExtendPO.getEncodeReceiverTelephone());
            }
            // oaid is sent for any channel whenever the extension row has a non-null value.
            if (Objects.nonNull(soExtendPO) && Objects.nonNull(soExtendPO.getOaid())) {
                orderMap.put("oaid", soExtendPO.getOaid());
            }
            orderMap.put("placeOrderTime", DatetimeUtils.formatDate(soPo.getOrderCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            //2.查询订单明细及对应的卖家商品
            List<SoItemPO> soItemPOList = selectItems(orderCode, soPo.getSysSource());
            //订单各项金额
            BigDecimal sumAmount = BigDecimal.ZERO;
            // Order-level accumulators filled per kept item: sumAmount becomes itemTotalAmount and
            // feeds userPayAmount, and the discount sums feed platformDiscountAmount,
            // merchantDiscountAmount and userPayAmount.
            BigDecimal sumPlatformDiscountAmount = BigDecimal.ZERO;
            BigDecimal sumMerchantDiscountAmount = BigDecimal.ZERO;
            BigDecimal sumThridShareAmount = BigDecimal.ZERO;

            // 分摊金额明细列表
            List<SoShareAmountPO> soShareAmountPOList = soShareAmountService.getSoShareAmount(orderCode);
            // Holds one map per kept item; it is replaced by the per-SKU merged list after the
            // loop.
            List<Map<String, Object>> orderItemList = new ArrayList<>();
            for (SoItemPO sip : soItemPOList) {
                //订单明细数量，有售后时为商品数量减退货数量
                BigDecimal productItemNum = sip.getProductItemNum();
                BigDecimal productPriceSale = sip.getProductPriceSale();
                // Falls back to the sale price, then to zero, so itemTotalPrice never multiplies
                // by null.
                BigDecimal productPriceOriginal = getOriginal(sip);
                //明细总金额 = 原价 * 数量，小数点2位，四舍五入BigDecimal.ROUND_HALF_UP
                BigDecimal itemTotalPrice = productPriceOriginal.multiply(productItemNum).setScale(2, BigDecimal.ROUND_HALF_UP);
                LOGGER.info("productItemNum:{},productPriceSale:{},productPriceOriginal:{},itemTotalPrice:{}", productItemNum, productPriceSale, productPriceOriginal,itemTotalPrice);
                BigDecimal zero = new BigDecimal(0);
                // Per-item amounts start at zero; for MT_ELM channels with no matching share row
                // they stay zero and itemTotalPrice keeps the original price × quantity value, but
                // that item is not added to sumAmount.
                BigDecimal itemPlatformAmount = zero;
                BigDecimal itemMerchantAmount = zero;
                BigDecimal sumShareAmount = zero;
                //营销成本中平台部分计入平台优惠，商家部分计入商家优惠
                BigDecimal mktCost = zero;
                BigDecimal mktCostPlatform = zero;
                BigDecimal mktCostSeller = zero;
                BigDecimal thirdPrivilegeShareAmount = BigDecimal.ZERO; // 第三方特权优惠金额
                BigDecimal itemInsuredPayAmount = BigDecimal.ZERO; // 应收保费金额
                BigDecimal itemThridShareAmount = BigDecimal.ZERO; // 第三方平台优惠金额
                // MT_ELM_B2C_CHANNELS take their amounts from the first share row whose soItemId
                // equals this item's id; this branch neither reduces quantity for returns nor
                // skips any item.
                if (InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource())) {
                    SoShareAmountPO soShareAmountPO = CollectionUtils.isEmpty(soShareAmountPOList) ? null : soShareAmountPOList.stream().filter(item -> Objects.equals(item.getSoItemId(), sip.getId())).findFirst().orElse(null);
                    if (Objects.nonNull(soShareAmountPO)) {
                        // 平台优惠金额：第三方优惠券分摊金额 + 第三方促销分摊金额
                        itemPlatformAmount = Objects.nonNull(soShareAmountPO.getThirdShareAmountCoupon()) ? soShareAmountPO.getThirdShareAmountCoupon() : BigDecimal.ZERO;
                        itemPlatformAmount = itemPlatformAmount.add(Objects.nonNull(soShareAmountPO.getThirdShareAmountPromotion()) ? soShareAmountPO.getThirdShareAmountPromotion() : BigDecimal.ZERO);
                        // 商家优惠金额：商家优惠券分摊金额 + 商家促销分摊金额
                        itemMerchantAmount = Objects.nonNull(soShareAmountPO.getSellerAmountShareCoupon()) ? soShareAmountPO.getSellerAmountShareCoupon() : BigDecimal.ZERO;
                        itemMerchantAmount = itemMerchantAmount.add(Objects.nonNull(soShareAmountPO.getSellerPromotionDiscountAmount()) ? soShareAmountPO.getSellerPromotionDiscountAmount() : BigDecimal.ZERO);
                        // 第三方特权优惠金额
                        thirdPrivilegeShareAmount = Objects.nonNull(soShareAmountPO.getThirdPrivilegeShareAmount()) ? soShareAmountPO.getThirdPrivilegeShareAmount() : BigDecimal.ZERO;
                        // 应收保费金额
                        itemInsuredPayAmount = Objects.nonNull(soShareAmountPO.getPlatformGoodsReducedAmount()) ? soShareAmountPO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO;
                        // 第三方平台优惠金额
                        itemThridShareAmount = Objects.nonNull(soShareAmountPO.getExtField1()) ? soShareAmountPO.getExtField1() : BigDecimal.ZERO;

                        // 明细总金额 = 实付金额 + 平台优惠 + 商家优惠 + 第三方特权优惠 + 应收保费
                        itemTotalPrice = sip.getProductItemAmount().add(itemPlatformAmount).add(itemMerchantAmount).add(thirdPrivilegeShareAmount).add(itemInsuredPayAmount);
                        // Here itemTotalPrice is rebuilt from the paid amount plus discounts, e.g.
                        // paid 80 + platform 10 + merchant 5 + privilege 3 + insured 2 = 100, and
                        // that figure, not original price × quantity, is added to sumAmount. The
                        // third-party share is left out of this total.
                        sumAmount = sumAmount.add(itemTotalPrice);
                        // The item's discount total is platform + merchant + third-party share;
                        // the privilege and insured amounts are reported in their own fields.
                        sumShareAmount = itemPlatformAmount.add(itemMerchantAmount).add(itemThridShareAmount);

                        // 从订单维度统计平台优惠金额和商家优惠金额
                        sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(itemPlatformAmount);
                        sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(itemMerchantAmount);
                        // 第三方平台优惠金额单独统计
                        sumThridShareAmount = sumThridShareAmount.add(itemThridShareAmount);
                    }
                } else {
                    //分摊明细的明细数量，需要根据售后的数量做处理
                    Pair<BigDecimal, BigDecimal> sumProductItemNums = soService.getProductItemNum(Arrays.asList(sip));
                    // getProductItemNum is given only this item, so the pair holds its bought
                    // quantity on the left and its returned quantity on the right.
                    BigDecimal sumNums = sumProductItemNums.getLeft(); //订单明细数量
                    BigDecimal sumReturnNums = sumProductItemNums.getRight(); //订单售后数量
                    BigDecimal itemNum = sumNums.subtract(sumReturnNums);
                    LOGGER.info("sumNums:{},sumReturnNums:{},itemNum:{}", sumNums, sumReturnNums, itemNum);
                    // 商品数量小于1跳过
                    if (itemNum.longValue() < 1) {
                        // Items whose net quantity is below 1 are left out of the payload and of
                        // every sum. longValue truncates, so a net 0.5 counts as 0 and is skipped.
                        LOGGER.info("itemNum < 1");
                        continue;
                    }

                    // 分摊明细的品行优惠金额，需要根据售后的数量做处理
                    Map<String, BigDecimal> itemData = soShareAmountService.selectShareItemAmount(orderCode, sip.getId());
                    // The share service supplies the item's total, platform, seller and
                    // third-party share amounts under these keys, before returns are taken into
                    // account.
                    BigDecimal itemShareAmount = itemData.get("actualShareAmount");
                    itemPlatformAmount = itemData.get("sumPlatformShareAmount");
                    itemMerchantAmount = itemData.get("sumSellerShareAmount");
                    itemThridShareAmount = itemData.get("thridShareAmount");

                    // The same item share row supplies marketing costs; any null cost is replaced
                    // by zero, and with no row all three stay zero.
                    SoShareAmountPO soShareAmountPO = CollectionUtils.isEmpty(soShareAmountPOList) ? null : soShareAmountPOList.stream().filter(item -> Objects.equals(item.getSoItemId(), sip.getId())).findFirst().orElse(null);
                    if (Objects.nonNull(soShareAmountPO)) {
                        // 平台优惠金额包含平台营销成本，商家优惠金额包含商家营销成本
                        mktCost = soShareAmountPO.getMktCost();
                        mktCostPlatform = soShareAmountPO.getMktCostPlatform();
                        mktCostSeller = soShareAmountPO.getMktCostSeller();
                        mktCost = (null == mktCost) ? zero : mktCost;
                        mktCostPlatform = (null == mktCostPlatform) ? zero : mktCostPlatform;
                        mktCostSeller = (null == mktCostSeller) ? zero : mktCostSeller;
                        LOGGER.info("mktCost:{},mktCostPlatform:{},mktCostSeller:{}", mktCost, mktCostPlatform, mktCostSeller);
                    }

                    // Marketing cost is added to the matching buckets: the total to
                    // itemShareAmount, the platform part to platform and the seller part to
                    // merchant, so both discount figures include it.
                    itemShareAmount = itemShareAmount.add(mktCost);
                    itemPlatformAmount = itemPlatformAmount.add(mktCostPlatform);
                    itemMerchantAmount = itemMerchantAmount.add(mktCostSeller);
                    sumShareAmount = itemPlatformAmount.add(itemMerchantAmount).add(itemThridShareAmount);
                    LOGGER.info("itemShareAmount:{},itemPlatformAmount:{},itemMerchantAmount:{},sumShareAmount:{}", itemShareAmount, itemPlatformAmount, itemMerchantAmount, sumShareAmount);

                    BigDecimal returnShareAmount = BigDecimal.ZERO;
                    BigDecimal returnPlatformAmount = BigDecimal.ZERO;
                    BigDecimal returnMerchantAmount = BigDecimal.ZERO;
                    BigDecimal returnThridShareAmount = BigDecimal.ZERO;
                    // 有售后
                    if (sumReturnNums.longValue() > 0) {
                        // Each amount is reduced in proportion to returned units, rounded half up
                        // to 2 places: a platform amount of 9.00 with 3 of 10 units returned
                        // removes 9.00 × 3 / 10 = 2.70, leaving 6.30.
                        returnShareAmount = itemShareAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                        returnPlatformAmount = itemPlatformAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                        returnMerchantAmount = itemMerchantAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                        returnThridShareAmount = itemThridShareAmount.multiply(sumReturnNums).divide(sumNums, 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);

                        itemShareAmount = itemShareAmount.subtract(returnShareAmount);
                        itemPlatformAmount = itemPlatformAmount.subtract(returnPlatformAmount);
                        itemThridShareAmount = itemThridShareAmount.subtract(returnThridShareAmount);
                        itemMerchantAmount = itemMerchantAmount.subtract(returnMerchantAmount);
                        sumShareAmount = itemPlatformAmount.add(itemMerchantAmount).add(itemThridShareAmount);

                        // The quantity becomes the net quantity, and the total drops by original
                        // price × returned units: 12.50 × 10 = 125.00 less 12.50 × 3 = 37.50 gives
                        // 87.50 for quantity 7.
                        productItemNum = itemNum;
                        BigDecimal returnTotalPrice = productPriceOriginal.multiply(sumReturnNums).setScale(2, BigDecimal.ROUND_HALF_UP);
                        itemTotalPrice = itemTotalPrice.subtract(returnTotalPrice);
                    }
                    LOGGER.info("returnShareAmount:{},returnPlatformAmount:{},returnMerchantAmount:{},itemShareAmount:{},itemPlatformAmount:{},itemMerchantAmount:{},sumShareAmount:{},productItemNum:{},itemTotalPrice:{}", returnShareAmount, returnPlatformAmount, returnMerchantAmount, itemShareAmount, itemPlatformAmount, itemMerchantAmount, sumShareAmount, productItemNum, itemTotalPrice);

                    // The adjusted item figures are added to the order-level sums that later give
                    // itemTotalAmount, the discount amounts and userPayAmount.
                    sumAmount = sumAmount.add(itemTotalPrice);
                    // 从订单维度统计平台优惠金额和商家优惠金额
                    sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(itemPlatformAmount);
                    sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(itemMerchantAmount);
                    sumThridShareAmount = sumThridShareAmount.add(itemThridShareAmount);
                    LOGGER.info("sumAmount:{},sumPlatformDiscountAmount:{},sumMerchantDiscountAmount:{},sumThridShareAmount:{}", sumAmount, sumPlatformDiscountAmount, sumMerchantDiscountAmount, sumThridShareAmount);
                }

                Map<String, Object> soItem = new HashMap<>();
                if (!Objects.equals(sip.getMerchantProductListResponse(), null) && !Objects.equals(sip.getMerchantProductListResponse().getMpCode(), null)) {
                    // SkuId comes from the seller product attached in selectMerchantProductList;
                    // items with no matched product, or no mpCode, send null.
                    soItem.put("SkuId", sip.getMerchantProductListResponse().getMpCode());
                } else {
                    soItem.put("SkuId", null);
                }
                soItem.put("itemTotalPrice", itemTotalPrice);

                // Unit price = line total / quantity at 6 places, half up: 87.50 / 7 = 12.500000.
                soItem.put("itemUnitPrice", itemTotalPrice.divide(productItemNum, 6, BigDecimal.ROUND_HALF_UP));
                soItem.put("itemQuantity", productItemNum);
                // The platform discount sent per item includes the third-party share, while the
                // merchant figure excludes it; itemDiscountTotalAmount carries all three together.
                soItem.put("itemPlatformDiscountAmount", itemPlatformAmount.add(itemThridShareAmount)); //第三方平台优惠金额计入平台优惠
                soItem.put("itemMerchantDiscountTotalAmount", itemMerchantAmount);
                soItem.put("itemDiscountTotalAmount", sumShareAmount);
                soItem.put("thirdPrivilegeShareAmount", thirdPrivilegeShareAmount); // 第三方特权优惠金额
                soItem.put("itemInsuredPayAmount", itemInsuredPayAmount); // 应收保费金额
                Long mpId = sip.getStoreMpId();
                //对接WMS的门店商品编码
                String thirdMerchantProductCode = null;
                // The item's own third code wins; selectMerchantProductList has already replaced
                // it with the seller product's code when the two differ, so the fallback only
                // applies when the item has none.
                if (StringUtils.isNotEmpty(sip.getThirdMerchantProductCode())) {
                    thirdMerchantProductCode = sip.getThirdMerchantProductCode();
                } else {
                    MerchantProductListResponse rsp = sip.getMerchantProductListResponse();
                    if (null != rsp) {
                        thirdMerchantProductCode = rsp.getThirdMerchantProductCode();
                    }
                }
                soItem.put("pharmacyOuterSku", thirdMerchantProductCode);
                soItem.put("itemName", sip.getProductCname());
                // channelSkuId is the store product id and is the key used to merge lines below.
                soItem.put("channelSkuId", mpId);
                // 商品类型为1时，把快照中的商品编码作为product_id_ori推送
                if (sip.getSoItemSnapshotId() != null) {
                    // product_id_ori is sent only when the snapshot exists, its productType is 1
                    // and its code is non-blank.
                    SoItemSnapshotPO snapshotPO = soItemSnapshotService.getPOById(sip.getSoItemSnapshotId());
                    if (snapshotPO != null && snapshotPO.getProductType()!= null && snapshotPO.getProductType()  == 1
                            && StrUtil.isNotBlank(snapshotPO.getCode())){
                        soItem.put("product_id_ori", snapshotPO.getCode());
                    }
                }
                orderItemList.add(soItem);
            }
            // 按SKU合并相同商品的订单明细
            if (CollectionUtil.isNotEmpty(orderItemList)) {
                // Lines with the same channelSkuId are merged: each reduce step adds the second
                // map's amounts and quantity into the first map and returns it, so the group's
                // first map carries the result. For 10.00 × 1 and 20.00 × 2 the merged line has
                // total 30.00, quantity 3 and unit price "10.000000". Fields that are not summed,
                // such as SkuId, itemName and pharmacyOuterSku, come from the first map.
                List<Map<String, Object>> orderItemList2 = new ArrayList<>();
                // 按照SKU分组
                orderItemList.stream().collect(Collectors.groupingBy(soItem -> soItem.get("channelSkuId"))).forEach((k, v) -> {
                    // 合并相同SKU的订单明细的数量和金额
                    Optional<Map<String, Object>> sum = v.stream().reduce((v1, v2) -> {
                        // Values are read back through toString, because a merged unit price is
                        // stored as a String while unmerged lines keep BigDecimal values.
                        v1.put("itemTotalPrice",new BigDecimal(v1.get("itemTotalPrice").toString()).add(new BigDecimal(v2.get("itemTotalPrice").toString())));
                        v1.put("itemQuantity",new BigDecimal(v1.get("itemQuantity").toString()).add(new BigDecimal(v2.get("itemQuantity").toString())));
                        // 订单明细单价字段：明细总金额字段/明细数量字段   取到小数点后6位
                        v1.put("itemUnitPrice", new BigDecimal(v1.get("itemTotalPrice").toString()).divide(new BigDecimal(v1.get("itemQuantity").toString()), 6, BigDecimal.ROUND_HALF_UP).toString());
                        v1.put("itemPlatformDiscountAmount", new BigDecimal(v1.get("itemPlatformDiscountAmount").toString()).add(new BigDecimal(v2.get("itemPlatformDiscountAmount").toString())));
                        v1.put("itemMerchantDiscountTotalAmount", new BigDecimal(v1.get("itemMerchantDiscountTotalAmount").toString()).add(new BigDecimal(v2.get("itemMerchantDiscountTotalAmount").toString())));
                        v1.put("itemDiscountTotalAmount", new BigDecimal(v1.get("itemDiscountTotalAmount").toString()).add(new BigDecimal(v2.get("itemDiscountTotalAmount").toString())));
                        v1.put("thirdPrivilegeShareAmount", new BigDecimal(v1.get("thirdPrivilegeShareAmount").toString()).add(new BigDecimal(v2.get("thirdPrivilegeShareAmount").toString())));
                        v1.put("itemInsuredPayAmount", new BigDecimal(v1.get("itemInsuredPayAmount").toString()).add(new BigDecimal(v2.get("itemInsuredPayAmount").toString())));
                        return v1;
                    });
                    // Each group holds at least one map, so reduce always has a value here;
                    // groupingBy uses a hash map, so merged lines need not keep the item order.
                    orderItemList2.add(sum.orElse(null));
                });
                orderItemList = orderItemList2;
            }
            orderMap.put("orderItemList", orderItemList);
            orderMap.put("buyerRemark", soPo.getOrderRemarkUser());
            // This is the number of merged lines, not the sum of units: two SKUs totalling 5 units
            // send 2.
            orderMap.put("itemTotalQuantity", orderItemList.size());

            // Defaults to the order's discountDeliveryFee; for MT_ELM channels with an order-level
            // share row it is replaced below, and other channels overwrite it in
            // calculationCkerpAddAmount.
            BigDecimal tradeExpressPrice = Objects.isNull(soPo.getDiscountDeliveryFee()) ? BigDecimal.ZERO : soPo.getDiscountDeliveryFee();
            BigDecimal platformExpressPrice = BigDecimal.ZERO;
            // 应收保费
            BigDecimal insuredPayAmount = BigDecimal.ZERO;
            // 第三方特权优惠金额
            BigDecimal thirdPrivilegeSumAmount = BigDecimal.ZERO;
            // 第三方运费优惠金额
            BigDecimal thirdFreightReducedAmount = BigDecimal.ZERO;
            //订单维度的分摊金额（无商品行ID）
            SoShareAmountPO orderShareAmount = CollectionUtils.isEmpty(soShareAmountPOList) ? null : soShareAmountPOList.stream().filter(item -> Objects.isNull(item.getSoItemId())).findFirst().orElse(null);
            // The order-level share row is the first one with no soItemId; item rows carry an id.
            if (orderShareAmount != null) {
                // The platform freight reduction applies to every channel whenever that row
                // exists.
                platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount()) ? orderShareAmount.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
            }
            //美团饿了么渠道优惠金额
            if (InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource()) && Objects.nonNull(orderShareAmount)) {

                //商家运费优惠金额
                tradeExpressPrice = Objects.nonNull(orderShareAmount.getSellerFreightReducedAmount()) ? orderShareAmount.getSellerFreightReducedAmount() : BigDecimal.ZERO;
                // For MT_ELM channels the seller freight reduction replaces discountDeliveryFee,
                // and these four keys are only put here; other channels get them from
                // calculationCkerpAddAmount.
                orderMap.put("tradeExpressPrice", tradeExpressPrice);
                //平台运费优惠金额
                platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount()) ? orderShareAmount.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
                orderMap.put("platformExpressPrice", platformExpressPrice);
                // 应收保费
                insuredPayAmount = insuredPayAmount.add(null != orderShareAmount.getPlatformGoodsReducedAmount() ? orderShareAmount.getPlatformGoodsReducedAmount() : BigDecimal.ZERO);
                //第三方运费优惠金额
                thirdFreightReducedAmount = Objects.nonNull(orderShareAmount.getThirdFreightReducedAmount())?orderShareAmount.getThirdFreightReducedAmount():BigDecimal.ZERO;
                orderMap.put("thirdFreightReducedAmount", thirdFreightReducedAmount);
                // 第三方特权优惠金额
                thirdPrivilegeSumAmount = Objects.nonNull(orderShareAmount.getThirdPrivilegeShareAmount()) ? orderShareAmount.getThirdPrivilegeShareAmount() : BigDecimal.ZERO;
                orderMap.put("thirdPrivilegeShareAmount", thirdPrivilegeSumAmount);
            }
            // Zero unless the MT_ELM branch ran; for other channels it is rewritten later.
            orderMap.put("insuredPayAmount", insuredPayAmount);
            //平台优惠金额，包含第三方平台优惠金额
            orderMap.put("platformDiscountAmount", sumPlatformDiscountAmount.add(sumThridShareAmount));
            //商家优惠金额
            orderMap.put("merchantDiscountAmount", sumMerchantDiscountAmount);
            //查询已推送的运费进行抵扣
            BigDecimal freight = soService.getSumFreight(orderCode);
            // Freight already sent for this order is taken off the delivery fee; a null result is
            // treated as zero.
            LOGGER.info("freight:{}", freight);
            //配送费 = 原始运费 - 已推送的运费
            BigDecimal orderDeliveryFee = soPo.getOriginalDeliveryFee();
            // Delivery fee sent = original fee − freight already pushed: 10.00 − 6.00 = 4.00.
            orderDeliveryFee = orderDeliveryFee.subtract(null == freight ? new BigDecimal(0) : freight);
            //用户实付：商品总金额+配送费-平台优惠金额-商家优惠金额-渠道优惠快递费金额-平台优惠快递费金额-应收保费-第三方特权优惠-第三方运费优惠
            BigDecimal paymentAmount = sumAmount.add(orderDeliveryFee).subtract(sumPlatformDiscountAmount.add(sumThridShareAmount)).subtract(sumMerchantDiscountAmount).subtract(tradeExpressPrice).subtract(platformExpressPrice).subtract(insuredPayAmount).subtract(thirdPrivilegeSumAmount).subtract(thirdFreightReducedAmount);
            // Example: items 100 + fee 5 − platform (10 + third 2) − merchant 5 − trade express 1
            // − platform express 2 = 85, with insured, privilege and third freight at 0. Outside
            // MT_ELM channels those last three are always zero here, and tradeExpressPrice is
            // still discountDeliveryFee.
            LOGGER.info("orderDeliveryFee:{},paymentAmount:{}",orderDeliveryFee,paymentAmount);
            // 如果为负数设置为0
            sumAmount = sumAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : sumAmount;
            // Negatives are clamped only after paymentAmount is computed, so a fee of −2 is sent
            // as 0 while the payment has already used −2.
            orderDeliveryFee = orderDeliveryFee.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : orderDeliveryFee;
            paymentAmount = paymentAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : paymentAmount;
            LOGGER.info("sumAmount:{},orderDeliveryFee:{},paymentAmount:{}",sumAmount,orderDeliveryFee,paymentAmount);
            // For ANTS_CHANNELS, userPayAmount and shipFee set here are replaced by
            // calculationCkerpAddAmount.
            orderMap.put("itemTotalAmount", sumAmount);
            orderMap.put("userPayAmount", paymentAmount);
            orderMap.put("shipFee", orderDeliveryFee);
            // shoppingType is copied from extInfo and is null when the key is absent.
            if (StrUtil.isNotBlank(soPo.getExtInfo())) {
                JSONObject extInfoObj = JSON.parseObject(soPo.getExtInfo());
                orderMap.put("shoppingType",extInfoObj.getString("shoppingType"));
            }
            // 除美团饿了么渠道外其他渠道的金额字段计算方式处理
            if (!InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource())) {
                // Receives the clamped sumAmount together with the order-level share row found
                // above.
                calculationCkerpAddAmount(orderMap, soPo, sumAmount, orderShareAmount);
            }

            // toOrdercenterTime is the order's creation time in the order centre, not the time of
            // the push.
            orderMap.put("toOrdercenterTime", DateUtil.formatDateTime(soPo.getCreateTime()));

            XxlJobLogger.log("仓库ERP-订单中心推送到仓库ERP发货，入参：{}", JSON.toJSONString(orderList));
            LOGGER.info("仓库ERP-订单中心推送到仓库ERP发货，入参：{}", JSON.toJSONString(orderList));
            JSONObject result = null;
            try {
                // A thrown exception is recorded and swallowed; result stays null, so the check
                // below treats the push as failed and throws.
                result = ckERPClientService.orderPush(orderList);
            } catch (Exception e) {
                e.printStackTrace();
                soErrorService.addSoErrorData(orderCode, null, "仓库ERP-订单中心推送到仓库ERP，异常：" + e.getMessage());
                LOGGER.info("仓库ERP-订单中心推送到仓库ERP发货，出参：{}", e.getMessage());
                XxlJobLogger.log("仓库ERP-订单中心推送到仓库ERP发货，异常：{}", e);
            }
            LOGGER.info("仓库ERP-订单中心推送到仓库ERP发货，出参：{}", Objects.nonNull(result) ? JSONObject.toJSONString(result) : null);
            XxlJobLogger.log("仓库ERP-订单中心推送到仓库ERP发货，出参：{}", result);
            //返回结果校验，返回失败抛出异常，返回成功更新p_so.SYNC_FLAG = '1'
            boolean isSuccess = false;
            String msg = null;
            // Success needs the top-level status to equal CK_ERP_SUCCESS, and the last element of
            // data must not carry another status; its msg becomes the exception text.
            if (null != result && result.containsKey("status") && result.get("status").equals(Constants.CK_ERP_SUCCESS)) {
                isSuccess = true;
                if (result.containsKey("data")) {
                    JSONArray array = result.getJSONArray("data");
                    int size = 0;
                    if (null != array && (size = array.size()) > 0) {
                        // Only the last element is checked; the request list holds one order.
                        JSONObject object = (JSONObject) JSONObject.toJSON(array.get(size - 1));
                        if (null != object && object.containsKey("status") && !object.get("status").equals(Constants.CK_ERP_SUCCESS)) {
                            isSuccess = false;
                            msg = object.getString("msg");
                        }
                    }
                }
            }
            if (isSuccess) {
                //更新p_so.SYNC_FLAG = '1'
                soService.updateSoSyncFlag(1, soPo.getOrderCode());
                LOGGER.info("仓库ERP-调用仓库ERP订单推送出库单接口返回成功");
                XxlJobLogger.log("仓库ERP-调用仓库ERP订单推送出库单接口返回成功");
                LOGGER.info("orderPush end...");
                XxlJobLogger.log("订单推送正常结束,订单编号={}", orderCode);
            } else {
                // On failure the error is recorded and the exception is rethrown so the job run
                // fails; syncFlag is not set to 1, so a later call pushes the order again. With a
                // failed call msg is null.
                soErrorService.addSoErrorData(orderCode, null, "仓库ERP-调用仓库ERP订单推送出库单接口返回失败");
                LOGGER.error("仓库ERP-调用仓库ERP订单推送出库单接口返回失败");
                XxlJobLogger.log("仓库ERP-调用仓库ERP订单推送出库单接口返回失败");
                throw new RuntimeException(msg);
            }
        } else {
            // Reached both when no order matches orderCode and when syncFlag is "1"; nothing is
            // sent and nothing is thrown.
            LOGGER.info("重复推送");
        }
    }

    /**
     * 获取原价，原价为空时取销售价，均为空返回0
     */
    private BigDecimal getOriginal(SoItemPO si) {
        if (null == si) {
            return BigDecimal.ZERO;
        }
        // Example: original price null and sale price 9.90 gives 9.90; both null gives 0.
        BigDecimal priceOriginal = null == si.getProductPriceOriginal() ? si.getProductPriceSale() : si.getProductPriceOriginal();
        return getAmount(priceOriginal);
    }

    private BigDecimal getAmount(BigDecimal amount) {
        return null == amount ? BigDecimal.ZERO : amount;
    }


    /**
     * 金额计算逻辑
     *
     * @param orderMap         推送参数
     * @param soPo             订单po
     * @param itemTotalAmount  订单商品行总额
     * @param orderShareAmount 订单维度的分摊金额
     */
    private void calculationCkerpAddAmount(Map<String, Object> orderMap, SoPO soPo, BigDecimal itemTotalAmount,SoShareAmountPO orderShareAmount) {
        //运费优惠金额 【根据渠道判断推的是什么值】
        BigDecimal insuredPayAmount = BigDecimal.ZERO;
        // Only called for channels outside MT_ELM_B2C_CHANNELS, after orderPush has filled its
        // amounts. The four keys at the end are always overwritten; outside ANTS_CHANNELS they end
        // as insured 0, platform express from the order share row or 0, trade express =
        // discountDeliveryFee or 0, and third freight 0.
        BigDecimal platformExpressPrice = BigDecimal.ZERO;
        BigDecimal tradeExpressPrice =  Objects.isNull(soPo.getDiscountDeliveryFee())?BigDecimal.ZERO:soPo.getDiscountDeliveryFee();
        // 第三方运费优惠金额
        BigDecimal thirdFreightReducedAmount = BigDecimal.ZERO;
        if (orderShareAmount != null){
            platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount())?orderShareAmount.getPlatformFreightReducedAmount():BigDecimal.ZERO;
        }

        if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())) {
            XxlJobLogger.log("进入三方渠道 金额计算方法 ---->  calculationCkerpAddAmount ");
            LOGGER.info("进入三方渠道 金额计算方法 ---->  calculationCkerpAddAmount ");

            BigDecimal userPayAmount = BigDecimal.ZERO; //用户实付：商品总金额+运费-商家优惠金额-商家运费优惠-平台优惠金额-平台运费优惠-第三方运费优惠-应收保费
            BigDecimal merchantDiscountAmount = BigDecimal.ZERO;
            // Same start value as above; the loop below may add the seller freight reduction to
            // it.
            tradeExpressPrice = null != soPo.getDiscountDeliveryFee() ? soPo.getDiscountDeliveryFee() : BigDecimal.ZERO;
            BigDecimal platformDiscountAmount = BigDecimal.ZERO;
            // Reset to zero, so without an order-level share row no platform freight reduction is
            // sent for these channels.
            platformExpressPrice = BigDecimal.ZERO;
            // Unlike orderPush's shipFee, this is the full original fee: freight already pushed is
            // not taken off and no zero floor is applied.
            BigDecimal shipFee = soPo.getOriginalDeliveryFee();

            BigDecimal platformFreightReducedAmount = BigDecimal.ZERO;
            BigDecimal thridShareAmount = BigDecimal.ZERO;

            //此处针对三方渠道，单独查询订单分摊金额，取第一条订单维度的记录
            List<SoShareAmountPO> shareAmountList = soShareAmountService.selectSoShareAmountPOByOrderCode(soPo.getOrderCode(), null);
            XxlJobLogger.log("订单分摊金额：{}", JSON.toJSONString(shareAmountList));
            LOGGER.info("订单分摊金额：{}", JSON.toJSONString(shareAmountList));
            if (null != shareAmountList && !shareAmountList.isEmpty()) {
                for (SoShareAmountPO soShareAmountPO : shareAmountList) {
                    if (null != soShareAmountPO.getSoItemId()) {
                        continue;
                    }
                    merchantDiscountAmount = merchantDiscountAmount.add(null != soShareAmountPO.getSellerAmountShareCoupon() ? soShareAmountPO.getSellerAmountShareCoupon() : BigDecimal.ZERO);
                    merchantDiscountAmount = merchantDiscountAmount.add(null != soShareAmountPO.getSellerPromotionDiscountAmount() ? soShareAmountPO.getSellerPromotionDiscountAmount() : BigDecimal.ZERO);
                    platformDiscountAmount = platformDiscountAmount.add(null != soShareAmountPO.getThirdShareAmountCoupon() ? soShareAmountPO.getThirdShareAmountCoupon() : BigDecimal.ZERO);
                    platformDiscountAmount = platformDiscountAmount.add(null != soShareAmountPO.getThirdShareAmountPromotion() ? soShareAmountPO.getThirdShareAmountPromotion() : BigDecimal.ZERO);

                    // Platform freight and third-party freight are read from the orderShareAmount
                    // argument, not from the loop row.
                    platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount())?orderShareAmount.getPlatformFreightReducedAmount():BigDecimal.ZERO;

                    // Trade express becomes discountDeliveryFee plus the seller freight reduction:
                    // 2 + 3 = 5.
                    tradeExpressPrice = tradeExpressPrice.add(null != soShareAmountPO.getSellerFreightReducedAmount() ? soShareAmountPO.getSellerFreightReducedAmount() : BigDecimal.ZERO);
                    //第三方运费优惠金额
                    thirdFreightReducedAmount = Objects.nonNull(orderShareAmount.getThirdFreightReducedAmount())?orderShareAmount.getThirdFreightReducedAmount():BigDecimal.ZERO;
                    insuredPayAmount = insuredPayAmount.add(null != soShareAmountPO.getPlatformGoodsReducedAmount() ? soShareAmountPO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO);

                    thridShareAmount = thridShareAmount.add(null != soShareAmountPO.getExtField1() ? soShareAmountPO.getExtField1() : BigDecimal.ZERO);
                    break;
                }
            }

            /**
             *  字段筛选完成 进行赋值
             */
            orderMap.put("merchantDiscountAmount", merchantDiscountAmount);
            orderMap.put("platformDiscountAmount", platformDiscountAmount.add(thridShareAmount));
            orderMap.put("shipFee", shipFee);

            // Example: items 100 + ship 8 − merchant 5 − trade express 3 − platform (10 + 2) −
            // platform express 1 = 87, with third freight and insured at 0. Unlike orderPush, a
            // negative result is not clamped.
            userPayAmount = itemTotalAmount.add(shipFee).subtract(merchantDiscountAmount).subtract(tradeExpressPrice).subtract(platformDiscountAmount.add(thridShareAmount)).subtract(platformExpressPrice).subtract(thirdFreightReducedAmount).subtract(insuredPayAmount);

            orderMap.put("userPayAmount", userPayAmount);

            XxlJobLogger.log("进入三方渠道 商家优惠金额 ----> " + " 订单编号：{}" + ",merchantDiscountAmount：{} ", soPo.getOrderCode(), merchantDiscountAmount);
            XxlJobLogger.log("进入三方渠道 商家运费优惠金额 ----> " + " 订单编号：{}" + ",tradeExpressPrice：{} ", soPo.getOrderCode(), tradeExpressPrice);
            XxlJobLogger.log("进入三方渠道 平台优惠金额 ----> " + "订单编号：{}, platformDiscountAmount：{} ", soPo.getOrderCode(), platformDiscountAmount.add(thridShareAmount));
            XxlJobLogger.log("进入三方渠道 平台运费优惠金额 ----> " + " 订单编号：{}" + ",platformExpressPrice：{} ", soPo.getOrderCode(), platformExpressPrice);
            XxlJobLogger.log("进入三方渠道 理赔金额（应收保费金额） ----> " + "订单编号：{}, insuredPayAmount：{} ", soPo.getOrderCode(), insuredPayAmount);
            XxlJobLogger.log("进入三方渠道 原始运费 ----> " + " 订单编号：{}" + ",shipFee：{} ", soPo.getOrderCode(), shipFee);
        }

        // These four values replace the ones orderPush put, including the MT_ELM-only keys, which
        // are absent for these channels.
        orderMap.put("insuredPayAmount", insuredPayAmount);
        orderMap.put("platformExpressPrice", platformExpressPrice);
        orderMap.put("tradeExpressPrice", tradeExpressPrice);
        orderMap.put("thirdFreightReducedAmount", thirdFreightReducedAmount);

    }

    @Override
    public String getThirdOrgCodeByStoreId(Long storeId) {
        // Both helpers use the first store record from getThirdOrgCode, so a store with no record
        // throws instead of returning null.
        return this.getThirdOrgCode(storeId).getThirdOrgCode();
    }

    @Override
    public String getJzydPharmacyId(Long storeId) {
        return this.getThirdOrgCode(storeId).getJzydPharmacyId();
    }

    @Override
    public StoreQueryStoreOrgPageByParamsResponse getThirdOrgCode(Long storeId) {

        // Queries the store-organisation page for this single store id and returns its first
        // entry; empty data or a null first entry throws the business exception 231000 with the
        // store id and the response message.
        StoreQueryStoreOrgPageByParamsRequest request = new StoreQueryStoreOrgPageByParamsRequest();
        List<Long> storeIds = new ArrayList<>();
        storeIds.add(storeId);
        request.setStoreIds(storeIds);
        XxlJobLogger.log("开始SOA获取第三方药店编码,inputStoreId={}",
                storeId);
        PageResponse<StoreQueryStoreOrgPageByParamsResponse> response = SoaSdk.invoke(request);
        XxlJobLogger.log("SOA获取第三方药店编码返回结果：{}", JSON.toJSONString(response));
        if (CollectionUtils.isEmpty(response.getData()) || null == response.getData().get(0)) {
            XxlJobLogger.log("连锁ERP-订单中心推送到连锁ERP发货，第三方组织编码转换失败：{}", storeId);
            LOGGER.info("连锁ERP-订单中心推送到连锁ERP发货，第三方组织编码转换失败：{}", storeId);
            throw OdyExceptionFactory.businessException("231000", storeId, response.getMessage());
        }
        return response.getData().get(0);

    }

    /**
     * 获取订单明细中的商品行信息，并回填对应的卖家商品
     */
    @Override
    public List<SoItemPO> selectItems(String orderCode, String channelCode) {
        // Returns the items with seller products attached; it runs the whole selection, so the
        // sync-flag step and the product-code write-back also happen for each push.
        return selectMerchantProductList(orderCode,channelCode).getLeft();
    }

    /**
     * 获取订单明细对应的卖家商品列表
     */
    @Override
    public List<MerchantProductListResponse> selectMerchantProducts(String orderCode, String channelCode) {
        // Returns the service response list as received, not reordered to match the items.
        return selectMerchantProductList(orderCode,channelCode).getRight();
    }



    @Override
    public Pair<List<SoItemPO>,List<MerchantProductListResponse>> selectMerchantProductList(String orderCode, String channelCode) {

        //1.根据订单编码查询订单明细，以明细中的STORE_MP_ID作为入参查询卖家商品
        if (StringUtils.isBlank(orderCode)) {
            // A blank order code fails before any query.
            LOGGER.info("isBlank orderCode");
            throw new RuntimeException("未获取到订单号");
        }
        // Only non-deleted items are loaded; an order without any throws, which stops orderPush.
        List<SoItemPO> soItemPOList = soItemMapper.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        if (CollectionUtils.isEmpty(soItemPOList)) {
            LOGGER.info("未获取到商品行");
            throw new RuntimeException("未获取到商品行");
        }
        // Store product ids are collected in item order and sent unchanged, duplicates included.
        List<Long> mpIds = soItemPOList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(soItemPOList)) {
            LOGGER.info("未获取到商品行");
            throw new RuntimeException("未获取到商品行");
        }
        // For channels outside JZT_THIRD_B2C_CHANNELS a result below 1 throws, so orderPush stops
        // before building the payload; those channels skip the step.
        if (!InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(channelCode)) {
            //2.校验同步状态（由0更新成5），如果同步状态更新失败，则订单不再推单给仓库。
            long sumProductItemNum = soService.updateSoSyncFlag5(orderCode, soItemPOList);
            LOGGER.info("sumProductItemNum:{}", sumProductItemNum);
            if (sumProductItemNum < 1) {
                LOGGER.info("sumProductItemNum < 1");
                throw new RuntimeException("sumProductItemNum < 1");
            }
        }
        //卖家商品查询
        InputDTO<MerchantProductListRequest> inputDTO = new InputDTO();
        // Products are requested by store product id alone, with no third codes.
        MerchantProductListRequest request = new MerchantProductListRequest();
        request.setMpIds(mpIds);
        request.setThirdCodes(null);
        inputDTO.setData(request);

        OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
        // A null output or an empty product list throws, so an order is not pushed without product
        // data.
        if (null == outputDTO) {
            LOGGER.info("null outputDTO");
            throw new RuntimeException("null outputDTO");
        }
        List<MerchantProductListResponse> responses = outputDTO.getData();
        if (CollectionUtils.isEmpty(responses)) {
            LOGGER.info("isEmpty responses");
            throw new RuntimeException("isEmpty responses");
        }
        // When two responses share an mpId, the first one is kept.
        Map<Long, MerchantProductListResponse> responseMap = responses.stream().collect(Collectors.toMap(MerchantProductListResponse::getMpId, Function.identity(), (a, b) -> a));
        if (null == responseMap) {
            LOGGER.info("null responseMap");
            throw new RuntimeException("null responseMap");
        }
        //返回的数据存在乱序，且存在一个id对应多个商品的情况，所以以我们的数据为基准，弄出来一个map再替换值
        List<MerchantProductListResponse> mrList = new ArrayList<>();
        soItemPOList.forEach(i -> {
            // Each item is matched by storeMpId; an unmatched item keeps no product, so orderPush
            // sends a null SkuId and uses the item's own third code.
            MerchantProductListResponse response = responseMap.get(i.getStoreMpId());
            if (null != response) {
                LOGGER.info("null != response");
                mrList.add(response);
                //赋值回订单明细行
                i.setMerchantProductListResponse(response);
                // When the product's third code is non-blank and differs from the item's, the item
                // is updated in memory and in storage, one update per item.
                String thirdMerchantProductCode = response.getThirdMerchantProductCode();
                if (StringUtils.isNotBlank(thirdMerchantProductCode)) {
                    LOGGER.info("isNotBlank thirdMerchantProductCode");
                    String thirdMerchantProductCode_ = i.getThirdMerchantProductCode();
                    if (StringUtils.isBlank(thirdMerchantProductCode_) || !thirdMerchantProductCode.equals(thirdMerchantProductCode_)) {
                        LOGGER.info("thirdMerchantProductCode != thirdMerchantProductCode_");
                        i.setThirdMerchantProductCode(thirdMerchantProductCode);
                        //更新订单明细的三方商品编码
                        soItemService.updateThirdMerchantProductCodeWithTx(thirdMerchantProductCode, i.getId());
                    }
                }
            }
        });

        // Returns the original item objects, now holding their products, paired with the raw
        // response list.
        return Pair.of(soItemPOList,responses);
    }

    @Override
    public boolean judgeEnvironmentGrayDataCode(Map<String, String> map, String operation,Integer type) {

        // The namespace comes from the OCC properties loader and decides which branch below can
        // return true.
        String namespace = OccPropertiesLoaderUtils.getNamespace();

        boolean results = false;
        String dataCode = null;
        // Type 1 reads orderCode and type 2 reads refCode; any other type leaves dataCode null and
        // passes it on as is.
        if (Objects.equals(type,1)){
             dataCode = map.get("orderCode");
        }
        if (Objects.equals(type,2)){
            dataCode = map.get("refCode");
        }

        try {
            boolean gray = environmentGrayLogService.judgeEnvironmentGray(dataCode, type, namespace);

            XxlJobLogger.log("判断定时任务{} judgeEnvironmentGray dataCode :{} type:{}", JSON.toJSONString(operation), JSON.toJSONString(dataCode), JSON.toJSONString(type));
            LOGGER.info("判断定时任务{} judgeEnvironmentGray dataCode:{} type:{}", JSON.toJSONString(operation), JSON.toJSONString(dataCode), JSON.toJSONString(type));
            // A non-prod namespace handles gray data and prod handles non-gray data: namespace
            // "prod" with gray false returns true. An empty namespace or a thrown exception
            // returns false.
            if (StringUtils.isNotEmpty(namespace) && !Objects.equals("prod", namespace) && gray) {
                results = true;
            }
            if (StringUtils.isNotEmpty(namespace) && Objects.equals("prod", namespace) && !gray) {
                results = true;
            }

            XxlJobLogger.log("判断定时任务{} judgeEnvironmentGray gray:{} results:{}", JSON.toJSONString(operation), JSON.toJSONString(gray), JSON.toJSONString(results));
            LOGGER.info("判断定时任务{} judgeEnvironmentGray gray:{} results:{}", JSON.toJSONString(operation), JSON.toJSONString(gray), JSON.toJSONString(results));
        }catch (Exception e){
            LOGGER.error("判断定时任务{} judgeEnvironmentGray 异常 dataCode:{} type:{} message:{}", JSON.toJSONString(operation), JSON.toJSONString(dataCode), JSON.toJSONString(type),e.getMessage());

            XxlJobLogger.log("判断定时任务{} judgeEnvironmentGray异常 dataCode:{} type:{} message:{}", JSON.toJSONString(operation), JSON.toJSONString(dataCode), JSON.toJSONString(type),e.getMessage());

        }
        return results;
    }

    public static void main(String[] args) {
        System.out.println(BigDecimal.ONE.add(null));
    }
}
