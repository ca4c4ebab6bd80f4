package com.calvatro.oms.backend.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.model.po.SoPO;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the OMS mdt (门店通) helper: mdt's codes of an order's channel (sysSource), read
 * from the settings mdt.source and mdt.logisticsType (JSON objects of channel to code).
 */
@Component
public class MdtSourceUtil implements EnvironmentAware {

    private static final MdtSourceUtil INSTANCE = new MdtSourceUtil();
    private static Environment environment;

    public static MdtSourceUtil getInstance() {
        return INSTANCE;
    }

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    /** mdt's order source of the channel; "0" for a channel not listed. */
    public String getSourceBySysSource(String sysSource) {
        return code("mdt.source", sysSource, "0");
    }

    /** mdt's logistics platform (1 Meituan, 2 Ele.me bird, 3 the merchant's own) of the order's channel; 3 for a channel not listed. */
    public Integer convertMdtLogisticsType(SoPO so) {
        return Integer.valueOf(code("mdt.logisticsType", so.getSysSource(), "3"));
    }

    private static String code(String setting, String sysSource, String otherwise) {
        JSONObject codes = environment == null ? null : JSON.parseObject(environment.getProperty(setting));
        String code = codes == null || sysSource == null ? null : codes.getString(sysSource);
        return code == null ? otherwise : code;
    }
}
