/*
 * Pushes a paid order that holds prescription items to an external remote-consultation service and
 * records the result against the order. orderRxPush loads the order, its live item lines, its
 * prescription rows and any return lines, and throws as soon as a status check fails or data is
 * missing. It then resolves a prescription organisation code for the store through a SOA call,
 * builds the request with geteInterviewDTO and sends it. On success the returned interview id, URL
 * and token are written back and progress rows are added; on the handled failure codes, progress
 * rows are written and the order is cancelled through updateDefineCancelReason. Progress rows come
 * in pairs from getSoPrescriptionProgressPOArr, and addPrescriptionProgress inserts a row only
 * when the order has no row with that code yet.
 */
package com.calvatro.dataex.service.jzt.ycyl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.model.jzt.ycyl.DrugInfo;
import com.calvatro.dataex.model.jzt.ycyl.EInterviewDTO;
import com.calvatro.dataex.model.jzt.ycyl.ExternalResultModel;
import com.calvatro.dataex.service.jzt.ycyl.ExternalFeginService;
import com.calvatro.dataex.service.jzt.ycyl.OrderRxPushService;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.base.IBaseId;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderCancelledEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.constants.SoPrescriptionProgressType;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoPrescriptionProgressMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.SoCancelReasonDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPrescriptionProgressPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.ApiSignatureUtil;
import com.calvatro.project.support.base.db.Q;
import com.xxl.job.core.log.XxlJobLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreUpdateStoreStatusByOrgIdRequest;
import ody.soa.merchant.response.StoreUpdateStoreStatusByOrgIdResponse;
import ody.soa.ouser.StoreService;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 处理需要向远程医疗推送处方单的订单
 */
@Service("ycylOrderRxPushService")
public class OrderRxPushServiceImpl implements OrderRxPushService {

    /**
     * getClass() is used, so a subclass logs under its own class name.
     */
    protected final Logger LOGGER = LogUtils.getLogger(getClass());
    @Resource
    private SoService soService;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    @Resource
    private SoPrescriptionProgressMapper soPrescriptionProgressMapper;
    @Resource
    private ExternalFeginService externalFeginService;
    @Resource
    private StoreService storeService;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private SoMapper soMapper;
    /**
     * Used only by updateDefineCancelReason to persist the cancellation reason and status.
     */
    @Resource
    OrderManager orderManager;

