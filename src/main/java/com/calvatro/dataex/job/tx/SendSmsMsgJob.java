/*
 * Sends two kinds of reminder SMS on each run, first for orders created but still unpaid, then for
 * offline self-pickup orders in the 2 to 6 hour window named in the log text. Neither call reads
 * the company id, the parameter or the shard arguments.
 */
package com.calvatro.dataex.job.tx;

import com.calvatro.dataex.service.tx.SendTXSmsService;
import com.calvatro.project.support.saas.job.XxlJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@JobHandler("SendSmsMsgJob")
public class SendSmsMsgJob extends XxlJobHandler<String> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private SendTXSmsService sendTXSmsService;

    @Override
    protected void doExecuteOnCompanyId(Long companyId, String param,int modTotal,int modIndex) throws Exception {
        //发送未支付提醒短信
        logger.info("泰心模块订单成功创建提醒支付短信begin");
        // An exception here propagates out of the method, so the self-pickup reminders are skipped
        // for that run.
        sendTXSmsService.statisticsUnPaidOrderAndSendSmsService();
        logger.info("泰心模块订单成功创建提醒支付短信end");
        logger.info("泰心模块线下自提2-6小时提醒短信begin");
        sendTXSmsService.statisticsSelfPickOrderAndSendSmsService();
        logger.info("泰心模块线下自提2-6小时提醒短信end");
    }


    @Override
    protected String parseParam(String param) {
        return null;
    }
}
