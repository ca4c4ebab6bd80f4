package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.soa.ddjk.query.OrderStatusParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Stand-in for the OMS client of the ddjk health service (e-prescriptions): a Feign client of the
 * service ddjk-health, whose address the settings name.
 */
@FeignClient(name = "ddjk-health")
public interface DdjkHealthService {

    /** Tells the service an e-prescription order's status; code "200" when taken. */
    @PostMapping("/ddjk/health/elecOrder/syncStatus")
    ReturnResult syncElecOrderStatus(@RequestBody OrderStatusParam param);
}
