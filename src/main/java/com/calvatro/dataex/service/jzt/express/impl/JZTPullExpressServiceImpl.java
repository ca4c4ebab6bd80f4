/*
 * Pulls the latest waybill trace for one package through JiuZhouService and mirrors it into the
 * order's delivery and package records, then decides whether the sync record should run again.
 * jZTPullExpressInfo reads the keys it needs from the sync record's JSON ext info and checks that
 * the package exists. It then queries the waybill, inserts or updates the delivery row, maps the
 * waybill status through fromJZYDStatus and writes the package status. processContinue and
 * processEnd only set isRepeat on the SyncDataPO passed in, so the caller reads the retry decision
 * from that same object. Last, if every package of the order is delivered and the order's source
 * is in the listed channels, the order is marked completed.
 */
package com.calvatro.dataex.service.jzt.express.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.constants.JiuZhouYiDingExpressStatus;
import com.calvatro.dataex.constants.MiddlePlatPackageStatus;
import com.calvatro.dataex.constants.SyncDeliveryStatusEnum;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.dataex.SyncDataService;
import com.calvatro.dataex.service.jzt.express.JZTPullExpressService;
import com.calvatro.dataex.utils.ExpNoUtils;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.BusinessException;
import com.calvatro.oms.backend.order.constants.EleBirdPackageStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;
import com.calvatro.project.base.UpdateParamBuilder;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.auth.service.auth.api.request.jiuzhou.QueryWayBillDetailRequest;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.QueryWayBillDetailResponse;
import com.calvatro.util.date.DateUtils;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("jZTPullExpressService")
public class JZTPullExpressServiceImpl implements JZTPullExpressService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JZTPullExpressServiceImpl.class);
    /**
     * Client for the waybill detail query; its response status decides whether any local record is
     * touched at all.
     */
    @Autowired
    private JiuZhouService jiuZhouService;

    /**
     * Waybill codes treated as finished: only S04, which fromJZYDStatus maps to HAS_ARRIVED. A
     * match sets the delivery sync flag to NO_OP and leaves writeBackStatus true, so the record is
     * ended.
     */
    private static List<String> END_STATUSES = Arrays.asList(JiuZhouYiDingExpressStatus.S04.getCode());
    /**
     * Waybill codes treated as rejected: only S03, which maps to HAS_RETURN. A match writes the
     * cancel reason and code and also ends the record rather than retrying it.
     */
    private static List<String> PROBLEM_STATUS = Arrays.asList(JiuZhouYiDingExpressStatus.S03.getCode());
    /**
     * Cached NO_OP sync status used when a rejected waybill marks the in-memory package.
     */
    private final static Integer NO_OP = SyncDeliveryStatusEnum.NO_OP.getStatus();


    @Resource
    private SoDeliveryService soDeliveryService;

    @Resource
    private SoPackageMapper soPackageMapper;

    @Resource
    private SoPackageService soPackageService;

    @Resource
    private SoDeliveryMapper soDeliveryMapper;

    @Resource
    private SyncDataService syncDataService;

    @Resource
    private SoMapper soMapper;


    @Autowired
    private PopClientServiceImpl popClientService;


    @Resource
    private OrderStatusService orderStatusService;

    /**
     * Runs one attempt for one sync record. An exception from here leaves isRepeat as it was when
     * the exception was thrown; a normal return has set isRepeat, except when the package lookup
     * finds nothing.
     */
    @Override
    public void jZTPullExpressInfo(SyncDataPO syncDataPO) throws Exception {
        // The ext info must be a JSON object holding orderCode, packageCode, refid,
        // deliveryCompanyId and expressNo.
        Map dataMap = JSON.parseObject(syncDataPO.getExtInfo(), Map.class);


        XxlJobLogger.log("准备拉取仓库ERP物流信息：{}", dataMap);
        // String.valueOf turns a missing key into the text "null" rather than Java null, so the
        // lookups below still run with that text as the value.
        String orderCode = String.valueOf(dataMap.get("orderCode"));
        String packageCode = String.valueOf(dataMap.get("packageCode"));
        String refId = String.valueOf(dataMap.get("refid"));
        String deliveryCompanyId = String.valueOf(dataMap.get("deliveryCompanyId"));
        String expressNo = String.valueOf(dataMap.get("expressNo"));
        XxlJobLogger.log("准备查询订单包裹,订单编号={},物流编号={},refid={}", orderCode, packageCode, refId);
        // The package must match the order, package code and express number and must not be
        // deleted. If nothing matches, the method returns without touching isRepeat.
        SoPackagePO soPackagePO = soPackageService.getPO(
                new QueryParam()
                        .eq("orderCode", orderCode)
                        .eq("packageCode", packageCode)
                        .eq("isDeleted", 0)
                        .eq("deliveryExpressNbr", expressNo)
        );
        XxlJobLogger.log("查询订单包裹的结果={}", JSON.toJSONString(soPackagePO));
        if (soPackagePO == null) {
            XxlJobLogger.log("当前订单包裹不存在：orderCode={},packageCode={}", orderCode, packageCode);
            return;
        }

        XxlJobLogger.log("开始拉取仓库erp物流信息companyId={},expressNo={},订单编号={},物流单号={}", deliveryCompanyId, expressNo, orderCode, packageCode);
        QueryWayBillDetailRequest wayBillDetailRequest = new QueryWayBillDetailRequest();
        wayBillDetailRequest.setCompanyCode(deliveryCompanyId);
        wayBillDetailRequest.setWayBillNumber(expressNo);
        // The request carries deliveryCompanyId as the company code and expressNo as the waybill
        // number.
        QueryWayBillDetailResponse queryWayBillDetailResponse = jiuZhouService.queryWayBillDetail(wayBillDetailRequest);
        XxlJobLogger.log("拉取仓库erp物流信息返回code={},msg={},status={},data={},订单编号={},物流编号={}", queryWayBillDetailResponse.getCode(), queryWayBillDetailResponse.getMsg(), queryWayBillDetailResponse.getStatus(), queryWayBillDetailResponse.getData(), orderCode, packageCode);
        // Stays true unless the waybill is still in progress, that is, neither finished nor
        // rejected. At the end of the success path it picks processEnd (true) or processContinue
        // (false).
        boolean writeBackStatus = true;
        // Only a non-null status of 0 counts as success; the null check keeps the unboxing from
        // throwing. Any other status skips all writes and marks the record for another run.
        if (queryWayBillDetailResponse.getStatus() != null && 0 == queryWayBillDetailResponse.getStatus()) {
            QueryWayBillDetailResponse.ExpressTraceInfo expressTraceInfo = queryWayBillDetailResponse.getData();
            // A successful response with no data is treated like an error response: nothing is
            // written and the record runs again.
            if (expressTraceInfo == null) {
                XxlJobLogger.log("当前拉取物流信息返回为空,订单编号={},物流单号={},物流公司={}", orderCode, packageCode, deliveryCompanyId);
                processContinue(syncDataPO);
                return;
            }
            //查询delivery表
            SoDeliveryPO deliveryPO = soDeliveryService.getPO(new Q()
                    .eq("orderCode", orderCode)
                    .eq("packageCode", soPackagePO.getPackageCode())
                    .eq("isDeleted", 0)
            );

            // No live delivery row exists for this order and package yet, so one is built from the
            // package row plus the trace. The else branch only refreshes the trace and the flags
            // of the existing row.
            if (deliveryPO == null) {
                XxlJobLogger.log("当前物流信息暂未保存到delivery表，orderCode={},packageCode={}", orderCode, packageCode);
                SoDeliveryPO soDeliveryPO = new SoDeliveryPO();
                soDeliveryPO.setPackageCode(soPackagePO.getPackageCode());
                soDeliveryPO.setOrderCode(orderCode);
                soDeliveryPO.setLogisticsTime(soPackagePO.getOrderLogisticsTime());
                // JiuZhouYiDingExpressStatus.of derives the delivery type from the waybill code; a
                // null result is replaced below by the S00 delivery type.
                soDeliveryPO.setDeliveryType(JiuZhouYiDingExpressStatus.of(expressTraceInfo.getWaybillStatus()));
                soDeliveryPO.setDeliveryExpressNbr(soPackagePO.getDeliveryExpressNbr());
                soDeliveryPO.setRemark(JSON.toJSONString(queryWayBillDetailResponse.getData().getTraceList()));
                if (END_STATUSES.contains(expressTraceInfo.getWaybillStatus())) {
                    XxlJobLogger.log("当前物流信息已签收");
                    soDeliveryPO.setSyncFlag(SyncDeliveryStatusEnum.NO_OP.getStatus());
                } else {
                    if (PROBLEM_STATUS.contains(expressTraceInfo.getWaybillStatus())) {
                        soDeliveryPO.setThirdCancelReason("被九州医鼎拒绝");
                        soDeliveryPO.setThirdCancelCode("JZYD");
                        soPackagePO.setSyncFlag(NO_OP);
                    } else {
                        // An in-progress waybill, for example S02 (DISPATCHING), leads to isRepeat
                        // = 1, so the trace is pulled again on a later run.
                        writeBackStatus = false;
                        soPackagePO.setSyncFlag(SyncDeliveryStatusEnum.PENDING_SYNC.getStatus());
                    }
                }
                XxlJobLogger.log("当前物流信息已签收,订单编号={},包裹编号={}", orderCode, packageCode);
                if (soDeliveryPO.getDeliveryType() == null) {
                    soDeliveryPO.setDeliveryType(JiuZhouYiDingExpressStatus.S00.getDeliveryType());
                }
                soDeliveryPO.setCreateTime(new Date());
                soDeliveryPO.setCreateUserid(Constants.SYSTEM_USER_ID);
                soDeliveryPO.setCreateUsername("system");
                soDeliveryPO.setType(1);
                soDeliveryPO.setDeliveryCompanyId(deliveryCompanyId);
                // Each new delivery row gets a freshly generated code from ExpNoUtils.
                soDeliveryPO.setCode(ExpNoUtils.generateExpNo());
                soDeliveryPO.setMerchantId(soPackagePO.getMerchantId());
                soDeliveryPO.setDeliveryRemark(soPackagePO.getRemark());
                soDeliveryPO.setDeliveryCompanyName(soPackagePO.getDeliveryCompanyName());
                soDeliveryPO.setCompanyId(soPackagePO.getCompanyId());
                soDeliveryPO.setIsDeleted(0);
                soDeliveryPO.setIsAvailable(1);
                soDeliveryPO.setUserId(soPackagePO.getUserId());
                XxlJobLogger.log("开始保存deliverPo={}", JSON.toJSONString(soDeliveryPO));
                Long res = soDeliveryService.addWithTx(soDeliveryPO);

                XxlJobLogger.log("保存deliveryPO的结果={}", res);
                // A null or non-positive result from the insert aborts with EXP_001, before any
                // package status is written.
                if (res == null || res < 1) {
                    XxlJobLogger.log("当前物流包裹同步失败,包裹编号={},订单编号={}", packageCode, orderCode);
                    throw new BusinessException("EXP_001", "物流信息保存失败");
                }
            } else {
                XxlJobLogger.log("当前物流信息已保存,需要更新物流轨迹,orderCode={},packageCode={}", orderCode, packageCode);
                //更新物流信息
                SoDeliveryPO updatePo = new SoDeliveryPO();
                updatePo.setPackageCode(soPackagePO.getPackageCode());
                updatePo.setOrderCode(orderCode);
                updatePo.setRemark(JSON.toJSONString(queryWayBillDetailResponse.getData().getTraceList()));
                updatePo.setUpdateTime(new Date());
                updatePo.setOrderCode(orderCode);
                updatePo.setUpdateUserid(Constants.SYSTEM_USER_ID);
                updatePo.setUpdateUsername("system");
                //该处代表结束
                if (END_STATUSES.contains(expressTraceInfo.getWaybillStatus())) {
                    XxlJobLogger.log("当前物流信息已签收");
                    updatePo.setSyncFlag(SyncDeliveryStatusEnum.NO_OP.getStatus());
                } else {
                    if (PROBLEM_STATUS.contains(expressTraceInfo.getWaybillStatus())) {
                        updatePo.setThirdCancelReason("被九州医鼎拒绝");
                        updatePo.setThirdCancelCode("JZYD");
                        soPackagePO.setSyncFlag(NO_OP);
                    } else {
                        writeBackStatus = false;
                        soPackagePO.setSyncFlag(SyncDeliveryStatusEnum.PENDING_SYNC.getStatus());
                    }
                }
                // The row is matched by orderCode and packageCode only. Only the listed fields are
                // written, so the type, company and creation data of the existing row stay as they
                // are.
                int res = soDeliveryService.updateWithTx(updatePo,
                        new UpdateParamBuilder()
                                .eqFields("orderCode", "packageCode")
                                .updateFields("updateUserid", "updateTime", "syncFlag", "thirdCancelCode", "thirdCancelReason", "remark")
                );
                // Zero affected rows aborts with EXP_002, and the package status is then left
                // untouched.
                if (res < 1) {
                    XxlJobLogger.log("更新delivery记录行出现错误,orderCode={},packageCode={}", orderCode, packageCode);
                    throw new BusinessException("EXP_002", "物流信息更新失败");
                }
            }
            //更新订单包裹信息
            MiddlePlatPackageStatus packageStatus = fromJZYDStatus(expressTraceInfo.getWaybillStatus());
            if (packageStatus == null) {
                throw new BusinessException("EXP_003", "获取九州医鼎的包裹状态失败");
            }
            SoPackagePO packagePO = new SoPackagePO();
            packagePO.setUpdateTime(new Date());
            packagePO.setUpdateUserid(Constants.SYSTEM_USER_ID);
            packagePO.setUpdateUsername("system");
            packagePO.setPackageCode(soPackagePO.getPackageCode());
            packagePO.setOrderCode(orderCode);
            packagePO.setPackageStatus(packageStatus.getCode());


            // Only updateTime, updateUserid and packageStatus are written. The syncFlag set
            // earlier on soPackagePO is not part of this update.
            int packageRes =
                    soPackageMapper.updateField(new UpdateFieldParam("updateTime", new Date()).
                            update("updateUserid", Constants.SYSTEM_USER_ID).
                            update("packageStatus", packagePO.getPackageStatus()).
                            eq("orderCode", soPackagePO.getOrderCode()).
                            eq("packageCode", soPackagePO.getPackageCode())
                    );
            if (packageRes < 1) {
                XxlJobLogger.log("更新包裹状态出错,订单编号={},包裹编号={}", orderCode, packageCode);
                throw new BusinessException("EXP_004", "更新包裹状态失败");
            }
            XxlJobLogger.log("更新包裹状态信息正常结束..."
            );
            // The retry decision is made before the order-completion check below, so an exception
            // in that check comes after isRepeat has been set.
            if (writeBackStatus == false) {
                processContinue(syncDataPO);
            } else {
                processEnd(syncDataPO);
            }
            XxlJobLogger.log("订单编号={},包裹编号={}拉取更新物流正常结束,packagePO.getPackageStatus:{}", orderCode, packageCode, packagePO.getPackageStatus());
            //-------------------------查询订单下所有包裹推送订单完成确认------------------------------
            Boolean allPackagesDelivered = true;
            // The list is read after the update above, so the current package's new status is part
            // of the check. For example, two packages with one still DISPATCHING leave
            // allPackagesDelivered false.
            List<SoPackagePO> soPackagePOS = soPackageMapper.list(new QueryParam().eq("orderCode", orderCode));
            for (SoPackagePO soPackage : soPackagePOS) {
                XxlJobLogger.log("soPackage.id:{},soPackage.getPackageCode:{},soPackage.getPackageStatus:{}", soPackage.getId(), soPackage.getPackageCode(), soPackage.getPackageStatus());
                if (!Objects.equals(soPackage.getPackageStatus(), PackageStatusEnum.DELIVERED.getCode())) {
                    allPackagesDelivered = false;
                }
            }
            SoPO so = soMapper.get(new Q()
                    .eq("orderCode", orderCode)
            );
            // All three conditions must hold: every package carries PackageStatusEnum.DELIVERED,
            // the status just written equals EleBirdPackageStatusEnum.DELIVERED, and the order's
            // sysSource is in ZHONGAN_CHANNELS.
            Boolean isPackageDelivered = Objects.equals(packagePO.getPackageStatus(), EleBirdPackageStatusEnum.DELIVERED.getCode());
            Boolean isImmediatelyCompleted = InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource());
            XxlJobLogger.log("soPackageStatus:{},isPackageStatus:{},isImmediatelyCompleted:{}", allPackagesDelivered, isPackageDelivered, isImmediatelyCompleted);
            if (allPackagesDelivered && isPackageDelivered && isImmediatelyCompleted) {
                final String updateTime = DateUtils.date2Str(new Date());
                // 该渠道的订单需再判断是否全部发货
                boolean orderAllDelivered = true;
                // Only orders from CHANNEL_CODE_0000240003 also need
                // soPackageService.isOrderAllDelivered to return true; orders from other channels
                // in the list complete directly.
                if (InitializedSoConstant.CHANNEL_CODE_0000240003.equals(so.getSysSource())) {
                    orderAllDelivered = soPackageService.isOrderAllDelivered(so.getOrderCode());
                }
                if (orderAllDelivered) {
                    //更新订单
                    Map<String, Object> updates = new HashMap<>();
                    updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
                    updates.put("orderCompleteDate", updateTime);
                    // Sets the order to COMPLETED, with the completion date formatted as a string
                    // by DateUtils.date2Str.
                    orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(so.getOrderCode()), updates);
                }
            }
        } else {
            // A null or non-zero status writes nothing locally and only marks the record for
            // another run.
            XxlJobLogger.log("当前拉取物流信息,仓库ERP返回错误,code={},message={},订单编号={},物流单号={}", queryWayBillDetailResponse.getCode(), queryWayBillDetailResponse.getMsg(), orderCode, packageCode);
            processContinue(syncDataPO);
        }
    }

    /**
     * 重跑
     *
     * @param syncDataPO
     */
    private void processContinue(SyncDataPO syncDataPO) {
        // Sets isRepeat = 1 on the object that was passed in; this method itself does not persist
        // it.
        XxlJobLogger.log("开始更新sync_data的ref_id={}的记录,该记录需要下次继续跑批", syncDataPO.getRefId());
        syncDataPO.setIsRepeat(1);
        XxlJobLogger.log("更新sync_data的ref_id={}的记录结束={}", JSON.toJSONString(syncDataPO));
    }

    /**
     * 标记该记录已结束，不再重跑
     *
     * @param syncDataPO
     */
    private void processEnd(SyncDataPO syncDataPO) {
        // Sets isRepeat = 0 on the passed object, for finished or rejected waybills; this method
        // itself does not persist it.
        XxlJobLogger.log("开始更新sync_data的ref_id={}的记录,该记录已结束", syncDataPO.getRefId());
        syncDataPO.setIsRepeat(0);
        XxlJobLogger.log("更新sync_data的ref_id={}的记录结束={}", syncDataPO);
    }

    /**
     * Maps the waybill codes S00 to S05, in order, to received, fetched, dispatching, returned,
     * arrived and closed. Null or any other code returns null, which the caller turns into
     * EXP_003.
     */
    private MiddlePlatPackageStatus fromJZYDStatus(String jzExpressStatus) {
        if (jzExpressStatus == null) {
            return null;
        }
        if (jzExpressStatus.equals(JiuZhouYiDingExpressStatus.S00.getCode())) {
            return MiddlePlatPackageStatus.HAS_RECEIVE_ORDER;
        }
        if (jzExpressStatus.equals(JiuZhouYiDingExpressStatus.S01.getCode())) {
            return MiddlePlatPackageStatus.HAS_FETCH_GOODS;
        }
        if (jzExpressStatus.equals(JiuZhouYiDingExpressStatus.S02.getCode())) {
            return MiddlePlatPackageStatus.DISPATCHING;
        }
        if (jzExpressStatus.equals(JiuZhouYiDingExpressStatus.S03.getCode())) {
            return MiddlePlatPackageStatus.HAS_RETURN;
        }
        if (jzExpressStatus.equals(JiuZhouYiDingExpressStatus.S04.getCode())) {
            return MiddlePlatPackageStatus.HAS_ARRIVED;
        }
        if (jzExpressStatus.equals(JiuZhouYiDingExpressStatus.S05.getCode())) {
            return MiddlePlatPackageStatus.CLOSED;
        }
        return null;
    }
}
