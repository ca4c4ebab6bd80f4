/*
 * Pushes a B2C order from the order tables to the 门店通 order-create endpoint. B2COrderPush reads
 * the order header for dataMap's orderCode and copies selected header fields and fixed zeros into
 * orderMap. It then reads the item rows for the same orderCode and turns each into an entry of
 * orderItemList. The map is posted as the request body to the URL built by getUrlWithParam, and
 * any reply without success true is turned into a RuntimeException, so callers learn of a failure
 * only through that exception.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.common.service.CommonRestService;
import com.calvatro.dataex.service.jzt.mdt.B2COrderPushService;
import com.calvatro.dataex.utils.wms.WmsUrlHelper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.project.support.base.db.Q;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("mdtB2COrderPushService")
public class B2COrderPushServiceImpl implements B2COrderPushService {

    protected final Logger LOGGER = LogUtils.getLogger(getClass());

    @Value("${api.mdt.result}")
    private String result;
    @Value("${api.mdt.url}")
    private String url;
    @Value("${api.mdt.key}")
    private String key;
    @Value("${api.mdt.callBackUrl}")
    private String callBackUrl;

    //门店通B2C订单信息推送接口
    private static final String MDT_ORDER_URL = "mdt-layer-api/api/mid/orders/create";

    /**
     * The login name and password properties serve as appId and appSecret, which are used only
     * when getUrlWithParam builds the endpoint URL.
     */
    @Value("${api.mdt.loginName}")
    private String appId;

    @Value("${api.mdt.password}")
    private String appSecret;

    @Value("${api.mdt.domain}")
    private String mdtDomain;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoDeliveryMapper soDeliveryMapper;

    @Resource
    private SoOrderpayFllowMapper soOrderpayFllowMapper;

    @Resource
    private CommonRestService commonRestService;

    @Override
    public void B2COrderPush(Map<String, String> dataMap) throws Exception {
        //订单信息
        SoPO soPo = soMapper.get(new Q().eq("orderCode",dataMap.get("orderCode")));

        // The orderMap keys are the field names the endpoint receives; several are fixed at 0 or
        // "" instead of being read from the order.
        Map<String, Object> orderMap = new HashMap<>();
        // businessAmount, fullPrice and platformAmount all take the same order promotion discount
        // value.
        orderMap.put("businessAmount", soPo.getOrderPromotionDiscount());      //企业发行券，只用于计算返点价格
        orderMap.put("businessPrice", soPo.getOrderPaidByCoupon());            //企业惠抵扣价格
        orderMap.put("createTime", soPo.getOrderCreateTime());         //订单创建时间
        orderMap.put("customId", soPo.getUserId());          //客户id
        orderMap.put("discountPrice", 0);        //订单优惠卷金额
        // freeFreightAmount is taken from getOrderDeliveryFee, while freightAmount is taken from
        // getOrderBeforeDeliveryFee.
        orderMap.put("freeFreightAmount", soPo.getOrderDeliveryFee());  //包邮到本单价格（满多少包邮对应减免成了多少金额，免邮的商品不算）
        orderMap.put("freightAmount", soPo.getOrderBeforeDeliveryFee());    //运费
        orderMap.put("fullPrice", soPo.getOrderPromotionDiscount());    //满减金额
        orderMap.put("idno", soPo.getIdentityCardNumber());        //身份证号码
        orderMap.put("logisticsPlatype", soPo.getOrderDeliveryMethodId());  //配送方式

        orderMap.put("merchantCommission", 0);    //门店通服务费
        orderMap.put("merchantFreight", 0);       //门店通运费
        orderMap.put("merchantId", soPo.getMerchantId());        //商户ID
        orderMap.put("note", soPo.getOrderRemarkUser());        //用户备注
        orderMap.put("orderAmount", soPo.getProductAmount());        //订单商品金额
        orderMap.put("orderType", "B2C");        //订单类型
        orderMap.put("packageAmount", 0);
        orderMap.put("platformAmount",  soPo.getOrderPromotionDiscount());   //平台优惠金额

        orderMap.put("reduceAmount", 0);        //店铺优惠卷金额
        orderMap.put("sourceType", 0);       //订单或售后单来源
        orderMap.put("status", soPo.getOrderStatus());        //订单状态
        orderMap.put("thirdplatformCode", 0);       //三方平台code

        // Items are looked up by the same orderCode as the header, so an order with no item rows
        // is sent with an empty orderItemList.
        List<SoItemPO> soItemPOList = soItemMapper.list(new Q().eq("orderCode",dataMap.get("orderCode")));
        List<Map<String, Object>> orderItemList = new ArrayList<>();
        // Each item row becomes its own map. Only amount, averagePrice, bn, isGift, itemId,
        // itemName, mktPrice, nums, price and unit come from the row; every other key is fixed at
        // 0 or "".
        for(SoItemPO sip : soItemPOList){
            Map<String, Object> soItem = new HashMap<>();
            soItem.put("amount", sip.getProductItemAmount());        //金额
            soItem.put("approvalNumber", "");       //批文号
            soItem.put("averagePrice", sip.getProductPriceSale());        //均价
            soItem.put("bn", sip.getCode());           //内码
            soItem.put("brief", "");
            soItem.put("businessAmount", 0);        //企业发行券，只用于计算返点价格
            soItem.put("businessPrice", 0);        //企业惠抵扣价格
            soItem.put("costPrice", 0);        //成本
            soItem.put("groupType", 0);         //组合商品

            soItem.put("identification", 0);        //标识
            // isGift carries the product sale type value unchanged.
            soItem.put("isGift", sip.getProductSaleType());        //是否赠品
            soItem.put("itemId", sip.getProductId());        //商品id
            soItem.put("itemName", sip.getProductCname());        //商品名称
            soItem.put("manufacturer", "");        //生产厂家

            soItem.put("mktPrice", sip.getProductPriceMarket());        //市场价格
            soItem.put("nums", sip.getProductItemNum());        //数量
            soItem.put("platformAmount", 0);        //平台优惠卷金额
            soItem.put("price", sip.getProductPriceOriginal());        //售价
            soItem.put("priceFlag", 0);         //价格标记
            soItem.put("reduceAmount", 0);         //店铺优惠卷金额

            soItem.put("salesPrice", 0);        //批发价格
            soItem.put("spec", "");        //规格
            soItem.put("thumbnailPic", "");        //缩略图
            soItem.put("unit", sip.getUnit());         //单位

            orderItemList.add(soItem);
        }
        //订单详细列表信息
        orderMap.put("orderItemList", orderItemList);

        /**
         * 订单中心推送到门店通发货，入参
         */
        XxlJobLogger.log("门店通-订单中心推送到门店通发货，入参：{}", JSON.toJSONString(orderMap));
        // The same payload is written to both the XXL-JOB task log and the debug log, so it can be
        // seen from the job console as well.
        LOGGER.debug("门店通-订单中心推送到门店通发货，入参：{}",JSON.toJSONString(orderMap));
        // This local result hides the result field of the same name; the trailing 0L is passed
        // through to CommonRestService as given.
        String result = commonRestService.postForObject(getUrlWithParam(),orderMap,String.class,0L);
        LOGGER.debug("门店通-订单中心推送到门店通发货，出参：{}", result);
        XxlJobLogger.log("门店通-订单中心推送到门店通发货，出参：{}", result);
        JSONObject reply = JSON.parseObject(result);
        // The call fails unless the reply parses to JSON with success true. For example,
        // {"success":false,"msg":"X"} throws with message X, and a reply that parses to null
        // throws with the raw reply text.
        if (reply == null || !reply.containsKey("success") || !reply.getBoolean("success")) {
            throw new RuntimeException(reply == null ? result : reply.getString("msg"));
        }

    }

    private String getUrlWithParam() throws Exception {
        // Delegates to WmsUrlHelper, passing the full endpoint URL and the configured appId and
        // appSecret.
        return WmsUrlHelper.getUrlWithParam(getUrl(), appId, appSecret);
    }

    private String getUrl() {
        // Plain concatenation adds no separator, so the api.mdt.domain value must end with "/".
        // For example, a domain "D/" gives "D/mdt-layer-api/api/mid/orders/create".
        return (mdtDomain + MDT_ORDER_URL);
    }
}
