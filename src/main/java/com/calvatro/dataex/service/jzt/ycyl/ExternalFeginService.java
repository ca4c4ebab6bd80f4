/*
 * Declares a Spring Cloud OpenFeign client for the net-hospital service. It posts a
 * remote-medicine prescription request as a JSON body and reads the reply as an
 * ExternalResultModel.
 */
package com.calvatro.dataex.service.jzt.ycyl;

import com.calvatro.dataex.model.jzt.ycyl.EInterviewDTO;
import com.calvatro.dataex.model.jzt.ycyl.ExternalResultModel;
import com.calvatro.dataex.service.jzt.ycyl.impl.ExternalFeginServiceImpl;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * When Feign fallbacks are enabled, a failed call is answered by the ExternalFeginServiceImpl bean
 * instead of reaching the caller as an exception.
 */
@FeignClient(value = "net-hospital", fallback = ExternalFeginServiceImpl.class)
public interface ExternalFeginService {

    /**
     * 远程医疗处方申请请求
     * @param eInterviewDTO
     * @return
     */
    @RequestMapping(value = "/api/external/interview", consumes = "application/json", method = RequestMethod.POST)
    ExternalResultModel interview(@RequestBody EInterviewDTO eInterviewDTO);
}
