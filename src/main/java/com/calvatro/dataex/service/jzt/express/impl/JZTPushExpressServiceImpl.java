/*
 * Pushes one package's shipment to the JiuZhouService waybill sync call as an xxl-job step, and
 * marks the package as synced when the remote side accepts it. The job's data map supplies the
 * order, package and express numbers, and these must match an existing package row or the job ends
 * quietly. The request carries a single ExpressVO whose customer code, delivery time and order
 * flag come from the package, the map and whether a prescription record exists. A response with
 * status 0 and a non-empty item list is split into accepted and rejected items, and any accepted
 * item sets syncFlag to 1 on the order/package row.
 */
package com.calvatro.dataex.service.jzt.express.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.service.jzt.express.JZTPushExpressService;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.auth.service.auth.api.request.jiuzhou.WayBillInfoSyncRequest;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.WayBillInfoSyncResponse;
import com.calvatro.util.date.DateUtils;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("jZTPushExpressService")
public class JZTPushExpressServiceImpl implements JZTPushExpressService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JZTPushExpressServiceImpl.class);
    @Autowired
    private JiuZhouService jiuZhouService;
    @Resource
    private SoPackageService soPackageService;
    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SoOrderRxService soOrderRxService;
    public static final String JD_EXPRESS_FLAG = "JD";
    public static final String EMPTY_STATUS = "null";

    /**
     * 调用九州接口同步物流信息
     */
    @Override
    public void jZTPushExpressInfo(Map<String, Object> dataMap) throws Exception {
        XxlJobLogger.log("准备推送物流信息到九州医鼎：{}", dataMap);
        // String.valueOf turns a missing key into the text "null", so an absent value still
        // reaches the lookup below as that literal.
        final String orderCode = String.valueOf(dataMap.get("orderCode"));
        final String expressNo = String.valueOf(dataMap.get("expressNo"));
        final String packageCode = String.valueOf(dataMap.get("packageCode"));
        // All three fields must match; when no package is found the job ends normally without any
        // remote call.
        SoPackageVO soPackageVO = this.soPackageService.get(new QueryParam()
                .eq("order_code", orderCode).eq("package_code", packageCode)
                .eq("delivery_express_nbr", expressNo));
        XxlJobLogger.log("查询订单包裹信息结果：{}", soPackageVO);
        if (soPackageVO == null) {
            XxlJobLogger.log("没有查询到订单相关的包裹信息，Job正常结束返回");
            return;
        }
        // Concatenating with "" likewise yields "null" for missing keys, and these two values go
        // into the request without being checked against the package.
        String deliveryCompanyId = dataMap.get("deliveryCompanyId") + "";
        String receiverProvince = dataMap.get("goodReceiverProvince") + "";
        WayBillInfoSyncRequest request = new WayBillInfoSyncRequest();
        List<WayBillInfoSyncRequest.ExpressVO> expressVoList = new ArrayList();
        WayBillInfoSyncRequest.ExpressVO expressVO = new WayBillInfoSyncRequest.ExpressVO();
        // The customer code is filled only when the package's own company id equals "JD", ignoring
        // case; the express company code sent later comes from the map instead.
        if (!"JD".equalsIgnoreCase(soPackageVO.getDeliveryCompanyId())) {
            XxlJobLogger.log("当前物流公司编码不是JD,不设置customerCode,{}", soPackageVO.getDeliveryCompanyId());

            expressVO.setCustomerCode("");
        }else {
            expressVO.setCustomerCode(soPackageVO.getDeliveryCompanyId());
        }
        Object value = dataMap.get("orderLogisticsTime");

        // orderLogisticsTime is read as epoch milliseconds, e.g. "1700000000000" parsed by
        // Long.parseLong, and a non-numeric value throws NumberFormatException out of the job;
        // without the key, the current time is sent.
        if (value != null) {
            expressVO.setDeliveryTime(DateUtils.date2Str(
                    new Date(Long.parseLong(value.toString())), "yyyy-MM-dd HH:mm:ss"));
        } else {
            expressVO.setDeliveryTime(DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }
        SoOrderRxVO soVO = this.soOrderRxService.get(new Q().eq("orderCode", orderCode));
        // The order flag depends only on whether a prescription record exists for the order code:
        // none gives "DDJK" and one gives "DDJKCFY".
        if (soVO == null) {
            XxlJobLogger.log("订单编号={}对应的处方信息不存在", orderCode);
            expressVO.setOrderFlag("DDJK");
        } else {
            XxlJobLogger.log("订单编号={}对应的处方信息存在", orderCode);
            expressVO.setOrderFlag("DDJKCFY");
        }
        expressVO.setExpressComCode(deliveryCompanyId);
        expressVO.setExpressNo(expressNo);
        expressVO.setOrderNumber(orderCode);
        expressVO.setReceiverProvince(receiverProvince);
        expressVoList.add(expressVO);
        request.setExpressVoList(expressVoList);
        XxlJobLogger.log("准备同步仓库发货信息到九州医鼎：request={}", request);
        WayBillInfoSyncResponse response = this.jiuZhouService.syncWayBillInfo(request);
        XxlJobLogger.log("同步仓库发货信息到九州医鼎结果：code={},status={},message={},data={}", response
                .getCode(), response.getStatus(), response.getMsg(), JSON.toJSONString(response.getData()));
        List<WayBillInfoSyncResponse.ExpressOutVO> data = response.getData();
        // Status is compared with Integer 0 through equals; an empty data list or any other status
        // skips all handling and falls through to the final error log, leaving syncFlag unchanged.
        if (!CollectionUtils.isEmpty(data) && response.getStatus().equals(0)) {
            List<WayBillInfoSyncResponse.ExpressOutVO> successList = new ArrayList();
            List<WayBillInfoSyncResponse.ExpressOutVO> failureList = new ArrayList();
            for (WayBillInfoSyncResponse.ExpressOutVO expressOutVO : data) {
                // An item counts as accepted when its status is null, "0" or the text "null"; any
                // other value, e.g. "1", goes to the failure list.
                if (expressOutVO.getStatus() == null || expressOutVO.getStatus().equals("0") || expressOutVO.getStatus().equals("null")) {
                    successList.add(expressOutVO);
                } else {
                    failureList.add(expressOutVO);
                }
            }
            XxlJobLogger.log("同步物流信息的结果,成功列表={},失败列表={}", successList, failureList);
            // This repeats the outer status check, so only a non-empty success list decides
            // whether the package is updated.
            if (response.getStatus().equals(0) && CollectionUtils.isNotEmpty(successList)) {
                XxlJobLogger.log("同步仓库发货信息到九州医鼎的status==0,开始更新包裹状态={}", successList);
                SoPackagePO soPackagePO = new SoPackagePO();
                soPackagePO.setSyncFlag(1);
                soPackagePO.setUpdateUserid(Constants.SYSTEM_USER_ID);
                soPackagePO.setUpdateUsername("system");
                // The update filters on order and package code only, not the express number, and
                // sets syncFlag 1 with the system user and the current time; zero affected rows
                // logs an error and returns before the failure check.
                int res = this.soPackageMapper.updateField(
                        new UpdateFieldParam("syncFlag", 1).update("updateUserid", Constants.SYSTEM_USER_ID)
                                .update("updateTime", new Date())
                                .eq("orderCode", orderCode)
                                .eq("packageCode", packageCode));
                if (res < 1) {
                    XxlJobLogger.log("同步九州医鼎物流信息正常结束出现错误");
                    return;
                }
            }
            // This is also reached after a successful update, so a mixed response both marks the
            // package synced and logs the rejected items before returning.
            if (response.getStatus().equals(0) && CollectionUtils.isNotEmpty(failureList)) {
                XxlJobLogger.log("同步发货信息到九州医鼎返回status==0,但是存在失败的列表={}", failureList);
                return;
            }
            // Only a response whose items were all accepted, with the update applied, reaches this
            // normal-end log.
            XxlJobLogger.log("同步九州医鼎物流信息正常结束");
            return;
        }
        XxlJobLogger.log("当前推送物流信息返回结果为空数组,快来看,出问题了,orderCode={},packageCode={}", orderCode, packageCode);
    }
}
