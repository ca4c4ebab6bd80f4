package com.calvatro.dataex.service.jzt.cfzx;

import com.calvatro.dataex.service.jzt.cfzx.dto.Result;
import com.calvatro.dataex.service.jzt.cfzx.impl.CfzxFeginServiceImpl;
import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * @description:上传处方服务
 */
@Api(description="处方中心处方服务接口")
@FeignClient(
        value = "prescriptionCenter"
        , fallback = CfzxFeginServiceImpl.class)
public interface CfzxFeginService {

    /**
     * 上传处方单
     */
    @ApiOperation(value = "上传处方单信息", notes = "上传处方单信息")
    @PostMapping(
            value = "/prescriptionCenter/savePrescription")
    Result savePrescription(PrescriptionCenter prescriptionCenter);

    /**
     * 更新处方单
     */
    @ApiOperation(value = "更新处方单信息", notes = "更新处方单信息")
    @PostMapping(
            value = "/prescriptionCenter/updatePrescription")
    Result updatePrescription(PrescriptionCenter prescriptionCenter);
}
