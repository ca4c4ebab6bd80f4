package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.service.jzt.cfzx.CfzxFeginService;
import com.calvatro.dataex.service.jzt.cfzx.dto.Result;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.common.enums.PrescParseResultEnum;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.PrescriptionParseService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.data.task.DataTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS parse of the platforms' prescription files (see PrescriptionParseService).
 */
@Service
public class PrescriptionParseServiceImpl implements PrescriptionParseService {

    @Resource
    private SoService soService;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    @Resource
    private CfzxFeginService cfzxFeginService;

    /** Where the result sheets go. */
    @Value("${prescription.parse.resultDir}")
    private String resultDir;

    @Override
    public List<JSONObject> doPicLogic(String channelCode, List<JSONObject> buData, int importType) {
        List<JSONObject> results = new ArrayList<>();
        for (JSONObject bu : buData == null ? Collections.<JSONObject>emptyList() : buData) {
            String fileName = bu.getString("fileName");
            String[] numbers = StringUtils.substringBeforeLast(fileName, ".").split("_");
            String thirdPrescriptionNo = numbers.length > 1 ? numbers[1] : null;
            SoVO so = soService.list(new EQ(SoVO.class).eq("sysSource", channelCode).eq("outOrderCode", numbers[0]))
                    .stream().findFirst().orElse(null);
            PrescParseResultEnum outcome = PrescParseResultEnum.PRESCPARSERESULT_ORDERNOTFOUND;
            Result result = null;
            if (so != null) {
                try {
                    result = invokeCfzx(channelCode, (byte[]) bu.get("bytes"), so.getOrderCode(), "0", thirdPrescriptionNo);
                } catch (RuntimeException e) {
                    result = Result.failure(e.getMessage());
                }
                outcome = Objects.equals(result.getCode(), 200) ? PrescParseResultEnum.PRESCPARSERESULT_SUCC
                        : PrescParseResultEnum.PRESCPARSERESULT_UPLOADCFZXERROR;
            }
            results.add(getDealResult(fileName, numbers[0], so == null ? "" : so.getOrderCode(), bu.getString("storeName"),
                    bu.getString("date"), "pic", outcome, result, so, importType));
        }
        return results;
    }

    @Override
    public Result invokeCfzx(String channelCode, byte[] picture, String orderCode, String prescriptionType, String thirdPrescriptionNo) {
        PrescriptionCenter prescription = new PrescriptionCenter();
        prescription.setOrderCode(orderCode);
        prescription.setChannelCode(channelCode);
        prescription.setPrescriptionType(prescriptionType);
        prescription.setThirdPrescriptionNo(thirdPrescriptionNo);
        prescription.setPrescriptionNo(thirdPrescriptionNo);
        prescription.setPrescriptionImage(picture == null ? null : Base64.getEncoder().encodeToString(picture));
        Result result = cfzxFeginService.savePrescription(prescription);
        if (result != null && Objects.equals(result.getCode(), 200)) {
            String claimNo = JSON.parseObject(JSON.toJSONString(result.getData())).getString("jztClaimNo");
            if (soOrderRxMapper.count(new Q().eq("orderCode", orderCode).eq("isDeleted", 0)) == 0) {
                SoOrderRxPO rx = new SoOrderRxPO();
                rx.setOrderCode(orderCode);
                rx.setPrescriptionId(claimNo);
                rx.setPushCfzxStatus(1);
                soOrderRxMapper.add(new InsertParam(rx));
            } else {
                soOrderRxMapper.updateField(new UF("prescriptionId", claimNo, "pushCfzxStatus", 1).eq("orderCode", orderCode).eq("isDeleted", 0));
            }
        }
        return result;
    }

    @Override
    public JSONObject getDealResult(String fileName, String platformOrderNumber, String orderCode, String storeName, String date,
                                    String fileType, PrescParseResultEnum prescParseResultEnum, Result result, SoVO soVO, int importType) {
        JSONObject deal = new JSONObject(true);
        deal.put("fileName", fileName);
        deal.put("platformOrderNumber", platformOrderNumber);
        deal.put("orderCode", orderCode);
        deal.put("storeName", storeName);
        deal.put("date", date);
        deal.put("fileType", fileType);
        deal.put("prescParseResultEnum", prescParseResultEnum);
        deal.put("resultDesc", prescParseResultEnum.getDesc());
        deal.put("channelCode", soVO == null ? null : soVO.getSysSource());
        deal.put("result", result == null ? null : JSON.toJSONString(result));
        deal.put("importType", importType);
        return deal;
    }

    @Override
    public List<JSONObject> updateSoOrderRx(List<JSONObject> dealResults) {
        List<String> orderCodes = dealResults.stream()
                .filter(d -> d.get("prescParseResultEnum") == PrescParseResultEnum.PRESCPARSERESULT_SUCC)
                .map(d -> d.getString("orderCode")).distinct().collect(Collectors.toList());
        if (!orderCodes.isEmpty()) {
            soMapper.updateField(new UF("isRx", OrderDict.YES).in("orderCode", orderCodes));
        }
        return dealResults;
    }

    @Override
    public List<DataTask> buildExcel(List<JSONObject> dealResults, DataTask dataTask) {
        File dir = new File(resultDir);
        dir.mkdirs();
        String fileName = "prescription-parse-" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".xlsx";
        List<List<String>> head = Arrays.asList("文件", "平台单号", "订单号", "店铺", "日期", "文件类型", "结果", "处方中心返回").stream()
                .map(Collections::singletonList).collect(Collectors.toList());
        List<List<Object>> rows = new ArrayList<>();
        for (JSONObject d : dealResults) {
            rows.add(Arrays.asList(d.getString("fileName"), d.getString("platformOrderNumber"), d.getString("orderCode"),
                    d.getString("storeName"), d.getString("date"), d.getString("fileType"), d.getString("resultDesc"), d.getString("result")));
        }
        File file = new File(dir, fileName);
        EasyExcel.write(file).head(head).sheet("处方解析").doWrite(rows);
        dataTask.setFileName(fileName);
        dataTask.setFilePath(file.getAbsolutePath());
        dataTask.setEndTime(new Date());
        return Collections.singletonList(dataTask);
    }
}