    @Override
    public void orderRxPush(Map<String, String> dataMap) throws Exception {
        LOGGER.info("orderRxPush start...dataMap：{}", JSON.toJSONString(dataMap));
        XxlJobLogger.log("开始推送处方药订单：{}", dataMap);
        // String.valueOf turns a missing "refid" into the text "null" instead of null, so the
        // message concatenations below still work.
        String refId = String.valueOf(dataMap.get("refid"));
        String orderCode = dataMap.get("orderCode");
        LOGGER.info("orderRxPush refId:{},订单编号为:{}", refId, orderCode);
        // The result is dereferenced on the next lines without a null check, so the order code
        // must match an existing order.
        SoPO soPo = this.soService.getPO(new Q().eq("orderCode", orderCode));
        LOGGER.info("orderRxPush，订单编号为：{}，订单基础信息为：{}", orderCode, JSON.toJSONString(soPo));
        XxlJobLogger.log("要推送处方单订单soPo：{}", JSON.toJSONString(soPo));
        // Only orders in PAIED status continue; the payment status is checked separately just
        // below.
        if (!soPo.getOrderStatus().equals(OrderStatus.PAIED.getCode())) {
            LOGGER.info(orderCode + "订单状态不符合条件：" + soPo.getOrderStatus());
            XxlJobLogger.log(orderCode + "订单状态不符合条件：" + soPo.getOrderStatus());
            throw new RuntimeException(refId + "订单状态不符合条件为已支付的状态");
        }
        // 支付状态须为已支付(3)
        if (!soPo.getOrderPaymentStatus().equals(SoConstant.PAYMENT_STATUS_PAYED)) {
            LOGGER.info(orderCode + "订单支付状态不符合条件：" + soPo.getOrderPaymentStatus());
            XxlJobLogger.log(orderCode + "订单支付状态不符合条件：" + soPo.getOrderPaymentStatus());
            throw new RuntimeException(refId + "订单状态不符合条件为已支付的状态");
        }
        // Only lines with isDeleted = 0 count; these same lines become the drug list sent to the
        // service.
        List<SoItemPO> soItemPOList = this.soItemMapper.list(new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
        if (CollectionUtils.isEmpty(soItemPOList)) {
            LOGGER.info("未获取到商品行");
            XxlJobLogger.log("未获取到商品行");
            throw new RuntimeException(refId + "未获取到商品行");
        }
        LOGGER.info("orderRxPush，订单编号为：{}，订单商品信息为：{}", orderCode, JSON.toJSONString(soItemPOList));
        // Every prescription row for the order is loaded, but only the first is used, as the
        // source of patient data and of the companyId stamped on progress rows.
        List<SoOrderRxPO> soOrderRXList = this.soOrderRxMapper.list(new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
        if (CollectionUtils.isEmpty(soOrderRXList)) {
            LOGGER.info("未获取到处方药信息");
            XxlJobLogger.log("未获取到处方药信息");
            throw new RuntimeException(refId + "未获取到处方药信息");
        }
        LOGGER.info("orderRxPush，订单编号为：{}，订单处方信息为：{}", orderCode, JSON.toJSONString(soOrderRXList));
        SoOrderRxPO sor = soOrderRXList.get(0);
        // A null first element is treated the same as an empty list.
        if (null == sor) {
            LOGGER.info("未获取到处方药信息");
            XxlJobLogger.log("未获取到处方药信息");
            throw new RuntimeException(refId + "未获取到处方药信息");
        }
        // Runs before the drug list is built, so a store with no organisation code aborts the push
        // before any other query or write.
        Long prescriptionOrgCode = this.getPrescriptionOrgCode(soPo);
        LOGGER.info("orderRxPush，订单编号为：{}，返回：prescriptionOrgCode 结果为：{}", orderCode, prescriptionOrgCode);
        // 组装药品信息，药品类型缺省为1
        List<DrugInfo> drugs = new ArrayList();
        for (SoItemPO soItemPO : soItemPOList) {
            DrugInfo dugInfo = new DrugInfo();
            dugInfo.setSkuId(soItemPO.getCode());
            dugInfo.setDrugType((null == soItemPO.getMedicineType()) ? 1 : soItemPO.getMedicineType());
            // The quantity goes through toString and parseDouble and is then cast, so any numeric
            // type is accepted and the fraction is dropped: 2.0 gives 2, 2.7 also gives 2.
            int pnum = (int) Double.parseDouble(soItemPO.getProductItemNum().toString());
            dugInfo.setNum(pnum);
            drugs.add(dugInfo);
        }
        // If any returned line's mpId equals the storeMpId of an item whose medicine type is
        // exactly 1, the push is refused. Objects.equals leaves items with a null type out of this
        // check, although the drug list above counts them as type 1. Example: an item with
        // storeMpId 500 and type 1 plus a return line with mpId 500 throws here.
        List<SoReturnItemPO> soReturnItemPOList = this.soReturnItemMapper.list(new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
        if (!CollectionUtils.isEmpty(soReturnItemPOList)) {
            List<SoItemPO> rxItems = soItemPOList.stream().filter(s -> Objects.equals(s.getMedicineType(), 1)).collect(Collectors.toList());
            List<Long> rxItemMpIds = rxItems.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());
            for (SoReturnItemPO soReturnItem : soReturnItemPOList) {
                if (rxItemMpIds.contains(soReturnItem.getMpId())) {
                    LOGGER.info(orderCode + "该订单包含处方药商品mpId=" + soReturnItem.getMpId());
                    XxlJobLogger.log(orderCode + "该订单包含处方药商品mpId=" + soReturnItem.getMpId());
                    throw new RuntimeException(orderCode + "该订单包含处方药商品mpId=" + soReturnItem.getMpId());
                }
            }
        }
        EInterviewDTO eInterviewDTO = geteInterviewDTO(orderCode, soPo, sor, prescriptionOrgCode, drugs);
        // Captured before the external call and used as the time of the starting CODE_0 progress
        // row; the second row of each pair takes its own time after the response, so the pair
        // brackets the call.
        String prescriptionProgressTime0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        LOGGER.info("订单编号为：{}，店铺id为：{}，远程医疗-申请处方接口，入参：{}", orderCode, soPo.getStoreId(), JSON.toJSONString(eInterviewDTO));
        XxlJobLogger.log("远程医疗-申请处方接口，入参：{}", JSON.toJSONString(eInterviewDTO));
        // The response alone decides the branch below: success writes interview data, and failure
        // is split by its numeric code.
        ExternalResultModel externalResultModel = this.externalFeginService.interview(eInterviewDTO);
        XxlJobLogger.log("远程医疗-申请处方接口，出参：{}", JSON.toJSONString(externalResultModel));
        LOGGER.info("订单编号为：{}，店铺id为：{}，远程医疗-申请处方接口入参：{}，出参：{}", orderCode, soPo.getStoreId(), JSON.toJSONString(eInterviewDTO), Objects.isNull(externalResultModel) ? "" : JSON.toJSONString(externalResultModel));
        if (externalResultModel.isSuccess()) {
            if (Objects.isNull(externalResultModel.getData())) {
                LOGGER.info("订单编号为：{}，店铺id为：{}，未获取到开方信息", orderCode, soPo.getStoreId());
                throw OdyExceptionFactory.businessException("231000", refId, "未获取到开方信息");
            }
            // The data is serialised and parsed again so its fields can be read by key whatever
            // object type the client returned.
            String jsonStr = JSON.toJSONString(externalResultModel.getData());
            JSONObject result = JSONObject.parseObject(jsonStr);
            Integer interviewId = (Integer) result.get("interviewId");
            String interviewOrderCode = (String) result.get("orderCode");
            String interviewUrl = (String) result.get("interviewUrl");
            String token = (String) result.get("token");
            // Without an interviewId nothing is written and no exception is thrown, so the call
            // counts as done while the record stays unchanged.
            if (null != interviewId) {
                SoOrderRxPO soOrderRxPO = new SoOrderRxPO();
                // The update is keyed by the order code the service returned in its data, not by
                // the local orderCode.
                soOrderRxPO.setOrderCode(interviewOrderCode);
                soOrderRxPO.setInterviewId(Long.parseLong(interviewId.toString()));
                soOrderRxPO.setInterviewUrl(interviewUrl);
                soOrderRxPO.setToken(token);
                this.soOrderRxMapper.updateInterviewInfo(soOrderRxPO);
                // Writes the pair CODE_0 and CODE_10 with an empty reject reason.
                SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = getSoPrescriptionProgressPOArr(orderCode, sor.getCompanyId(), SoPrescriptionProgressType.CODE_10.code, SoPrescriptionProgressType.CODE_10.message, prescriptionProgressTime0, "");
                addPrescriptionProgress(soPrescriptionProgressPOArr);
            }
        } else {
            // code and message are read from the response by key. Codes 201 and 10 cancel with
            // CODE_1; 202 first sends a store status request and then cancels with CODE_1; 203
            // cancels with CODE_3; any other code throws.
            int code = (Integer) externalResultModel.get("code");
            String message = (String) externalResultModel.get("message");
            if (code == 201 || code == 10) {
                // 需要设置当前订单为取消
                SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = getSoPrescriptionProgressPOArr(orderCode, sor.getCompanyId(), SoPrescriptionProgressType.CODE_1.code, SoPrescriptionProgressType.CODE_1.message, prescriptionProgressTime0, message);
                addPrescriptionProgress(soPrescriptionProgressPOArr);
                this.updateDefineCancelReason(soPo, SoPrescriptionProgressType.CODE_1, message);
            } else if (code == 202) {
                // Uses the same request type as getPrescriptionOrgCode but with operate 1. The
                // response is only logged, and the cancellation below runs whatever it returns.
                StoreUpdateStoreStatusByOrgIdRequest storeUpdateStoreStatusByOrgIdRequest = new StoreUpdateStoreStatusByOrgIdRequest();
                List<Long> orgids = new ArrayList<>();
                orgids.add(soPo.getStoreId());
                storeUpdateStoreStatusByOrgIdRequest.setOrgId(orgids);
                storeUpdateStoreStatusByOrgIdRequest.setOperate(1);
                List<StoreUpdateStoreStatusByOrgIdResponse> orgResponse = SoaSdk.invoke(storeUpdateStoreStatusByOrgIdRequest);
                LOGGER.info("远程医疗-申请处方接口，修改店铺合作状态：{}", orgResponse);
                XxlJobLogger.log("远程医疗-申请处方接口，修改店铺合作状态：{}", orgResponse);
                // 需要设置当前订单为取消
                SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = getSoPrescriptionProgressPOArr(orderCode, sor.getCompanyId(), SoPrescriptionProgressType.CODE_1.code, SoPrescriptionProgressType.CODE_1.message, prescriptionProgressTime0, message);
                addPrescriptionProgress(soPrescriptionProgressPOArr);
                // 订单取消原因
                this.updateDefineCancelReason(soPo, SoPrescriptionProgressType.CODE_1, message);
            } else if (code == 203) {
                // 需要设置当前订单为取消
                SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = getSoPrescriptionProgressPOArr(orderCode, sor.getCompanyId(), SoPrescriptionProgressType.CODE_3.code, SoPrescriptionProgressType.CODE_3.message, prescriptionProgressTime0, message);
                // CODE_3 also makes updateDefineCancelReason choose a different cancel reason id
                // from the CODE_1 branches.
                addPrescriptionProgress(soPrescriptionProgressPOArr);
                this.updateDefineCancelReason(soPo, SoPrescriptionProgressType.CODE_3, message);
            } else {
                LOGGER.info("远程医疗-推送处方订单接口返回失败");
                XxlJobLogger.log("远程医疗-推送处方订单接口返回失败");
                // An unhandled code writes no progress rows and does not cancel the order; the
                // service's message becomes the exception text.
                throw new RuntimeException(message);
            }
        }
    }

    /**
     * Builds the request from the order, the first prescription row, the organisation code as
     * merchant id, and the drug list the caller built. reInterview and drugType are always 1,
     * whatever the types of the individual items.
     */
    private EInterviewDTO geteInterviewDTO(String orderCode, SoPO soPo, SoOrderRxPO sor, Long prescriptionOrgCode, List<DrugInfo> drugs) throws Exception {
        // 组装问诊请求参数
        EInterviewDTO eInterviewDTO = new EInterviewDTO();
        eInterviewDTO.setMerchantId(prescriptionOrgCode);
        eInterviewDTO.setOrderCode(orderCode);
        eInterviewDTO.setUsername(sor.getPatientName());
        // Only a patientSex equal to 1 maps to 1; every other value maps to 2. equals is called on
        // the field, so it must not be null.
        eInterviewDTO.setSex(sor.getPatientSex().equals(1) ? 1 : 2);
        eInterviewDTO.setAge(sor.getPatientAge());
        eInterviewDTO.setReInterview(1);
        eInterviewDTO.setUseDrugs(sor.getIsUsedToTake());
        eInterviewDTO.setMobile(sor.getPatientMobile());
        eInterviewDTO.setSelfMobile(soPo.getUserMobile());
        eInterviewDTO.setIdcard(sor.getCardNo());
        eInterviewDTO.setDrugType(1);
        eInterviewDTO.setIllDescript(sor.getPrescriptionInfo());
        // 获取病情图片
        if (StringUtils.isNotBlank(sor.getMedicalRecordReporturl())) {
            // The stored report value passes through ApiSignatureUtil.getFileUrls, and the result
            // is parsed as a JSON object whose values are taken as image links.
            String illImagesStr = ApiSignatureUtil.getFileUrls(sor.getMedicalRecordReporturl());
            LOGGER.info("解密后的病情图片链接为：" + illImagesStr);
            XxlJobLogger.log("解密后的病情图片链接为：" + illImagesStr);
            if (StringUtils.isNotBlank(illImagesStr)) {
                HashMap<String, String> hm = JSON.parseObject(illImagesStr, HashMap.class);
                Set<String> keys = hm.keySet();
                List<String> illImages = new ArrayList<>();
                // flag counts the entries, so only the first five values are kept and later ones
                // are skipped: seven entries give five images. The order is the map's iteration
                // order, which for a HashMap need not match the order in the JSON text.
                int flag = 1;
                for (String key : keys) {
                    String value = hm.get(key);
                    if (flag <= 5) {
                        illImages.add(value);
                    }
                    flag++;
                }
                eInterviewDTO.setIllImages(illImages);
            }
        }
        // 患者疾病史 目前使用诊断疾病
        String patientDiseaseJson = sor.getDiagnoseDisease();
        List<Integer> diseaseIds = new ArrayList<>();
        // diagnoseDisease holds a JSON array of objects. Each element's diseaseId is added in
        // array order, and a null column yields an empty list.
        if (null != patientDiseaseJson) {
            JSONArray jsonArray = new JSONArray(patientDiseaseJson);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Integer diseaseId = (Integer) jsonObject.get("diseaseId");// 疾病id
                    if (null != diseaseId) {
                        diseaseIds.add(diseaseId);
                    }
                }
            }
        }
        // diseaseIds is always set, as an empty list when there is no disease data.
        eInterviewDTO.setDiseaseIds(diseaseIds);
        // 过敏史
        if (StringUtils.isNotBlank(sor.getPatientAllergen())) {
            String patientAllergenJson = sor.getPatientAllergen();
            // {"allergenId":826,"allergenName":"牛奶"}
            if (null != patientAllergenJson) {
                List<String> allergicHistroys = new ArrayList<>();
                JSONArray patientAllergenJsonArray = new JSONArray(patientAllergenJson);
                if (patientAllergenJsonArray.length() > 0) {
                    for (int i = 0; i < patientAllergenJsonArray.length(); i++) {
                        org.json.JSONObject jsonObject = patientAllergenJsonArray.getJSONObject(i);
                        // 过敏原名称
                        String allergenName = (String) jsonObject.get("allergenName");
                        if (StringUtils.isNotBlank(allergenName) && !allergenName.equals("暂无")) {
                            allergicHistroys.add(allergenName);
                        }
                    }
                }
                // When no name survives, allergicHistroy is left unset rather than set to an empty
                // string.
                if (!CollectionUtils.isEmpty(allergicHistroys)) {
                    String allergicHistroy = String.join(",", allergicHistroys);
                    eInterviewDTO.setAllergicHistroy(allergicHistroy);
                }
            }
        }
        eInterviewDTO.setDrugs(drugs);
        return eInterviewDTO;
    }

