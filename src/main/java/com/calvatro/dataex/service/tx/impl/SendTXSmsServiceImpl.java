/*
 * Finds orders of channel code 210022 through SoMapper queries and passes each one to
 * SendSmsService.sendTxUserRemindMessage with a message-type flag. The first method runs one query
 * and sends flag "1". The second runs two separate queries and sends flag "3" for the first list
 * and "5" for the second. Each list size is logged before sending, with a null result logged as 0.
 * The class holds no state beyond its injected collaborators.
 */
package com.calvatro.dataex.service.tx.impl;

import com.calvatro.dataex.service.tx.SendTXSmsService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.impl.SendSmsService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SendTXSmsServiceImpl implements SendTXSmsService {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private SoMapper soMapper;

    @Resource
    private SendSmsService sendSmsService;

    @Override
    public void statisticsUnPaidOrderAndSendSmsService() {
        List<SoPO> unPaidSoList = soMapper.listSoByCreateTimeAndPaymentStatus(InitializedSoConstant.CHANNEL_CODE_210022);
        logger.info("泰心渠道(210022)订单创建成功需要支付的短信发送条数为"+(null==unPaidSoList?0:unPaidSoList.size()));
        // A null or empty result sends nothing, and the log line above has already recorded 0.
        if(CollectionUtils.isNotEmpty(unPaidSoList)){
            // Orders are sent one at a time, so an exception from one send stops the rest of the
            // list.
            unPaidSoList.stream().forEach(soPO -> sendSmsService.sendTxUserRemindMessage(soPO,"1"));
        }
    }

    @Override
    public void statisticsSelfPickOrderAndSendSmsService() {
        List<SoPO> selfPickSoList = soMapper.listSelfPickSoByCreateTimeAndPaymentStatus(InitializedSoConstant.CHANNEL_CODE_210022);
        logger.info("泰心渠道(210022)订单到店自提2或6小时提醒短信发送条数为"+(null==selfPickSoList?0:selfPickSoList.size()));
        if(CollectionUtils.isNotEmpty(selfPickSoList)){
            selfPickSoList.stream().forEach(soPO -> sendSmsService.sendTxUserRemindMessage(soPO,"3"));
        }
        // This query runs even when the first returned nothing, so an order that appears in both
        // lists gets both flag "3" and flag "5".
        List<SoPO> selfPickSoListSixHours = soMapper.listSelfPickSoByCreateTimeSixAndPaymentStatus(InitializedSoConstant.CHANNEL_CODE_210022);
        logger.info("泰心渠道(210022)订单到店自提6小时提醒短信发送条数为"+(null==selfPickSoListSixHours?0:selfPickSoListSixHours.size()));
        if(CollectionUtils.isNotEmpty(selfPickSoListSixHours)){
            selfPickSoListSixHours.stream().forEach(soPO -> sendSmsService.sendTxUserRemindMessage(soPO,"5"));
        }

    }
}
