/*
 * Re-uploads prescription images for orders found for a given date and saves the new URLs,
 * repeating until the query returns nothing or fails. Each pass loads records through
 * getSoOrderRxVoAndMayi and re-uploads each URL through UploadPrescriptionUtils. When an upload
 * fails, or returns the same URL, that record's createTime becomes midnight of the day before
 * updateTime and is saved on its own. After each pass the whole list's prescriptionUrl is saved in
 * one batch.
 */
package com.calvatro.dataex.service.dataex.impl;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.service.dataex.UpdatePrescriptionUrlService;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.xxl.job.core.log.XxlJobLogger;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class UpdatePrescriptionUrlServiceImpl implements UpdatePrescriptionUrlService {

    private final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoOrderRxService soOrderRxService;

    @Override
    public void updatePrescriptionUrl(String updateTime) {
        List<SoOrderRxVO> list = null;
        // The loop repeats while a pass finds records, so each pass re-runs the query after the
        // previous batch was saved.
        do {
            // Built per pass and kept local, since SimpleDateFormat must not be shared across
            // threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // updateTime must be yyyy-MM-dd; a parse or query failure ends the loop.
                list = soOrderRxService.getSoOrderRxVoAndMayi(simpleDateFormat.parse(updateTime));
            } catch (Exception e) {
                // Clearing the list makes the while condition false, so a query error ends the
                // job.
                list = null;
                logger.info("查询异常, e: {}", e.getMessage());
                XxlJobLogger.log("查询异常, e: {}", e.getMessage());
            }
            if (CollectionUtils.isNotEmpty(list)) {
                logger.info("需要更新处方笺数量: {}, 更新时间: {}", list.size(), updateTime);
                for (SoOrderRxVO soOrderRxVO : list) {
                    try {
                        String preUrl = UploadPrescriptionUtils.uploadPrescription(soOrderRxVO.getPrescriptionUrl());
                        // An unchanged URL means the upload did nothing useful, so it goes down
                        // the failure path.
                        if (Objects.equals(soOrderRxVO.getPrescriptionUrl(), preUrl)) {
                            throw new RuntimeException("相等图片路径");
                        }
                        soOrderRxVO.setPrescriptionUrl(preUrl);
                    } catch (Exception e) {
                        logger.info("e: {}", e.getMessage());
                        logger.info("上传处方笺失败, id: {}, prescriptionUrl: {}", soOrderRxVO.getId(), soOrderRxVO.getPrescriptionUrl());
                        XxlJobLogger.log("上传处方笺失败, id: {}, prescriptionUrl: {}", soOrderRxVO.getId(), soOrderRxVO.getPrescriptionUrl());
                        /** 上传失败时将 createTime 改为 updateTime 的前一天 **/
                        // 字符串转LocalDateTime
                        LocalDateTime dateTime = LocalDateTime.of(Integer.parseInt(updateTime.substring(0, 4)), Integer.parseInt(updateTime.substring(5, 7)), Integer.parseInt(updateTime.substring(8, 10)), 0, 0, 0);
                        // Midnight of the day before updateTime; minusDays carries over month and
                        // year boundaries.
                        LocalDateTime updateDateTime = dateTime.minusDays(1);
                        // Converted with the JVM's default time zone.
                        soOrderRxVO.setCreateTime(Date.from(updateDateTime.atZone(ZoneId.systemDefault()).toInstant()));
                        // Saved right away, separately from the batch below, which writes only
                        // prescriptionUrl.
                        soOrderRxService.updateFieldsByIdWithTx(soOrderRxVO, "createTime");
                    }
                }
                // Failed records are in this batch too; their prescriptionUrl is unchanged, so it
                // is written back as it was.
                soOrderRxService.batchUpdateFieldsByIdWithTx(list, "prescriptionUrl");
                XxlJobLogger.log("已经更新处方笺数量: {}, 更新时间: {}", list.size(), updateTime);
            }
        } while (CollectionUtils.isNotEmpty(list));
    }
}