    /**
     * Marks the in-memory order as cancelled by the system and builds a combined reason text. It
     * then copies the order into a SoCancelReasonDTO and persists it through
     * orderManager.updateSoCancelReason; soPo itself is not saved directly here.
     */
    private void updateDefineCancelReason(SoPO soPo, SoPrescriptionProgressType soPrescriptionProgressType, String ycylMessage) {
        String message = soPrescriptionProgressType.message;
        LOGGER.info("订单号为{}的远程医疗取消原因是{}", soPo.getOrderCode(), message);
        // 更改订单为取消
        soPo.setOrderCancelDate(new Date());
        soPo.setIsCancelled(1);
        soPo.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_SYS);
        soPo.setOrderCsCancelReason(message);
        // The order is read again, so a reason stored after soPo was loaded is kept and extended.
        SoPO so = this.soService.getPO(new Q().eq("orderCode", soPo.getOrderCode()));
        String defineCancelReason = so.getDefineCancelReason();
        // With M the progress type message and b the service message: an existing "M(a)" contains
        // ")", so its last character is dropped and ",b)" is added, giving "M(a,b)". An existing
        // "x" without ")" becomes "M(x,b)", and no existing reason gives "M(b)". The first case
        // assumes ")" is the last character.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(defineCancelReason)) {
            if (defineCancelReason.contains(")")) {
                defineCancelReason = defineCancelReason.substring(0, defineCancelReason.length() - 1) + "," + ycylMessage + ")";
            } else {
                defineCancelReason = message + "(" + defineCancelReason + "," + ycylMessage + ")";
            }// 超时原因，远程医疗取消原因1，远程医疗取消原因2
        } else {
            // 远程医疗取消原因
            defineCancelReason = message + "(" + ycylMessage + ")";
        }
        // The reason is cut to 50 characters, so after several appends the closing parenthesis can
        // be lost.
        if (defineCancelReason.length() > 50) {
            defineCancelReason = defineCancelReason.substring(0, 50);
        }
        soPo.setDefineCancelReason(defineCancelReason);
        SoCancelReasonDTO soCancelReasonDTO = new SoCancelReasonDTO();
        // copyProperties takes the same-named properties from soPo, including the cancel fields
        // set above; the operate type is then overwritten with the OmsEnums system code.
        BeanUtils.copyProperties(soPo, soCancelReasonDTO);
        soCancelReasonDTO.setOrderCanceOperateType(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM.getCode());
        // CODE_3 gets one reason id; CODE_1, used by every other caller, gets the other.
        soCancelReasonDTO.setOrderCancelReasonId(Objects.equals(soPrescriptionProgressType, SoPrescriptionProgressType.CODE_3) ? OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YSBHCFSQ.getCode() : OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YSWJZQX.getCode());
        this.orderManager.updateSoCancelReason(soCancelReasonDTO);
        LOGGER.info("订单号为{}的中台取消原因是{}", soPo.getOrderCode(), OrderCancelledEnum.ORDER_CANCELLED_TIMEOUT_TREATMENT.getDesc());
    }


    /**
     * Index 0 is always CODE_0 with the caller's time; index 1 carries the caller's code and
     * description with a fresh timestamp. The reject reason is cut to 255 characters (a
     * 300-character message keeps its first 255), and a blank reason is stored as given.
     */
    private SoPrescriptionProgressPO[] getSoPrescriptionProgressPOArr(String orderCode, Long companyId, Integer prescriptionProgressCode, String prescriptionProgressDesc, String prescriptionProgressTime, String rejectReason) {
        // 两条处方流转进度：起始进度和本次进度
        SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = new SoPrescriptionProgressPO[2];
        SoPrescriptionProgressPO soPrescriptionProgressPO0 = new SoPrescriptionProgressPO();
        soPrescriptionProgressPO0.setOrderCode(orderCode);
        soPrescriptionProgressPO0.setCompanyId(companyId);
        soPrescriptionProgressPO0.setPrescriptionProgressCode(SoPrescriptionProgressType.CODE_0.code);
        soPrescriptionProgressPO0.setPrescriptionProgressDesc(SoPrescriptionProgressType.CODE_0.message);
        soPrescriptionProgressPO0.setPrescriptionProgressTime(prescriptionProgressTime);
        SoPrescriptionProgressPO soPrescriptionProgressPO1 = new SoPrescriptionProgressPO();
        soPrescriptionProgressPO1.setOrderCode(orderCode);
        soPrescriptionProgressPO1.setCompanyId(companyId);
        soPrescriptionProgressPO1.setPrescriptionProgressCode(prescriptionProgressCode);
        soPrescriptionProgressPO1.setPrescriptionProgressDesc(prescriptionProgressDesc);
        soPrescriptionProgressPO1.setRejectReason(StringUtils.isNotBlank(rejectReason) && rejectReason.length() > 255 ? rejectReason.substring(0, 255) : rejectReason);
        String prescriptionProgressTime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        soPrescriptionProgressPO1.setPrescriptionProgressTime(prescriptionProgressTime1);
        soPrescriptionProgressPOArr[0] = soPrescriptionProgressPO0;
        soPrescriptionProgressPOArr[1] = soPrescriptionProgressPO1;
        return soPrescriptionProgressPOArr;
    }

    /**
     * Each row is inserted only if the order has no non-deleted progress row with that code. As a
     * result, the CODE_0 row written by an earlier branch is not duplicated by a later pair.
     */
    private void addPrescriptionProgress(SoPrescriptionProgressPO[] soPrescriptionProgressPOArr) {
        for (SoPrescriptionProgressPO soPrescriptionProgressPO : soPrescriptionProgressPOArr) {
            List<SoPrescriptionProgressPO> progressList = this.soPrescriptionProgressMapper.list(new Q().eq("orderCode", soPrescriptionProgressPO.getOrderCode()).eq("isDeleted", 0).eq("prescriptionProgressCode", soPrescriptionProgressPO.getPrescriptionProgressCode()));
            if (CollectionUtils.isEmpty(progressList)) {
                this.soPrescriptionProgressMapper.add(new InsertParam(soPrescriptionProgressPO));
            }
        }
    }


    /**
     * Sends one store request with operate 2 for the order's store and returns prescriptionOrgCode
     * from the first response element. That value can still be null if the element has none, and
     * the caller passes it on as the merchant id.
     */
    private Long getPrescriptionOrgCode(SoPO soPO) throws Exception {
        LOGGER.info("getPrescriptionOrgCode，订单编号为：{}，订单处方信息为：{}", soPO.getOrderCode());
        Long prescriptionOrgCode = null;
        StoreUpdateStoreStatusByOrgIdRequest request = new StoreUpdateStoreStatusByOrgIdRequest();
        List<Long> orgids = new ArrayList<>();
        orgids.add(soPO.getStoreId());
        request.setOrgId(orgids);
        request.setOperate(2);
        LOGGER.info("getPrescriptionOrgCode，订单编号为：{}，调用soa接口updateStoreOrgInfoById 请求参数信息为：{}", soPO.getOrderCode(), JSON.toJSONString(request));
        List<StoreUpdateStoreStatusByOrgIdResponse> response = SoaSdk.invoke(request);
        LOGGER.info("getPrescriptionOrgCode，订单编号为：{}，调用soa接口updateStoreOrgInfoById 请求参数信息为：{}，返回结果为：{}", soPO.getOrderCode(), JSON.toJSONString(request), Objects.isNull(response) ? "" : JSON.toJSONString(response));
        // CollectionUtils.isEmpty is true for both a null and an empty list, so either falls
        // through to the exception, which carries the store id and the response JSON.
        if (!CollectionUtils.isEmpty(response) && response.size() != 0) {
            prescriptionOrgCode = response.get(0).getPrescriptionOrgCode();
            LOGGER.info("getPrescriptionOrgCode，订单编号为：{}，店铺id：{}，请求参数信息为：{}，最终返回结果为：{}", soPO.getOrderCode(), soPO.getStoreId(), JSON.toJSONString(request), prescriptionOrgCode);
            return prescriptionOrgCode;
        }
        XxlJobLogger.log("远程医疗-推送处方订单接口，门店通ID转换失败：{}", soPO.getStoreId());
        LOGGER.info("订单编号：{}，店铺id：{}，远程医疗-推送处方订单接口，门店通ID转换失败返回集合为空", soPO.getOrderCode(), soPO.getStoreId());
        throw new RuntimeException(soPO.getStoreId() + ">>" + JSON.toJSONString(response));
    }
}
