/*
 * Pushes one prescription order to the 智药云 platform. orderPush loads the order and its undeleted
 * prescription record by orderCode, then fetches the prescription detail through
 * ZyyERPClientService. It stores the raw detail JSON back on the prescription record and builds an
 * OrderPushRequest from the order, the first prescription item and the store's third-party codes.
 * The request is sent through ZhiYaoYunService, and the order's sync flag is set to 1 only after
 * the response reports success. Failures in the detail lookup or in the push raise
 * SyncDataException, while a missing prescription record or prescription id only logs and returns.
 */
package com.calvatro.dataex.service.jzt.zyy.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.job.sync.SyncDataException;
import com.calvatro.dataex.model.dto.DDPrescriptionItemDTO;
import com.calvatro.dataex.model.dto.DDPrescriptionItemDTO.DiagnosisResult;
import com.calvatro.dataex.model.dto.DDPrescriptionItemDTO.OnlineDrugInfoDTO;
import com.calvatro.dataex.model.jzt.duodian.DuoDianPrescriptionListResponse;
import com.calvatro.dataex.service.jzt.zyy.OrderPushService;
import com.calvatro.dataex.service.jzt.zyy.ZyyERPClientService;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.ApiSignatureUtil;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.third.auth.service.auth.api.business.ZhiYaoYunService;
import com.calvatro.third.auth.service.auth.api.request.zhiyaoyun.OrderPushRequest;
import com.calvatro.third.auth.service.auth.api.request.zhiyaoyun.OrderPushRequest.DeductionInfo;
import com.calvatro.third.auth.service.auth.api.request.zhiyaoyun.OrderPushRequest.Drug;
import com.calvatro.third.auth.service.auth.api.response.zhiyaoyun.OrderPushResponse;
import com.calvatro.util.date.DateUtils;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.product.MerchantProductReadService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("zyyOrderPushService")
public class OrderPushServiceImpl implements OrderPushService {
    protected final Logger LOGGER= LogUtils.getLogger(getClass());
    //智药云  接入者标识
    @Value("${api.zyy.accessID}")
    private String accessID;

    //智药云  认证密钥
    @Value("${api.zyy.accessSecret}")
    private String accessSecret;

    //智药云  基层医疗卫生机构代码
    @Value("${api.zyy.custCode}")
    private String custCode;

    //日志和失败数据里不写认证密钥和身份证号
    private static final PropertyFilter UNLOGGED = (object, name, value) -> !Arrays.asList("accessSecret", "clientCardCode", "patientSFZ", "cardNo").contains(name);

    /**
     * Reads the order by orderCode; its amounts, payment fields and receiver fields fill most of
     * the request.
     */
    @Resource
    private SoMapper soMapper;
    /**
     * Used only after a successful push, to set the order's sync flag.
     */
    @Resource
    private SoService soService;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    /**
     * Returns the prescription detail as a JSON string for a list of prescription ids; here the
     * list always holds one id.
     */
    @Resource
    private ZyyERPClientService zyyERPClientService;
    @Resource
    private MerchantProductReadService merchantProductReadService;
    /**
     * Named bean from the ckerp package; here it only resolves the store's merchant codes and
     * third-party org code.
     */
    @Resource(name = "ckerpOrderPushService")
    private com.calvatro.dataex.service.jzt.ckerp.OrderPushService orderPushService;
    /**
     * Loads the prescription record and writes the fetched detail JSON back to it.
     */
    @Resource
    private SoOrderRxService soOrderRxService;
    @Resource
    private ZhiYaoYunService zhiYaoYunService;

