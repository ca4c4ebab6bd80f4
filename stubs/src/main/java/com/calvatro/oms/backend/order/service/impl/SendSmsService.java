package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.model.po.SoPO;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the OMS text message service: the reminder of a type (setting sms.tx.remind.TYPE,
 * {0} the order code) goes to the order's self-picker, else its buyer, through the SMS gateway
 * (setting sms.url), which answers code "0" when it took the text.
 */
@Service
public class SendSmsService {

    private final Environment environment;
    private final RestTemplate restTemplate = new RestTemplate();

    public SendSmsService(Environment environment) {
        this.environment = environment;
    }

    public void sendTxUserRemindMessage(SoPO so, String type) {
        String template = environment.getRequiredProperty("sms.tx.remind." + type);
        JSONObject text = new JSONObject(true);
        text.put("mobile", StringUtils.defaultIfBlank(so.getSelfPickerMobile(), so.getUserMobile()));
        text.put("content", MessageFormat.format(template, so.getOrderCode()));
        JSONObject answer = JSON.parseObject(restTemplate.postForObject(environment.getRequiredProperty("sms.url"), text, String.class));
        if (!"0".equals(answer.getString("code"))) {
            throw new IllegalStateException("text to " + text.getString("mobile") + " refused: " + answer.getString("message"));
        }
    }
}
