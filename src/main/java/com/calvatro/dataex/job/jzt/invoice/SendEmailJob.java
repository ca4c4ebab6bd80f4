/*
 * Emails electronic invoice download links to buyers. processWithTx loads invoices by a query on
 * receiver mail, PDF URL and send flag. For each one it builds an HTML body with handleContent,
 * sends it synchronously, then sets isSendMail to 1 and updates only that field. Each invoice is
 * handled in its own try block, so a failed send or update is logged and the loop moves on.
 */
package com.calvatro.dataex.job.jzt.invoice;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.job.BaseJob;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.util.MailSender;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 发送邮件任务
 */
@JobHandler("sendEmailJob")
@Component
public class SendEmailJob extends BaseJob {


    @Autowired
    private SoInvoiceService invoiceService;


    /**
     * Created per instance from the runtime class, so a subclass would log under its own class
     * name.
     */
    protected final Logger LOGGER = LogUtils.getLogger(this.getClass());


    @Override
    public void processWithTx(Long companyId, String param, int modTotal, int modIndex) {
        XxlJobLogger.log("开始执行发送邮件... "+invoiceService);
        List<SoInvoicePO> list=invoiceService.listPO(new Q().notNvl("goodReceiverMail").notNvl("pdfUrl").leftBracket().eq("isSendMail",0).or().nvl("isSendMail").rightBracket());
        XxlJobLogger.log("捕获发票信息... "+CollectionUtils.isEmpty(list));
        if(CollectionUtils.isNotEmpty(list)){
        	for(SoInvoicePO invoice:list){
        		try {
        			String content=handleContent(invoice);
        			MailSender.getInstance().sendMailSync("【示例商城】电子发票查收（订单 ："+invoice.getOrderCode()+"）", content, Lists.newArrayList(invoice.getGoodReceiverMail()));;
        			// Set only after sendMailSync returns; if sending throws, the flag stays
        			// unchanged and this run does not mark the invoice. If the update fails after
        			// a successful send, the flag is not saved either.
        			invoice.setIsSendMail(1);//标记为已发送邮件
        			invoiceService.updateFieldsByIdWithTx(invoice, "isSendMail");
				} catch (Exception e) {
					LOGGER.error("执行发送邮件报错--- ",e);
					 XxlJobLogger.log("执行发送邮件报错...:{}"+e.getMessage(),e);
				}
        		// Placed after the try block, so it runs for sent and failed invoices alike.
        		XxlJobLogger.log("执行发送邮件...:{} ",JSONObject.toJSONString(invoice));
        	}
        }
        
    }

    /**
     * 生成邮件内容信息
     */
    public String handleContent(SoInvoicePO invoice){
    	if (null==invoice) {
			return null;
		}
    	String orderCode=invoice.getOrderCode();//订单号
    	invoice.getInvoiceTitleContent();//发票内容
    	invoice.getTaxpayerIdentificationCode();//纳税人识别号
    	invoice.getInvoiceTitleType();//发票抬头类型
    	
    	StringBuffer content=new StringBuffer();
    	content.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
    	content.append("<html><head><style class=\"fox_global_style\">div.fox_html_content { line-height: 1.5; }p { margin-top: 0px; margin-bottom: 0px; }</style></head>");
    	content.append("<body>");
    	content.append("<p>尊敬的用户您好：</p>");
    	content.append("<p><span>&nbsp;&nbsp; &nbsp; &nbsp; 示例商城已经为您开具订单【</span>");
    	content.append("<span style=\"font-weight:700;\">");
    	content.append(orderCode );
    	content.append("】的电子普通发票,发票数量共计【");
    	int num=0;
		//多个发票地址以英文逗号分隔
    	String pdfUrl=invoice.getPdfUrl();
    	if (StringUtils.isNotBlank(pdfUrl)) {
			// Split on commas, and Java drops trailing empty pieces. For example, "a.pdf,b.pdf,"
			// gives a count of 2 and two links, labelled 第1张 and 第2张.
			String [] pdfUrls=pdfUrl.split(",");
			content.append(pdfUrls.length);
			content.append("】张</span></p>");
			 
	    	content.append("<p><span>您可以</span>");
	    	 for (String url : pdfUrls) {
	    		 content.append("<span>点击</span>");
	    		 // Incremented before the label is built, so link numbering starts at 1.
	    		 num++;
	 	    	content.append("“<a style=\"text-decoration:none;\" href=\"");
	 	    	content.append(url);
	 	    	content.append("\" ><span style=\"color: rgb(51, 153, 255);\">下载第"+num+"张电子发票</span></a>” ");
	 	    	content.append("<span>获取该发票文件;</span></p>");
			}
		}
    	 
    	// These closing paragraphs are added whether or not any PDF URL was present.
    	content.append("<p><span>同时您也可以到示例商城APP中“我的-商品订单”中查看已开具的电子普通发票。</span></p>");
    	content.append("<p><span>电子普通发票是税务机关认可的有效收付款凭证，与纸质发票具有同等法律效力，可用于报销入账、售后维权等。</span></p>");
    	  
    	return content.toString();
    }
}
