/*
 * Consumes node-time update messages and copies a package's collection, delivery and sign times
 * onto its stored row. afterPropertiesSet builds the consumer, attaches the listener and starts
 * it, and destroy closes it, so the subscription lasts as long as the Spring bean. A message is
 * skipped when the "eclpSwitch" switch is off or its content is blank. Otherwise the content is
 * read as a SoPackagePO, whose orderCode and packageCode pick the target row. A matching reissue
 * row takes the update in place of the main package table, and any failure is logged and not
 * rethrown.
 */
package com.calvatro.dataex.mq.jd;

import com.calvatro.dataex.mq.common.ConsumerUtil;
import com.calvatro.dataex.mq.common.MqConsumerTopicEnum;
import com.calvatro.dataex.mq.common.MqProduceTopicEnum;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.MessageListener;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageReissueMapper;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.switcher.Switcher;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * 消费配送节点时间更新消息，更新包裹表（或补发包裹表）的揽收、送达、签收时间
 *
 */
@Component
public class DeliveryNodeTimeUpdateMqConsumer implements InitializingBean, DisposableBean {

    /**
     * Created and started in afterPropertiesSet, and closed in destroy.
     */
    private Consumer consumer;

    private final Logger logger = LoggerFactory.getLogger(DeliveryNodeTimeUpdateMqConsumer.class);

    /**
     * Written as updateUserid on every row this consumer updates, in either table.
     */
    public static final Long SYSTEM_USER_ID = -1L;


    @Resource
    private Switcher switcher;
    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SoPackageReissueMapper soPackageReissueMapper;

    @Override
    public void afterPropertiesSet() {
        consumer = ConsumerUtil.getConsumer(MqProduceTopicEnum.OMS_TO_DATAEX_NODE_TIME_UPDATE, MqConsumerTopicEnum.OMS_TO_DATAEX_NODE_TIME_UPDATE);
        consumer.setListener(new MessageListener() {
            @Override
            public void onMessage(Message message) {
                if (!switcher.getBoolean("eclpSwitch")) {
                    return;
                }
                if (StringUtils.isBlank(message.getContent())) {
                    return;
                }
                if (logger.isInfoEnabled()) {
                    logger.info("包裹表更新揽收，送达，签收时间消费开始 : " + JsonUtils.objectToJsonString(message.getContent()));
                }

                // Declared before the try so the catch can log them; they stay null when the
                // content fails to parse.
                String orderCode = null;
                String packageCode = null;
                try {
                    SoPackagePO soPackage = message.transferContentToBean(SoPackagePO.class);
                    orderCode = soPackage.getOrderCode();
                    packageCode = soPackage.getPackageCode();
                    //如果是补发包裹则更新补发包裹表
                    SoPackageReissuePO soPackageReissue = soPackageReissueMapper.get(new Q().eq("orderCode",orderCode).eq("packageCode",packageCode));
                    // Both keys must match a reissue row; when one exists, only the reissue table
                    // is updated and the main package row keeps its old times.
                    if (Objects.nonNull(soPackageReissue)) {
                        int updateStatus = soPackageReissueMapper.updateField(new UpdateFieldParam("updateTime",new Date())
                                .update("updateUserid",SYSTEM_USER_ID)
                                .update("deliveryTime",soPackage.getDeliveryTime())
                                .update("collectionTime",soPackage.getCollectionTime())
                                .update("signTime",soPackage.getSignTime())
                                .eq("orderCode", orderCode).eq("packageCode",packageCode));
                        // Success means exactly one row changed; a count of 0 or more than 1 is
                        // only logged as failure, and nothing is retried.
                        logger.info("更新补发包裹表揽收，送达，签收时间{}，订单：{}",updateStatus==1?"成功":"失败",orderCode);
                    } else {
                        // Reached when no reissue row matched; the same five fields are set,
                        // filtered by the same orderCode and packageCode pair.
                        int updateStatus = soPackageMapper.updateField(new UpdateFieldParam("updateTime",new Date())
                                .update("updateUserid",SYSTEM_USER_ID)
                                .update("deliveryTime",soPackage.getDeliveryTime())
                                .update("collectionTime",soPackage.getCollectionTime())
                                .update("signTime",soPackage.getSignTime())
                                .eq("orderCode", orderCode).eq("packageCode",packageCode));
                        logger.info("更新包裹表揽收，送达，签收时间{}，订单：{}",updateStatus==1?"成功":"失败",orderCode);
                    }
                } catch (Exception e) {
                    // Parse and database errors are recorded twice, once through the exception
                    // factory and once through the logger with both codes, and they do not
                    // propagate out of onMessage.
                    OdyExceptionFactory.log(e);
                    logger.error("订单号：{}，包裹号：{}，包裹表更新揽收，送达，签收时间消费失败", orderCode, packageCode, e);
                }
            }
        });
        // The listener is attached before start, so the consumer begins with its handler in place.
        consumer.start();
    }

    @Override
    public void destroy() {
        consumer.close();
    }

}
