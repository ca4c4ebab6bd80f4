/*
 * Cancels an order's outbound request at the warehouse for an after-sales return and reports the
 * outcome. canCelOrder first needs checkData to pass: an item from an inner supplier and a status
 * not beyond TO_DELIVERY. It then reads the outSendCode through getOutSendCode and sends a cancel
 * request. It writes a result description into the return's serviceDesc through
 * updateSoReturnWithTx. On success or failure, but not while the cancel is pending, it sends an MQ
 * message with the return id and the result code.
 */
package com.calvatro.dataex.service.jd.impl;

import com.google.common.collect.Maps;
import com.jd.open.api.sdk.domain.ECLP.EclpOpenService.response.cancelOrder.CancelResult;
import com.jd.open.api.sdk.request.ECLP.EclpOrderCancelOrderRequest;
import com.jd.open.api.sdk.response.ECLP.EclpOrderCancelOrderResponse;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.mq.jd.JdSendMqMsg;
import com.calvatro.dataex.service.jd.EclpOrderCancelService;
import com.calvatro.dataex.service.jd.JdClientService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.support.base.db.Q;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service(value = "eclpOrderService")
public class EclpOrderCancelServiceImpl implements EclpOrderCancelService {

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EclpOrderCancelServiceImpl.class);

    @Resource
    private JdClientService jdClientService;

    @Resource
    SoItemService soItemService;

    @Resource
    SoService  soService;

    @Resource
    SoReturnService soReturnService;

    @Override
    public void canCelOrder(String orderCode,Long returnId) {
        LOGGER.info(String.format("ECLP出库单取消开始，订单号: %s,售后单Id: %s",orderCode,returnId));
        EclpOrderCancelOrderRequest request = new EclpOrderCancelOrderRequest();

        if(checkData(orderCode)){
            String  outSendCode = this.getOutSendCode(orderCode);
            if(outSendCode == null){
                LOGGER.info("ECLP出库单取消未获取到外部出库单号,订单号为:{}",orderCode);
                return ;
            }
            request.setEclpSoNo(outSendCode);
            EclpOrderCancelOrderResponse response = jdClientService.execute(request);
            CancelResult cancelResult = response.getCancelorderResult();
            String  cancelResultDesc = "";
            boolean needSendMq = false;
            // There are three outcomes: SUCCESS and any unknown code both send a message, while
            // WAITING only records "in progress" and sends nothing.
            if(Objects.equals(Constants.SUCCESS,cancelResult.getCode())){
                cancelResultDesc = "京东仓出货单取消成功";
                needSendMq = true;
            }else if(Objects.equals(Constants.WAITING,cancelResult.getCode())){
                cancelResultDesc = "京东仓出货单取消中";
            }else {
                cancelResultDesc = "京东仓出货单取消失败:" + cancelResult.getMsg();
                needSendMq = true;
            }

            SoReturnPO soReturnPO = new SoReturnPO();
            soReturnPO.setId(returnId);
            soReturnPO.setServiceDesc(cancelResultDesc);
            // The description is written before the message is sent, so a send failure, rethrown
            // as business exception 030047, comes after this update.
            updateSoReturnWithTx(soReturnPO);

            try {
                if(needSendMq){
                    Map<String,Object> map= Maps.newHashMap();
                    map.put("id",returnId);
                    // The raw result code is carried so the receiver can tell a successful cancel
                    // from a failed one.
                    map.put("code",cancelResult.getCode());
                    JdSendMqMsg.sendMqForJdc(map);
                }
            } catch (SendFailedException e) {
                throw OdyExceptionFactory.businessException(e, "030047");
            }


        }
    }


   @Override
   public boolean checkData(String orderCode){
       boolean isInnerSupplier = true;
       boolean isUnDelivery = true;

       // Only the isInnerSupplier and orderCode columns are selected, which is enough for the
       // supplier check.
       List<SoItemVO> itemVOList  = soItemService.list(new Q("isInnerSupplier","orderCode").eq("orderCode",orderCode));
       SoItemVO itemVO = itemVOList.stream().filter(x->Constants.YES.equals(x.getIsInnerSupplier())).findFirst().orElse(null);
       if(itemVO == null){
           isInnerSupplier = false;
       }

       SoVO soVO = soService.get(new Q("orderStatus").eq("orderCode",orderCode));

      // Status codes are compared numerically, so any code above TO_DELIVERY counts as already
      // delivered. The order must exist for this call.
      if(OrderStatus.TO_DELIVERY.code < soVO.getOrderStatus()){
          isUnDelivery = false;
      }

      return isInnerSupplier && isUnDelivery;
   }

   @Override
   public String getOutSendCode(String orderCode){
       // Fetches only outSendCode and maps a missing order or an empty code to null.
       SoVO so = soService.get(new Q("outSendCode").eq("orderCode",orderCode));
       if(so == null || StringUtils.isEmpty(so.getOutSendCode())) {
           return null;
       }
       return so.getOutSendCode();
   }

   @Override
   public void updateSoReturnWithTx(SoReturnPO soReturnPO){
       // Only the serviceDesc column of the return with the given id is updated; other fields of
       // the PO are ignored.
       soReturnService.updateFieldsByIdWithTx(soReturnPO,"serviceDesc");
   }
}
