/*
 * Serves as the declared fallback of the prescription-center Feign client: when a save or update
 * call cannot be completed, each method logs an error and returns a failure Result.
 */
package com.calvatro.dataex.service.jzt.cfzx.impl;

import com.calvatro.dataex.service.jzt.cfzx.CfzxFeginService;
import com.calvatro.dataex.service.jzt.cfzx.dto.Result;
import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @description:处方中心服务实现
 */
@Service
public class CfzxFeginServiceImpl implements CfzxFeginService {

    private static final Logger logger = LoggerFactory.getLogger(CfzxFeginServiceImpl.class);

    @Override
    public Result savePrescription(PrescriptionCenter prescriptionCenter) {
        logger.error("上传处方单到处方中心失败");
        // The prescription argument is ignored here, so the failure message names only the
        // operation and never identifies which prescription failed.
        return Result.failure("savePrescription 请求失败，被熔断！");
    }

    /**
     * 更新处方单
     */
    @Override
    public Result updatePrescription(PrescriptionCenter prescriptionCenter) {
        logger.error("上传处方单到处方中心更新失败");
        return Result.failure("updatePrescription 请求失败，被熔断！");
    }
}
