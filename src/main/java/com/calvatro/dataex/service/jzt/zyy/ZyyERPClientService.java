package com.calvatro.dataex.service.jzt.zyy;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.utils.HttpUtils;

import java.util.List;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Client of the zyy ERP (the prescription back end): the prescriptions of the given ids.
 */
@Service
public class ZyyERPClientService {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Value("${api.zyy.accessID}")
    private String accessID;

    @Value("${api.zyy.accessSecret}")
    private String accessSecret;

    @Value("${api.zyy.prescriptionURL}")
    private String prescriptionURL;

    /**
     * Posts the access id and secret with the prescription ids as JSON and answers the ERP's body
     * as it comes (a DuoDianPrescriptionListResponse).
     */
    public String getPrescriptionInfo(List<String> prescriptionIds) throws Exception {
        JSONObject request = new JSONObject();
        // The credentials travel in the body, not the URL, and the log lines below never include
        // them.
        request.put("accessId", accessID);
        request.put("accessSecret", accessSecret);
        request.put("prescriptionIds", prescriptionIds);
        logger.info("getPrescriptionInfo prescriptionIds:{}", prescriptionIds);
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext(prescriptionURL);
        requestContext.setBody(request.toJSONString());
        // Throws when the ERP cannot be reached; an empty reply gives null, which is returned as
        // it is.
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("getPrescriptionInfo body:{}", body);
        return body;
    }
}