    /**
     * dataMap must hold orderCode, and may hold refid.
     */
    @Override
    public void orderPush(Map<String,String> dataMap) throws Exception {
        LOGGER.info("开始推送智药云start...");
        // String.valueOf turns a missing refid into the text "null"; refId is only logged.
        String refId = String.valueOf(dataMap.get("refid"));
        LOGGER.info("refId:{}",refId);

        //查询订单信息
        SoPO soPo = soMapper.get(new Q().eq("orderCode",dataMap.get("orderCode")));

        //查询订单处方信息
        SoOrderRxVO soOrderRxPo = soOrderRxService.get(new QueryParam().eq("orderCode",dataMap.get("orderCode")).eq("isDeleted",0));
        // The UNLOGGED filter keeps the card number out of the job log.
        XxlJobLogger.log("查询处方药详情：{}",JSON.toJSONString(soOrderRxPo, UNLOGGED));
        // With no prescription record or no prescriptionId there is nothing to query, so the
        // method logs and returns normally; nothing is pushed and the sync flag stays untouched.
        if (Objects.isNull(soOrderRxPo) || Objects.isNull(soOrderRxPo.getPrescriptionId())){
            XxlJobLogger.log("注意,查询处方soOrderRx结果为空，订单编号={}",dataMap.get("orderCode"));
        }else{
            //查询处方详情
            String prescriptionInfo = zyyERPClientService.getPrescriptionInfo(Collections.singletonList(soOrderRxPo.getPrescriptionId()));
            // The raw string is kept as well, because that string, not the parsed object, is
            // stored on the prescription record below.
            DuoDianPrescriptionListResponse prescriptionListResponse = JSON.parseObject(prescriptionInfo, DuoDianPrescriptionListResponse.class);
            XxlJobLogger.log("查询处方详情列表的返回:{}",JSON.toJSONString(prescriptionListResponse));

            // A response that is not ok stops the push; the exception carries the prescription id.
            if (!prescriptionListResponse.ok()){
                XxlJobLogger.log(String.format("推送智药云查询处方详情出现错误:%s",prescriptionListResponse.getMessage()));
                throw new SyncDataException(String.format("推送智药云查询处方详情出现错误:%s",prescriptionListResponse.getMessage()),soOrderRxPo.getPrescriptionId());
            }

            //判断一下是否为空
            if (CollectionUtils.isEmpty(prescriptionListResponse.getData())){
                XxlJobLogger.log("智药云推送订单出现错误:查询多点健康后端的返回的处方信息为空");
                // An ok response with no items also stops the push, since the request is built
                // from the first item.
                throw new SyncDataException("智药云推送订单出现错误:查询多点健康后端的返回的处方信息为空",soOrderRxPo.getPrescriptionId());
            }

            //查询成功 更新处方信息到 soOrderRx
            soOrderRxPo.setPrescriptionInfo(prescriptionInfo);
            // Only the prescriptionInfo field is updated; a result below 1 is logged, but the push
            // still goes ahead.
            int res = soOrderRxService.updateFieldsByIdWithTx(soOrderRxPo, "prescriptionInfo");
            if(res<1){
                XxlJobLogger.log("注意了，更新处方笺信息出现错误了");
            }

            //取第一条处方详情
            DDPrescriptionItemDTO ddPrescriptionItemDTO = prescriptionListResponse.getData().get(0);

            // Fields are filled from the order, the prescription record and the first prescription
            // item. When a field is set twice, the later setter wins.
            OrderPushRequest orderPushRequest = new OrderPushRequest();
            //是否已经支付
            orderPushRequest.setPay(soPo.getOrderPaymentStatus() == 3);
            // Patient age, name and gender come from the prescription item; gender 0 is sent as 男
            // and any other value as 女. The prescription time is the item's createTime, read as
            // epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss; non-numeric text makes
            // Long.parseLong throw.
            orderPushRequest.setPatientAge(ddPrescriptionItemDTO.getPatientAge());
            //处方类型
            orderPushRequest.setConfType(Arrays.asList(10,30,50));
            //派送方式， 1配送到府，0到店自提
            orderPushRequest.setShippingMethod(StringUtils.isNotBlank(soPo.getSelfPickerMobile()) ? 0 : 1);
            //居民身份证号
            orderPushRequest.setClientCardCode(soOrderRxPo.getCardNo());
            //商家编码（给第三方的）
            StoreQueryStoreOrgPageByParamsResponse response = orderPushService.getThirdOrgCode(soPo.getStoreId());
            String merchantCode = response.getMerchantCode();
            // accessCode uses merchantCode2 unless it is blank; for example, an empty
            // merchantCode2 and a merchantCode of M1 give M1.
            String merchantCode2 = response.getMerchantCode2();
            String thirdOrgCode = response.getThirdOrgCode();
            // custCode is taken from the prescription's online hospital code, not from the
            // api.zyy.custCode setting.
            String onlineHospitalCode = ddPrescriptionItemDTO.getOnlineHospitalCode();
            XxlJobLogger.log("merchantCode:{},thirdOrgCode:{},merchantCode2:{},onlineHospitalCode:{}",merchantCode,thirdOrgCode,merchantCode2,onlineHospitalCode);
            //基层医疗卫生机构代码
            orderPushRequest.setCustCode(onlineHospitalCode);
            //接入者标识
            orderPushRequest.setAccessCode(StringUtils.isBlank(merchantCode2) ? merchantCode : merchantCode2);
            orderPushRequest.setChronicDiseaseFlag("10");
            //患者性别
            orderPushRequest.setPatientGender(ddPrescriptionItemDTO.getPatientGender()==0?"男":"女");
            //支付方式
            orderPushRequest.setPayMode(soPo.getOrderPaymentType());
            //订单金额
            orderPushRequest.setOrderAmount(soPo.getOrderAmount());
            //开方时间
            orderPushRequest.setPrescriptionTime(DateUtils.date2Str(new Date(Long.parseLong(ddPrescriptionItemDTO.getCreateTime())),"yyyy-MM-dd HH:mm:ss"));
            //是否院内
            orderPushRequest.setInHospital("40");
            // No deductions are sent; the request carries an empty list rather than null.
            orderPushRequest.setDeductionDetailed(new ArrayList<DeductionInfo>());
            //患者姓名:处方接口获取
            orderPushRequest.setPatientName(ddPrescriptionItemDTO.getPatientName());
            //需要根据处方笺获取的信息
            List<OnlineDrugInfoDTO> drugInfos = ddPrescriptionItemDTO.getPrescriptionOnlineDrugInfoList();
            // Sums drugNum over all prescribed drugs; quantities 2 and 3 give 5, and an empty drug
            // list gives 0.
            int totalDrugsQty = drugInfos.stream().map(OnlineDrugInfoDTO::getDrugNum).reduce(Integer::sum).orElse(0);
            //商品总数,需要取处方笺信息
            orderPushRequest.setTotalNumber(totalDrugsQty);
            //药品列表
            List<Drug> drugs = new ArrayList<>();
            //处方笺 药品列表
            for (OnlineDrugInfoDTO infoDTO : drugInfos) {
                // Each prescribed drug maps to one Drug entry, in the same order. Dosage joins
                // onceDose and onceUnit as text, so 10 and 片 give 10片.
                Drug drug = new Drug();
                //数量单位
                drug.setDrugQtyUnit(infoDTO.getDrugUnit());
                //药品数量
                drug.setDrugQty(infoDTO.getDrugNum());
                //给药途径
                drug.setDrugRoute(infoDTO.getDrugRouteName());
                //单次用量:单次量 +用量规格， 如：一次10片
                drug.setDrugDosage(infoDTO.getOnceDose() + infoDTO.getOnceUnit());
                //给药频次名称
                drug.setDrugFrequency(infoDTO.getMedicationFrequencyName());
                //商品名称
                drug.setDrugName(infoDTO.getDrugName());
                //商品编码
                drug.setDrugCode(infoDTO.getDrugCode());
                //单品价格
                drug.setDrugUnitPrice(infoDTO.getDrugPrice());

                drugs.add(drug);
            }
            // payAmount is the order amount, while totalPrice is the product amount plus the
            // delivery fee, e.g. 50.00 + 8.00 = 58.00. With no delivery fee, totalPrice is the
            // product amount alone.
            orderPushRequest.setPayAmount(soPo.getOrderAmount());
            orderPushRequest.setTotalPrice(soPo.getOrderDeliveryFee()!= null ? soPo.getProductAmount().add(soPo.getOrderDeliveryFee()) : soPo.getProductAmount());
            //药品列表
            orderPushRequest.setDrugs(drugs);
            //支付时间
            orderPushRequest.setPayTime(soPo.getOrderPaymentConfirmDate() != null ? DateUtils.date2Str(soPo.getOrderPaymentConfirmDate(),"yyyy-MM-dd HH:mm:ss") : null);
            //病例编号
            orderPushRequest.setCaseNumber(soOrderRxPo.getId() + "");
            //药店编码
            orderPushRequest.setDrugStoreId(ddPrescriptionItemDTO.getDeptCode());
            //处方编号
            orderPushRequest.setPrescriptionNo(ddPrescriptionItemDTO.getPrescriptionCode());
            //医生姓名
            orderPushRequest.setDoctorName(ddPrescriptionItemDTO.getPartnerName());
            //医生编码
            orderPushRequest.setDoctorCode(ddPrescriptionItemDTO.getPartnerId() + "");
            // The order code sent here is the same code used to set the sync flag after success.
            orderPushRequest.setCustOrderKey(soPo.getOrderCode());
            //科室编码
            orderPushRequest.setDepartmentCode(ddPrescriptionItemDTO.getDeptCode());
            //科室名称
            orderPushRequest.setDepartmentName(ddPrescriptionItemDTO.getDeptName());
            //诊断结果:处方笺中中文
            String diagnosisRes = ddPrescriptionItemDTO.getDiagnosis();
            // diagnosis holds a JSON array. Only each entry's name is sent, joined with commas, so
            // names A and B give "A,B"; a null or empty array gives an empty string.
            List<DiagnosisResult> diagnosisResults = JSON.parseArray(diagnosisRes, DiagnosisResult.class);

            orderPushRequest.setCheckPresPharName(ddPrescriptionItemDTO.getCheckNameUrl());
            orderPushRequest.setDiagnosisResults(CollectionUtils.isEmpty(diagnosisResults) ? "" : diagnosisResults.stream().map(DiagnosisResult::getName).collect(Collectors.joining(",")));

            // Only a placeholder: the image URL is set again just before sending, from the
            // prescription record.
            orderPushRequest.setPrescriptionImageUrl("未知");

            //优惠减免 取订单优惠金额
            orderPushRequest.setPromotionsCut(soPo.getOrderPromotionDiscount());
            orderPushRequest.setNetworkPracticeHospital(ddPrescriptionItemDTO.getOnlineHospitalName());

            //患者居民身份证号
            orderPushRequest.setPatientSFZ(soOrderRxPo.getCardNo());
            orderPushRequest.setPatientID(ddPrescriptionItemDTO.getPatientId() + "");
            //运费
            orderPushRequest.setFreight(soPo.getOrderDeliveryFee());
            //收件人电话
            orderPushRequest.setReceiverPhone(soPo.getGoodReceiverMobile());
            //收件人
            orderPushRequest.setReceiver(soPo.getGoodReceiverName());

            //收货地址
            orderPushRequest.setReceiverAddress(soPo.getGoodReceiverAddress());
            orderPushRequest.setReceiverDistrict(soPo.getGoodReceiverArea());
            orderPushRequest.setReceiverState(soPo.getGoodReceiverProvince());
            orderPushRequest.setReceiverCity(soPo.getGoodReceiverCity());

            //支付流水号
            orderPushRequest.setPaySerialNumber(soPo.getSeqNo());

            /** 添加公共参数 **/
            LOGGER.info("accessID:{}",accessID);
            // The access id and secret come from the api.zyy settings. The request is serialised
            // only with UNLOGGED, so the secret stays out of the logs and the exception text.
            orderPushRequest.setAccessId(accessID);
            orderPushRequest.setAccessSecret(accessSecret);

            // Replaces the department code set earlier as drugStoreId, so the store's third-party
            // org code is what gets sent.
            orderPushRequest.setDrugStoreId(thirdOrgCode);

            //处方图片获取
            String prescriptionUrl = soOrderRxPo.getPrescriptionUrl();
            XxlJobLogger.log("开始获取处方图片：{}",prescriptionUrl);
            // Only a non-blank stored URL goes through ApiSignatureUtil.getFileUrl; a blank or
            // null one is sent unchanged and still replaces the placeholder.
            if (StringUtils.isNotBlank(prescriptionUrl)){
                prescriptionUrl = ApiSignatureUtil.getFileUrl(prescriptionUrl);
            }
            LOGGER.info("prescriptionUrl:{}",prescriptionUrl);
            orderPushRequest.setPrescriptionImageUrl(prescriptionUrl);

            // Both log lines serialise with UNLOGGED, leaving out the secret, the card number and
            // the ID numbers.
            XxlJobLogger.log("开始推送智药云：{}",JSON.toJSONString(orderPushRequest, UNLOGGED));
            LOGGER.info("开始推送智药云:{}",JSON.toJSONString(orderPushRequest, UNLOGGED));
            // This response decides the outcome: the sync flag is written only when success is
            // true.
            OrderPushResponse orderPushResponse = zhiYaoYunService.orderPush(orderPushRequest);
            XxlJobLogger.log("推送智药云的返回响应：{}",JSON.toJSONString(orderPushResponse));
            // A null success value is treated as failure; the exception carries the request JSON
            // (without the secret and the identity numbers), so the pushed data can be inspected
            // later.
            if (orderPushResponse.getSuccess() == null || !orderPushResponse.getSuccess()) {
                LOGGER.info("订单推送智药云出现错误：{}",orderPushResponse.getMsg());
                XxlJobLogger.log("订单推送智药云出现错误：{}",orderPushResponse.getMsg());
                throw new SyncDataException(String.format("订单推送智药云出现错误:%s",orderPushResponse.getMsg()), JSON.toJSONString(orderPushRequest, UNLOGGED));
            }
            LOGGER.info("智药云推送订单正向流程成功，orderCode={}",soPo.getOrderCode());
            XxlJobLogger.log("智药云推送订单正向流程成功，orderCode={}",soPo.getOrderCode());
            // Reached only when the push succeeded; any exception above skips this, so the order
            // keeps its previous flag.
            soService.updateSoSyncFlag(1,soPo.getOrderCode());
            XxlJobLogger.log("智药云订单推送正常结束...订单号={}",soPo.getOrderCode());
        }
    }

}
