/*
 * Cancels a delivery order in the warehouse system and records the cancellation locally.
 * cancelShipmentWithTx loads the delivery order by code and refuses any status other than 2000,
 * 2010 or 2020. It then posts a one-element list holding refCode and warehouseCode to the cancel
 * endpoint. When the response code is the String "0", it moves the delivery order to status 9000
 * and, if asked, returns each line's undelivered quantity to its sales order line. Any other
 * response throws with the remote message.
 */
package com.calvatro.dataex.service.wms.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.ImmutableList;
import com.calvatro.dataex.common.service.CommonRestService;
import com.calvatro.dataex.service.wms.ShipmentService;
import com.calvatro.dataex.utils.wms.WmsUrlHelper;
import com.calvatro.oms.backend.order.enums.OrderCodeEnum;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.model.vo.DoItemVO;
import com.calvatro.oms.backend.order.model.vo.DoVO;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.exception.I18nException;
import com.calvatro.project.support.base.db.Q;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ShipmentServiceImpl implements ShipmentService {
    protected Logger logger = LoggerFactory.getLogger(ShipmentServiceImpl.class);
    @Resource
    private DoItemService doItemService;
    @Resource
    private SoItemService soItemService;
    @Resource
    private StateMachineService stateMachineService;
    @Resource
    private CommonRestService commonRestService ;
    @Resource
    private DoService doService;
    @Resource
    private DoMapper doMapper;
    /**
     * These are the configured warehouse credentials and base address, and the endpoint path is
     * appended to wmsDomain by plain concatenation.
     */
    @Value("${wms.appId}")
    private String appId;
    @Value("${wms.appSecret}")
    private String appSecret;
    @Value("${wms.domain}")
    private String wmsDomain;

    @Override
    public boolean cancelShipmentWithTx(String doCode, String warehouseCode, boolean needUpdateSoItem) throws Exception {
        // These checks run locally before any remote call, so a missing delivery order or one in
        // another status never reaches the warehouse.
        DoVO exist = doService.getByDoCode(doCode);
        if (exist == null) {
            throw new I18nException(OrderCodeEnum.DO_CODE_IS_NOT_EXIST);
        }
        Integer status = exist.getStatus();
        // 仅状态为2000、2010、2020的包裹可以取消
        if (status == null || !(status.intValue() == 2000 || status.intValue() == 2010
            || status.intValue() == 2020)) {
            throw new I18nException(OrderCodeEnum.DO_STATUS_IS_CHANGED);
        }
        // Plain concatenation means wms.domain has to supply the trailing separator.
        String baseUrl=wmsDomain+"owms-apilayer-api/api/bizData/cancelShipment.do";
        Map<String,Object> params = new HashMap<>();
        params.put("refCode",doCode);
        params.put("warehouseCode",warehouseCode);
        // The endpoint takes a list of cancel requests, and this call always sends exactly one.
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(params);
        // WmsUrlHelper builds the final URL from appId and appSecret, and only the URL and appId
        // are logged.
        String url = WmsUrlHelper.getUrlWithParam(baseUrl, appId, appSecret);
        logger.debug("调用wms取消交货单请求链接为:{},appId为:{}", JsonUtils.objectToJsonString(url), appId);
        String result = commonRestService.postForObject(url, list, String.class, 0L);
        logger.debug("调用wms取消交货单返回结果为:{}", JsonUtils.objectToJsonString(result));
        // A non-JSON response makes the parse throw before any local state changes; an empty one
        // is a failure without a message.
        Map<String,Object> output = ObjectUtils.defaultIfNull(JSON.parseObject(result, new TypeReference<Map<String,Object>>(){}), new HashMap<>());
        // Success requires the code value to equal the String "0". The local updates below run
        // only after the warehouse has accepted the cancel.
        if (output.containsKey("code") && output.get("code").equals("0")){
            // Status 9000 is written for this delivery order code before any sales order lines are
            // adjusted.
            stateMachineService.updateDoByFieldWithTx("doCode", ImmutableList.of(doCode), 9000, null);
            if(needUpdateSoItem){
                // Only soItemId and undeliveredNum are read from each line, and each pair goes to
                // changeUnDoNumWithTx in a separate call. When needUpdateSoItem is false, the
                // sales lines keep their current counts.
                List<DoItemVO> items = doItemService.list(new Q("soItemId", "undeliveredNum").eq("doCode", doCode));
                for (DoItemVO vo : items) {
                    soItemService.changeUnDoNumWithTx(vo.getSoItemId(), vo.getUndeliveredNum());
                }
            }
            return true;
        }else{
            logger.error("调用wms取消交货单接口返回取消失败,失败原因为{}",output.get("message"));
            // A failure response without "message" gives the response itself as the reason.
            throw new I18nException(String.valueOf(output.getOrDefault("message", result)));
        }
    }
}
