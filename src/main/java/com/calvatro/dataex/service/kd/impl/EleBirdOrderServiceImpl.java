/*
 * Creates, cancels and queries delivery orders on the Eleme Bird (蜂鸟) delivery API for packages
 * stored in the OMS tables. Each public method first gets a store's auth config through
 * getStoreInfo. Create reads the store from the map's store_id; cancel and query find it by
 * joining the package to its order. Each then builds a typed request, signs it in getSign with a
 * random salt, the app key and the access token, and posts it as JSON to the store's API URL.
 * Create also reads package and item rows, geocodes the receiver address through the Baidu map
 * API, and loads the store's address through SoaSdk. Cancel and query write back to the package
 * and delivery tables only when the reply code is 200; any other code ends in a business
 * exception.
 */
package com.calvatro.dataex.service.kd.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.constants.MiddlePlatPackageStatus;
import com.calvatro.dataex.model.kd.ele.ElemeCancelOrderRequest;
import com.calvatro.dataex.model.kd.ele.ElemeCreateOrderRequest;
import com.calvatro.dataex.model.kd.ele.ElemeOrderDTO;
import com.calvatro.dataex.model.kd.ele.ElemeQueryOrderRequest;
import com.calvatro.dataex.model.kd.ele.OpenSignHelper;
import com.calvatro.dataex.model.kd.ele.TokenResponse;
import com.calvatro.dataex.model.kd.ele.util.HttpClientEle;
import com.calvatro.dataex.model.kd.ele.util.JsonUtils;
import com.calvatro.dataex.model.kd.ele.util.RandomUtils;
import com.calvatro.dataex.service.kd.EleBirdOrderService;
import com.calvatro.dataex.utils.HttpUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.AuthConfigVO;
import com.calvatro.oms.backend.order.soa.service.OdtsService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.U;
import com.calvatro.util.value.ValueUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.merchant.request.StoreQueryStoreOrgInfoByIdRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgInfoByIdResponse;
import ody.soa.odts.response.AuthQueryAuthConfigListResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class EleBirdOrderServiceImpl implements EleBirdOrderService {
    private static final Logger LOGGER = LogUtils.getLogger(EleBirdOrderServiceImpl.class);

    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SoPackageItemMapper soPackageItemMapper;
    @Resource
    private SoDeliveryMapper soDeliveryMapper;
    @Resource
    private OdtsService odtsService;
    @Resource
    private SoService soService;

    /**
     * Sent as notify_url in every create request built by createOrder.
     */
    @Value("${eleme.bird.notifyUrl}")
    private String eleBirdNotifyUrl;
    /**
     * Base URL and ak key for the geocoding GET made by getBaiduMap for each receiver address.
     */
    @Value("${baidu.map.url}")
    private String mapApiUrl;
    @Value("${baidu.map.key}")
    private String mapApiKey;

    /**
     * Reads store_id, package_code, refid, order_remark_user, order_payment_status and the
     * good_receiver_* fields from the map; refid is sent as partner_order_code, and a reply other
     * than code 200 is logged and thrown.
     */
    @Override
    public void createOrder(Map<String, Object> map) throws Exception {
        //封装下单对象
        ElemeCreateOrderRequest.ElemeCreateRequestData data = new ElemeCreateOrderRequest.ElemeCreateRequestData();
        // ValueUtils turns whatever type store_id has into a String before the auth lookup, whose
        // app key, token and API URL sign and address the request.
        String storeId = ValueUtils.convert(map.get("store_id"), String.class);
        AuthConfigVO storeInfo = getStoreInfo(storeId);
        // convertReceiver also geocodes the receiver address, so each create makes one map API
        // call before posting.
        ElemeCreateOrderRequest.ReceiverInfo receiverInfo = convertReceiver(map);
        //获取商品信息
        String packageCode = (String) map.get("package_code");
        // Package totals supply both order amounts and the weight; item rows supply the goods
        // list, in the order the mapper returns them.
        SoPackagePO packagePo = soPackageMapper.get(new Q("outTotalAmount","outTotalAmount","weight").eq("packageCode",packageCode));
        List<SoPackageItemPO> itemList = soPackageItemMapper.list(new Q("productCname","productItemOutNum","productItemAmount","productPriceSale","productItemOutNum").eq("packageCode", packageCode));
        ElemeCreateOrderRequest.ItemsJson[] itemsJsons = new ElemeCreateOrderRequest.ItemsJson[itemList.size()];
        // i fills the array in list order, so the array length always equals the item count;
        // goodsCount sums out quantities, e.g. items with out-num 2 and 3 give goods_count 5.
        int i = 0;
        Integer goodsCount = 0;
        for(SoPackageItemPO itemPo:itemList){
            ElemeCreateOrderRequest.ItemsJson item = new ElemeCreateOrderRequest.ItemsJson();
            item.setItem_name(itemPo.getProductCname());
            item.setItem_quantity(itemPo.getProductItemOutNum().intValue());
            item.setItem_actual_price(itemPo.getProductItemAmount());
            item.setItem_price(itemPo.getProductPriceSale());
            item.setIs_agent_purchase(0);
            item.setIs_need_package(0);
            goodsCount += itemPo.getProductItemOutNum().intValue();
            itemsJsons[i++] = item;
        }
        // Makes a SoaSdk call for the store's address, phone and coordinates; a SoaSdk response
        // error stops the create here.
        ElemeCreateOrderRequest.TransportInfo transportInfo = getTransportInfo(storeInfo);
        data.setTransport_info(transportInfo);
        data.setReceiver_info(receiverInfo);
        data.setItems_json(itemsJsons);
        data.setPartner_remark((String) map.get("order_remark_user"));
        data.setPartner_order_code((String) map.get("refid"));
        data.setNotify_url(eleBirdNotifyUrl);
        data.setOrder_type(1);
        data.setOrder_total_amount(packagePo.getOutTotalAmount());
        data.setOrder_actual_amount(packagePo.getOutTotalAmount());
        // A package with no weight is sent with weight 1.
        data.setOrder_weight(packagePo.getWeight() == null ? BigDecimal.ONE : packagePo.getWeight());
        data.setIs_invoiced(0);
        data.setOrder_payment_status(0);
        // Payment status stays 0 unless order_payment_status is the Integer 3; equals does not
        // match a Long 3 or the String "3", which keep 0.
        if(null!=map.get("order_payment_status")&&map.get("order_payment_status").equals(3)){
            data.setOrder_payment_status(1);
        }
        data.setOrder_payment_method(1);
        data.setIs_agent_payment(0);
        data.setGoods_count(goodsCount);
        // Add time is the current epoch time in milliseconds.
        data.setOrder_add_time(System.currentTimeMillis());
        ElemeCreateOrderRequest request = new ElemeCreateOrderRequest();
        request.setData(data);
        // The same salt is set on the request and fed into the signature, so both must carry this
        // one value.
        int salt = RandomUtils.getInstance().generateValue(1000, 10000);
        request.setApp_id(storeInfo.getAppKey());
        request.setSalt(salt);
        // The signature covers the data object, salt, app key and access token, so data must be
        // complete before this call or the sent body and signature differ.
        String sig = getSign(request.getData(), salt, storeInfo.getAppKey(),storeInfo.getAccessToken());
        request.setSignature(sig);
        String requestJson = JsonUtils.getInstance().objectToJson(request);
        // Endpoint paths /v2/order, /v2/order/cancel and /v2/order/query are appended to the API
        // URL from the store's own application info.
        String createOrderUrl = storeInfo.getApplicationInfo().getApiUrl() + "/v2/order";
        String res = HttpClientEle.postBody(createOrderUrl, requestJson);
        JSONObject json = JSON.parseObject(res);
        // Success here is the string code "200"; any other code logs msg and throws with the
        // package code and msg.
        if("200".equals(json.getString("code"))){
            LOGGER.info("包裹"+packageCode+"推送到蜂鸟配送成功,等待蜂鸟配送回调");
            return ;
        }else{
            LOGGER.error("包裹"+packageCode+"推送到蜂鸟配送失败,原因是:"+json.getString("msg"));
            throw OdyExceptionFactory.businessException("030032",packageCode,json.getString("msg"));
        }
    }

    @Override
    public void cancelOrder(ElemeOrderDTO dto) throws Exception {
        // Partner order code is the order code and package code joined by #, e.g. order A1 and
        // package P1 give A1#P1; queryOrder builds it the same way.
        String partnerOrderCode = dto.getOrderCode()+"#"+ dto.getPackageCode();
        //查询包裹所属订单的门店
        EntityQueryParam soParam = new EntityQueryParam(SoVO.class,"so").select("storeId");
        EntityQueryParam soPackageParam = new EntityQueryParam(SoPackagePO.class,"sp").eq("packageCode",dto.getPackageCode());
        soParam.join(soPackageParam).on("orderCode","orderCode");
        SoVO soVO = soService.get(soParam);
        if(soVO==null){
            throw OdyExceptionFactory.businessException("030033",dto.getPackageCode());
        }
        // The store id is turned into a String for getStoreInfo, the same lookup createOrder uses.
        AuthConfigVO storeInfo = getStoreInfo(String.valueOf(soVO.getStoreId()));
        ElemeCancelOrderRequest.CancelOrderRequstData data = new ElemeCancelOrderRequest.CancelOrderRequstData();
        data.setOrder_cancel_description(dto.getCancelReason());
        data.setOrder_cancel_reason_code(2);
        data.setOrder_cancel_code(dto.getCancelCode());
        data.setPartner_order_code(partnerOrderCode);
        data.setOrder_cancel_time(System.currentTimeMillis());
        ElemeCancelOrderRequest cancelOrderRequest = new ElemeCancelOrderRequest();
        cancelOrderRequest.setData(data);
        // The signature is built before app_id and salt are set on the request; getSign takes
        // these values directly, so this order does not change the result.
        int salt = RandomUtils.getInstance().generateValue(1000, 10000);
        String sig = getSign(cancelOrderRequest.getData(), salt, storeInfo.getAppKey(),storeInfo.getAccessToken());
        cancelOrderRequest.setSignature(sig);
        cancelOrderRequest.setApp_id(storeInfo.getAppKey());
        cancelOrderRequest.setSalt(salt);
        String requestJson = JsonUtils.getInstance().objectToJson(cancelOrderRequest);
        String cancelOrderUrl = storeInfo.getApplicationInfo().getApiUrl() + "/v2/order/cancel";

        String res = HttpClientEle.postBody(cancelOrderUrl, requestJson);
        JSONObject json = JSON.parseObject(res);
        // On code 200 the package and its delivery row, both matched by package code and order
        // code, are updated; other codes throw a business exception built from the returned code.
        if (json.getInteger("code") == 200) {
            SoPackagePO soPackage = new SoPackagePO();
            soPackage.setPackageStatus(MiddlePlatPackageStatus.CLOSED.getCode());
            soPackageMapper.update(new U(soPackage, true).eq("packageCode",dto.getPackageCode()).eq("orderCode",dto.getOrderCode()));
            SoDeliveryPO soDelivery = new SoDeliveryPO();
            // syncFlag 1 and deliveryType CLOSED are written to the delivery row of the cancelled
            // package.
            soDelivery.setSyncFlag(1);
            soDelivery.setDeliveryType(MiddlePlatPackageStatus.CLOSED.getCode());
            soDeliveryMapper.update(new U(soDelivery, true).eq("packageCode",dto.getPackageCode()).eq("orderCode",dto.getOrderCode()));
        } else {
            throw OdyExceptionFactory.businessException(json.getString("code"));
        }



    }

    /**
     * Finds the store as cancelOrder does and asks for the order's state; a 200 reply only sets
     * syncFlag 1 on the delivery row, and the returned data is not stored.
     */
    @Override
    public void queryOrder(ElemeOrderDTO dto) throws Exception {
        String partnerOrderCode = dto.getOrderCode()+"#"+ dto.getPackageCode();
        EntityQueryParam soParam = new EntityQueryParam(SoVO.class,"so").select("storeId");
        EntityQueryParam soPackageParam = new EntityQueryParam(SoPackagePO.class,"sp").eq("packageCode",dto.getPackageCode());
        soParam.join(soPackageParam).on("orderCode","orderCode");
        SoVO soVO =  soService.get(soParam);
        if(soVO==null){
            throw OdyExceptionFactory.businessException("030034",dto.getPackageCode());
        }
        AuthConfigVO storeInfo = getStoreInfo(String.valueOf(soVO.getStoreId()));
        ElemeQueryOrderRequest request = new ElemeQueryOrderRequest();
        ElemeQueryOrderRequest.ElemeQueryRequestData data = new ElemeQueryOrderRequest.ElemeQueryRequestData();
        data.setPartner_order_code(partnerOrderCode);
        request.setData(data);
        int salt = RandomUtils.getInstance().generateValue(1000, 10000);
        request.setApp_id(storeInfo.getAppKey());
        request.setSalt(salt);
        // The access token goes through String.valueOf here, while create and cancel pass it
        // unchanged.
        String sig = getSign(request.getData(), salt, storeInfo.getAppKey(), String.valueOf(storeInfo.getAccessToken()));
        request.setSignature(sig);
        String requestJson = JsonUtils.getInstance().objectToJson(request);
        String queryOrderUrl = storeInfo.getApplicationInfo().getApiUrl() + "/v2/order/query";
        String res = HttpClientEle.postBody(queryOrderUrl, requestJson);
        JSONObject json = JSON.parseObject(res);
        if(json.getInteger("code") == 200){
            json.getJSONObject("data");
            SoDeliveryPO soDelivery = new SoDeliveryPO();
            soDelivery.setSyncFlag(1);
            soDeliveryMapper.update(new U(soDelivery, true).eq("packageCode",dto.getPackageCode()).eq("orderCode",dto.getOrderCode()));
        }else {
            throw OdyExceptionFactory.businessException(json.getString("code"));
        }
    }

    /**
     * Returns the store's auth config, which holds the app key, access token, API URL, store id
     * and name, ext params and auth code, from odtsService; a null response throws with the store
     * id.
     */
    private AuthConfigVO getStoreInfo(String storeId) {
        AuthQueryAuthConfigListResponse storeAuthDTO = odtsService.queryStoreAuthByStoreId("",storeId);
        if(storeAuthDTO==null){
            throw OdyExceptionFactory.businessException("030035", "", storeId);
        }
        return storeAuthDTO.copyTo(AuthConfigVO.class);
    }

    /**
     * 转成饿了么对象
     *
     * @return
     */
    private ElemeCreateOrderRequest.ReceiverInfo convertReceiver(Map<String, Object> map) throws Exception {
        // Address is province, city, area and street joined with no separator; a missing part
        // appears as the text null, as Java string concatenation does.
        ElemeCreateOrderRequest.ReceiverInfo receiverInfo = new ElemeCreateOrderRequest.ReceiverInfo();
        //收货人详细地址
        String address = (String) map.get("good_receiver_province") + (String) map.get("good_receiver_city") + (String) map.get("good_receiver_area") +(String) map.get("good_receiver_address");
        receiverInfo.setReceiver_address(address);
        //收货人姓名
        receiverInfo.setReceiver_name((String) map.get("good_receiver_name"));
        //收货人联系方式
        receiverInfo.setReceiver_primary_phone((String) map.get("good_receiver_mobile"));
        // City is passed as region for the geocode; with no result the receiver is sent without
        // coordinates or position_source.
        JSONObject location = getBaiduMap(address,(String)map.get("good_receiver_city"));
        if(null!=location){
            Map<String, Object> resultMap = JSONObject.toJavaObject(location, Map.class);
            // Coordinates come from the first result's location object, whose lng and lat strings
            // are parsed as BigDecimal.
            JSONObject coordinates = (JSONObject) resultMap.get("location");
            receiverInfo.setReceiver_longitude(new BigDecimal(coordinates.getString("lng")));
            receiverInfo.setReceiver_latitude(new BigDecimal(coordinates.getString("lat")));
            receiverInfo.setPosition_source(2);
        }

        return receiverInfo;

    }

    /**
     * 调用百度地图接口，获取经纬度
     * @param address
     * @return
     */
    private JSONObject getBaiduMap(String address,String goodReceiverCity) throws Exception {
        // Sends query, region, output=json and the ak key as GET parameters to the configured map
        // URL.
        Map<String,Object> params = new HashMap<>();
        params.put("query",address);
        params.put("region",goodReceiverCity);
        params.put("output","json");
        params.put("ak",mapApiKey);
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext(mapApiUrl);
        requestContext.setParameters(params);
        String resultStr = HttpUtils.sendGetRequest(requestContext);
        JSONObject result = JSON.parseObject(resultStr);
        // Only status 0 with at least one entry in results returns the first result; every other
        // reply returns null.
        if(0==result.getInteger("status")){
            JSONArray locations = result.getJSONArray("results");
            if(locations!=null&&locations.size()>0){
                return locations.getJSONObject(0);
            }
        }
        return null;
    }


    /**
     * Collects app_id, access_token, data and salt in that insertion order, kept by LinkedHashMap,
     * and lets OpenSignHelper derive the signature; create, cancel and query all sign through
     * here.
     */
    private String getSign(Object data, int salt, String appKey, String accessToken) {
        Map<String, Object> signFields = new LinkedHashMap<>();
        signFields.put("app_id", appKey);
        signFields.put("access_token", accessToken);
        signFields.put("data", data);
        signFields.put("salt", salt);
        return OpenSignHelper.generateBusinessSign(signFields);
    }

    /**
     * 组装蜂鸟物流下单的transportInfo信息
     *
     * @param storeInfo
     * @return
     */
    private ElemeCreateOrderRequest.TransportInfo getTransportInfo(AuthConfigVO storeInfo) throws Exception {
        //门店信息
        StoreQueryStoreOrgInfoByIdRequest data = new StoreQueryStoreOrgInfoByIdRequest();
        // Store address, contact phone and coordinates are fetched by store id and the company id
        // held in SystemContext.
        data.setStoreId(storeInfo.getStoreId());
        data.setCompanyId(SystemContext.getCompanyId());
        try {
            StoreQueryStoreOrgInfoByIdResponse storeOrgInfoOutDTO = SoaSdk.invoke(data);
            ElemeCreateOrderRequest.TransportInfo transportInfo = new ElemeCreateOrderRequest.TransportInfo();
            transportInfo.setTransport_name(storeInfo.getStoreName());
            JSONObject extParams = JSON.parseObject(storeInfo.getExtParams());
            // The transport name finally sent is chain_store_code from the store's ext params when
            // present, else the store's auth code.
            if (extParams!=null&&extParams.getString("chain_store_code")!=null) {
                transportInfo.setTransport_name(extParams.getString("chain_store_code"));
            } else {
                transportInfo.setTransport_name(storeInfo.getAuthCode());
            }
            transportInfo.setTransport_address(storeOrgInfoOutDTO.getDetailAddress());
            // A null contact mobile is replaced with a fixed number.
            transportInfo.setTransport_tel(storeOrgInfoOutDTO.getContactsMobile()==null?"13000000000":storeOrgInfoOutDTO.getContactsMobile());
            // Blank longitude or latitude is left unset rather than parsed, since new BigDecimal
            // rejects blank text.
            if(StringUtils.isNotBlank(storeOrgInfoOutDTO.getLongitude())){
                transportInfo.setTransport_longitude(new BigDecimal(storeOrgInfoOutDTO.getLongitude()));
            }
            if(StringUtils.isNotBlank(storeOrgInfoOutDTO.getLatitude())){
                transportInfo.setTransport_latitude(new BigDecimal(storeOrgInfoOutDTO.getLatitude()));
            }
            transportInfo.setTransport_remark("");
            transportInfo.setPosition_source(2);
            return transportInfo;
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw OdyExceptionFactory.businessException(e,"030036", e.getCode(), storeInfo.getStoreId());
        }
    }

    /**
     * Requests an access token by GET on apiUrl/get_access_token, signing app id and salt with the
     * app secret through OpenSignHelper.generateSign.
     */
    private String getEleToken(String apiUrl, String appSecret, String appId) {
        String eleToken = "";
        String  url = apiUrl + "/get_access_token";
        // Unlike the business calls, this salt is sent as a string form parameter.
        String salt = String.valueOf(RandomUtils.getInstance().generateValue(1000, 10000));
        String sig = OpenSignHelper.generateSign(appId, salt, appSecret);
        List<BasicNameValuePair> paramsToken = new ArrayList<>();
        paramsToken.add(new BasicNameValuePair("app_id", appId));
        paramsToken.add(new BasicNameValuePair("salt", salt));
        paramsToken.add(new BasicNameValuePair("signature", sig));
        String tokenRes = "";
        try {
            // A failed HTTP call is wrapped in a business exception and nothing is returned.
            tokenRes =  HttpClientEle.get(url, paramsToken);
        } catch (Exception e) {
            throw OdyExceptionFactory.businessException(e,"030037");
        }
        // A reply that cannot be read as TokenResponse is logged, and the method returns the
        // initial empty token.
        try {
            eleToken = JsonUtils.getInstance().readValue(tokenRes, TokenResponse.class).getData().getAccess_token();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LOGGER.error("获取蜂鸟配送token失败:" + e.getMessage(), e);
        }
        return eleToken;
    }

}
