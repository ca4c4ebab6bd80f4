/*
 * Builds an OrderStatusParam from the map's orderCode and prescriptionId, always with the PAYED
 * status code, and sends it through ddjkHealthService.syncElecOrderStatus. The prescription id
 * goes into either the oid or the nid slot, depending on how many hyphens it has. A reply whose
 * trimmed code is not "200", including a null reply or a null code, becomes a RuntimeException so
 * the calling job fails.
 */
package com.calvatro.dataex.service.elec.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.service.elec.ElecOrderService;
import com.calvatro.oms.backend.order.enums.ElecOrderStatusEnum;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkHealthService;
import com.calvatro.oms.backend.order.soa.ddjk.query.OrderStatusParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ElecOrderServiceImpl implements ElecOrderService {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private DdjkHealthService ddjkHealthService;

    @Override
    public void orderStatusPush(Map<String, String> map) {
        String orderCode = map.get("orderCode");
        String prescriptionId = map.get("prescriptionId");
        String rxOrderCode = map.get("rxOrderCode");
        String oid = "";
        String nid = "";
        // countMatches returns 0 for a null id, so a missing prescriptionId ends up in oid as
        // null. Exactly two hyphens selects nid: "a-b-c" gives nid "a-b-c" and oid ""; "a-b" or
        // "a-b-c-d" fills oid and leaves nid "".
        int countMatches = StringUtils.countMatches(prescriptionId, "-");
        if (countMatches == 2) {
            nid = prescriptionId;
        } else {
            oid = prescriptionId;
        }
        OrderStatusParam orderStatusParam = new OrderStatusParam(orderCode, oid, nid, ElecOrderStatusEnum.PAYED.getCode());
        XxlJobLogger.log("syncElecOrderStatus start...orderStatusParam:{}", JSONObject.toJSONString(orderStatusParam));
        logger.info("syncElecOrderStatus start...orderStatusParam:{}", JSONObject.toJSONString(orderStatusParam));
        ReturnResult result = ddjkHealthService.syncElecOrderStatus(orderStatusParam);
        XxlJobLogger.log("syncElecOrderStatus end...{}", JSONObject.toJSONString(result));
        logger.info("syncElecOrderStatus end...{}", JSONObject.toJSONString(result));
        // The success branch does nothing. Only a failure acts, writing to the job log and
        // throwing.
        if (null != result && null != result.getCode() && "200".equals(result.getCode().trim())) {
        } else {
            XxlJobLogger.log("推送电子处方单状态失败, 调用多点接口失败");
            throw new RuntimeException("推送电子处方单状态失败, 调用多点接口失败");
        }

    }
}
