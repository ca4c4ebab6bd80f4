/*
 * Reports picking completion to a remote service through SoaSdk for orders of one source channel,
 * then records the outcome locally. Each run loads orders whose sysSource equals the job parameter
 * and whose status is to-deliver or delivered, filtered by a time eight minutes before now. It
 * then sends one OrderPickingCompletedRequest per order. A response with status 0 and code "0"
 * sets the order's picking status through SoService, while a failed response or an exception adds
 * an error record through SoErrorService. Each order is handled on its own, so one failure does
 * not stop the loop.
 */
package com.calvatro.dataex.job.jzt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.BaseJob;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoService;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.odts.request.OrderPickingCompletedRequest;
import ody.soa.odts.response.PopResponse;

import org.springframework.stereotype.Service;

/**
 * 同步拣货状态
 */
@JobHandler(value = "orderPickingMessageJob")
@Service("orderPickingMessageJob")
public class OrderPickingMessageJob extends BaseJob {

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private SoService soService;

    /**
     * Left empty; all the work runs in doExecuteOnCompanyId.
     */
    @Override
    protected void processWithTx(Long companyId, String param, int modTotal, int modIndex) {

    }

    @Override
    protected void doExecuteOnCompanyId(Long companyId, String param, int modTotal, int modIndex) throws Exception {
        XxlJobLogger.log("orderPickingMessageJob,companyId:{},param:{}", companyId, param);
        // Both TO_DELIVERY and DELIVERED orders are queried, so an order that has already shipped
        // can still be reported.
        List<Integer> orderStatus = new ArrayList<>();
        orderStatus.add(OrderStatus.TO_DELIVERY.getCode());
        orderStatus.add(OrderStatus.DELIVERED.getCode());
        XxlJobLogger.log("orderStatus:{}", orderStatus.toString());
        // 单位：分钟
        Calendar now = Calendar.getInstance();
        // The cutoff is eight minutes before the run time, e.g. a run at 10:20 passes 10:12 as
        // orderCreateTime.
        now.add(Calendar.MINUTE, -8);
        Date orderCreateTime = now.getTime();
        XxlJobLogger.log("orderCreateTime:{}", orderCreateTime);
        // param is used as the sysSource filter, so the job needs a channel code as its parameter.
        // companyId, modTotal and modIndex are not passed to the query.
        List<SoPO> list = soMapper.getSoPoBySysSourceAndOrderStatusAndOrderCreateTime(param, orderStatus,orderCreateTime);
        XxlJobLogger.log("list.size:{}",list.size());
        for (SoPO soPO : list){
            OrderPickingCompletedRequest pickingCompletedRequest = new OrderPickingCompletedRequest();
            pickingCompletedRequest.setOrderCode(soPO.getOrderCode());
            pickingCompletedRequest.setChannelCode(soPO.getSysSource());
            pickingCompletedRequest.setPlatformOrderId(soPO.getOutOrderCode());
            // Objects.toString with a null default keeps a missing storeId as null instead of the
            // text "null".
            pickingCompletedRequest.setMerchantShopId(Objects.toString(soPO.getStoreId(), null));
            try {
                PopResponse popResponse = SoaSdk.invoke(pickingCompletedRequest);
                logger.info("订单" + soPO.getOrderCode()+"拣货状态同步odts，返回值为:"+JSON.toJSONString(popResponse));
                // A null response writes no error record and leaves picking status unchanged, so
                // the order can be sent again on a later run while it still matches the query.
                if (Objects.isNull(popResponse)) {
                    logger.info("订单" + soPO.getOrderCode()+"拣货状态同步odts返回为空");
                    XxlJobLogger.log("soPO.getOrderCode:{}，拣货状态同步odts返回为空", soPO.getOrderCode(), popResponse);
                    continue;
                }
                Integer statusPop = popResponse.getStatus();
                String codePop = popResponse.getCode();
                // Success requires both status 0 and code "0"; any other answer is logged with an
                // error record.
                if (Objects.isNull(statusPop) || Objects.isNull(codePop) || !Objects.equals(codePop, "0") || !Objects.equals(statusPop, 0)) {
                    logger.info("订单" + soPO.getOrderCode()+"拣货状态同步odts返回失败,原因为"+ popResponse);
                    XxlJobLogger.log("soPO.getOrderCode:{}，拣货状态同步odts返回失败:{}", soPO.getOrderCode(), popResponse);
                    soErrorService.addSoErrorData(soPO.getOrderCode(), null, "拣货-拣货状态同步odts失败");
                }else {
                    if (null != popResponse && null != popResponse.getStatus() && Objects.equals(0, popResponse.getStatus())
                            && null != popResponse.getCode() && Objects.equals("0", popResponse.getCode())){
                        SoPO updateSoPo = new SoPO();
                        updateSoPo.setOrderCode(soPO.getOrderCode());
                        updateSoPo.setPickingStatus(OrderDict.ORDER_PICKING_STATUS_1);
                        updateSoPo.setUpdateTime(new Date());
                        // 更新拣货状态
                        soService.updateFieldsWithTx(updateSoPo,"orderCode","pickingStatus","updateTime");
                        logger.info("订单" + soPO.getOrderCode()+"拣货状态同步odts成功");
                        XxlJobLogger.log("soPO.getOrderCode:{}，拣货状态同步odts成功", soPO.getOrderCode());
                    }else {
                        soErrorService.addSoErrorData(soPO.getOrderCode(), null, "拣货-拣货状态同步odts失败");
                        XxlJobLogger.log("soPO.getOrderCode:{}，拣货状态同步odts失败", soPO.getOrderCode());
                    }
                }
            }catch (Exception e){
                // Catches failures of both the remote call and the local update, records an error
                // for this order, then moves on to the next order.
                e.printStackTrace();
                soErrorService.addSoErrorData(soPO.getOrderCode(), null,"拣货状态同步odts成功，更新中台订单拣货状态异常,异常信息为：" + e);
                logger.error(soPO.getOrderCode()+"拣货状态同步odts成功，更新中台订单拣货状态异常,异常信息为：", e);
                XxlJobLogger.log("soPO.getOrderCode:{}，拣货状态同步odts返回异常:{}", soPO.getOrderCode(), e.getMessage());
            }
        }
    }
}
