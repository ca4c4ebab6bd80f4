package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.service.jzt.cfzx.dto.Result;
import com.calvatro.oms.backend.common.enums.PrescParseResultEnum;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.project.support.data.task.DataTask;

import java.util.List;

/**
 * Stand-in for the OMS parse of the platforms' prescription files: pictures and sheet rows are
 * matched to orders and sent to the prescription centre; every file or row gets a deal result.
 */
public interface PrescriptionParseService {

    /**
     * The channel's pictures (bytes, fileName "&lt;platform order no&gt;[_&lt;third prescription no&gt;].ext",
     * storeName, date), each sent with its order to the prescription centre.
     */
    List<JSONObject> doPicLogic(String channelCode, List<JSONObject> buData, int importType);

    /** Sends the picture of the order's prescription to the centre; a success keeps the claim number on so_order_rx. */
    Result invokeCfzx(String channelCode, byte[] picture, String orderCode, String prescriptionType, String thirdPrescriptionNo);

    /** The deal result of one file or row. */
    JSONObject getDealResult(String fileName, String platformOrderNumber, String orderCode, String storeName, String date,
                             String fileType, PrescParseResultEnum prescParseResultEnum, Result result, SoVO soVO, int importType);

    /** Marks the orders of the successful results as prescription orders (so.is_rx 1); answers the results. */
    List<JSONObject> updateSoOrderRx(List<JSONObject> dealResults);

    /** Writes the results to an Excel file of the task; answers the task with its file. */
    List<DataTask> buildExcel(List<JSONObject> dealResults, DataTask dataTask);
}
