/*
 * Sends a paid prescription-drug order to a remote medical consultation service and records what
 * comes back. orderRxPush loads the order, its live item lines, its prescription record and the
 * store's prescription organisation code. It builds one drug entry per item line from product
 * data, and throws if a return line refers to a medical-type-1 product. It then fills the
 * consultation request from the prescription record. On success it stores the interview id, URL
 * and token and records progress. For some failure codes it records progress and marks the order
 * cancelled through updateDefineCancelReason. Progress rows come in pairs from
 * getSoPrescriptionProgressPOArr, and addPrescriptionProgress inserts each one only if its code is
 * not yet stored for the order.
 */
package com.calvatro.dataex.service.jzt.cfzx.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.model.jzt.ycyl.DrugInfo;
import com.calvatro.dataex.model.jzt.ycyl.EInterviewDTO;
import com.calvatro.dataex.model.jzt.ycyl.ExternalResultModel;
import com.calvatro.dataex.service.jzt.cfzx.OrderRxPushService;
import com.calvatro.dataex.service.jzt.ycyl.ExternalFeginService;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderCancelledEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.constants.SoPrescriptionProgressType;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoPrescriptionProgressMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPrescriptionProgressPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.ApiSignatureUtil;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.xxl.job.core.log.XxlJobLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreUpdateStoreStatusByOrgIdRequest;
import ody.soa.merchant.response.StoreUpdateStoreStatusByOrgIdResponse;
import ody.soa.ouser.StoreService;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Registered under an explicit bean name, so callers that inject or look up the bean by that name
 * depend on this string.
 */
@Service("orderRxPushCfzxService")
public class OrderRxPushServiceImpl implements OrderRxPushService {

	protected final Logger LOGGER = LogUtils.getLogger(getClass());

	/**
	 * Collaborators injected by the container; the class keeps no other state between calls, so
	 * each push works only from its dataMap and the database.
	 */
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
	 * Expects dataMap to carry "orderCode" and "refid". Every validation failure throws before the
	 * external call, so a rejected order leaves no interview data, progress rows or cancel fields
	 * behind.
	 */
	@Override
	public void orderRxPush(Map<String, String> dataMap) throws Exception {
		LOGGER.info("orderRxPush start...");
		XxlJobLogger.log("开始推送处方药订单：{}", dataMap);
		// refId appears only in exception and log text. A missing "refid" key goes through
		// String.valueOf(Object) and becomes the text "null" rather than failing.
		String refId=String.valueOf(dataMap.get("refid"));
		String orderCode = dataMap.get("orderCode");
		LOGGER.info("refId:{},orderCode:{}", refId, orderCode);
		SoPO soPo = soService.getPO(new Q().eq("orderCode", orderCode));

		XxlJobLogger.log("要推送处方单订单soPo：{}", JSON.toJSONString(soPo));

        // The order status and the payment status must both equal their paid codes; either
        // mismatch stops the push.
        if(!soPo.getOrderStatus().equals(OrderStatus.PAIED.getCode())){
            LOGGER.info(orderCode+"订单状态不符合条件："+soPo.getOrderStatus());
			XxlJobLogger.log(orderCode+"订单状态不符合条件："+soPo.getOrderStatus());
            throw new RuntimeException(refId + "订单状态不符合条件为已支付的状态");
        }
        if(!soPo.getOrderPaymentStatus().equals(SoConstant.PAYMENT_STATUS_PAYED)){
            LOGGER.info(orderCode+"订单支付状态不符合条件："+soPo.getOrderPaymentStatus());
			XxlJobLogger.log(orderCode+"订单支付状态不符合条件："+soPo.getOrderPaymentStatus());
            throw new RuntimeException(refId + "订单状态不符合条件为已支付的状态");
        }


		// Only item lines with isDeleted 0 count; an order whose lines are all deleted is treated
		// like one with no lines.
		List<SoItemPO> soItemPOList = soItemMapper.list(
				new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
		if (CollectionUtils.isEmpty(soItemPOList)) {
			LOGGER.info("未获取到商品行");
			XxlJobLogger.log("未获取到商品行");
			throw new RuntimeException(refId + "未获取到商品行");
		}

		List<SoOrderRxPO> soOrderRXList = soOrderRxMapper.list(
				new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
		if (CollectionUtils.isEmpty(soOrderRXList)) {
			LOGGER.info("未获取到处方药信息");
			XxlJobLogger.log("未获取到处方药信息");
			throw new RuntimeException(refId + "未获取到处方药信息");
		}
		// Only the first live prescription record is used; any further rows for the same order are
		// ignored.
		SoOrderRxPO sor = soOrderRXList.get(0);
		if (null == sor) {
			LOGGER.info("未获取到处方药信息");
			XxlJobLogger.log("未获取到处方药信息");
			throw new RuntimeException(refId + "未获取到处方药信息");
		}

		// 根据门店id查询处方机构编码
		Long prescriptionOrgCode = getPrescriptionOrgCode(soPo.getStoreId());

		// 查询订单商品信息
		List<Long> mpIds = soItemPOList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());

		MerchantProductListStoreMerchantProductWithCacheRequest inputDataProduct = new MerchantProductListStoreMerchantProductWithCacheRequest();
		inputDataProduct.setItemIds(mpIds);

		LOGGER.info("soa调用查询商品接口，入参："+JsonUtils.objectToJsonString(inputDataProduct));
		XxlJobLogger.log("soa调用查询商品接口，入参："+JsonUtils.objectToJsonString(inputDataProduct));
		List<MerchantProductListStoreMerchantProductWithCacheResponse> mpList = SoaSdk.invoke(inputDataProduct);
		Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> productInfoMap = new HashMap<Long, MerchantProductListStoreMerchantProductWithCacheResponse>();
		// If the product call returns nothing, the map stays empty and every drug entry is sent
		// with a null skuId and a null drug type.
		if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(mpList)){
			LOGGER.info("soa调用查询商品接口，出参："+JsonUtils.objectToJsonString(mpList));
			XxlJobLogger.log("soa调用查询商品接口，出参："+JsonUtils.objectToJsonString(mpList));
			// The merge function keeps the first response when two products share an mpId.
			productInfoMap = mpList.stream().collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getMpId, Function.identity(),(k1,k2)->k1));
			LOGGER.info("转换后的商品集合Map："+JsonUtils.objectToJsonString(productInfoMap));
			XxlJobLogger.log("转换后的商品集合Map："+JsonUtils.objectToJsonString(productInfoMap));
		}
		List<DrugInfo> drugs = new ArrayList<DrugInfo>();
		for (SoItemPO soItemPO : soItemPOList) {
			//封装处方药商品信息
			DrugInfo dugInfo = new DrugInfo();
			Integer medicalType = null;
			String skuId = null;
			if(productInfoMap.get(soItemPO.getMpId())!=null){
				// A found product with no medical type is sent as type 1. A line with no matching
				// product keeps null for both type and skuId.
				medicalType = productInfoMap.get(soItemPO.getMpId()).getMedicalType()==null?1:productInfoMap.get(soItemPO.getMpId()).getMedicalType();
				skuId = productInfoMap.get(soItemPO.getMpId()).getCode();
			}
			dugInfo.setSkuId(skuId);
			dugInfo.setDrugType(medicalType);
			// The quantity goes through its string form and a double, and the cast truncates
			// toward zero: "3.0" becomes 3 and "2.5" becomes 2.
			int pnum = (int)Double.parseDouble(soItemPO.getProductItemNum().toString());
			dugInfo.setNum(pnum);

			drugs.add(dugInfo);
		}

		List<SoReturnItemPO> soReturnItemPOList = soReturnItemMapper.list(
				new Q().eq("orderCode", dataMap.get("orderCode")).eq("isDeleted", 0));
		// The order is refused when any return line refers to a product whose medical type is 1
		// (or not set, which is sent as type 1 above), checked only when both return lines and
		// product data exist.
		if (!CollectionUtils.isEmpty(soReturnItemPOList) && !CollectionUtils.isEmpty(mpList)) {
			List<MerchantProductListStoreMerchantProductWithCacheResponse> rxItems = mpList.stream().filter(s -> s.getMedicalType() == null || s.getMedicalType().equals(1)).collect(Collectors.toList());
			List<Long> rxItemMpIds = rxItems.stream().map(MerchantProductListStoreMerchantProductWithCacheResponse::getMpId).collect(Collectors.toList());
			for (SoReturnItemPO soReturnItem : soReturnItemPOList) {
				if(rxItemMpIds.contains(soReturnItem.getMpId())){
					LOGGER.info(orderCode + "该订单包含处方药商品mpId=" + soReturnItem.getMpId());
					XxlJobLogger.log(orderCode + "该订单包含处方药商品mpId=" + soReturnItem.getMpId());
					throw new RuntimeException(orderCode + "该订单包含处方药商品mpId=" + soReturnItem.getMpId());
				}
			}
		}

		EInterviewDTO eInterviewDTO = new EInterviewDTO();

		// The merchant id sent to the consultation service is the prescription organisation code
		// looked up for the order's store, not the store id itself.
		eInterviewDTO.setMerchantId(prescriptionOrgCode);

		eInterviewDTO.setOrderCode(orderCode);
		eInterviewDTO.setUsername(sor.getPatientName());//取处方药的字段,患者姓名
		// Only a stored value of 1 is sent as 1; any other sex value is sent as 2.
		eInterviewDTO.setSex(sor.getPatientSex().equals(1)?1:2);//取处方药的字段,患者性别
		eInterviewDTO.setAge(sor.getPatientAge());//取处方药的字段,患者年龄
		eInterviewDTO.setReInterview(1);//复诊标识
		eInterviewDTO.setUseDrugs(sor.getIsUsedToTake());//取处方药的字段,是否服用过该药
		eInterviewDTO.setMobile(sor.getPatientMobile());//取处方药的字段,患者手机号
		eInterviewDTO.setSelfMobile(soPo.getUserMobile());//订单用户手机号
		eInterviewDTO.setIdcard(sor.getCardNo());//获取处方药用户信息的身份证号
		eInterviewDTO.setDrugType(1);//待问诊的药品类别，处方药类型：1-处方药，2-非处方药
		eInterviewDTO.setIllDescript(sor.getPrescriptionInfo());//获取处方药的字段,患者病情描述

		if (StringUtils.isNotBlank(sor.getMedicalRecordReporturl())) {
			// getFileUrls turns the stored report value into a JSON object whose values are image
			// links. Only the values are sent and the keys are discarded.
			String illImagesStr = ApiSignatureUtil.getFileUrls(sor.getMedicalRecordReporturl());
			LOGGER.info("解密后的病情图片链接为：" + illImagesStr);
			XxlJobLogger.log("解密后的病情图片链接为：" + illImagesStr);
			if (StringUtils.isNotBlank(illImagesStr)) {
				// HashMap iteration order is not defined, so when there are more than five
				// entries, which five are kept depends on hashing. With seven entries, flag runs 1
				// to 7, entries 1 to 5 are added and 6 and 7 are skipped, though the loop still
				// visits every key.
				HashMap<String, String> hm = JSON.parseObject(illImagesStr, HashMap.class);
				Set<String> set = hm.keySet(); // 得到所有key的集合
				// 遍历，最多取前5张图片
				List<String> illImages = new ArrayList<String>();
				int flag = 1;
				for (String key : set) {
					String value = hm.get(key);
					if (flag <= 5) {
						illImages.add(value);
					}
					flag++;
				}
				eInterviewDTO.setIllImages(illImages);//获取处方药的字段,上传的病情图片
			}

		}

		// The disease field is a JSON array of objects with a diseaseId. A null field sends an
		// empty list rather than null, and an empty array does the same.
		String patientDiseaseJson = sor.getDiagnoseDisease();
		List<Integer> diseaseIds = new ArrayList<Integer>();
		if (null != patientDiseaseJson) {
			JSONArray jsonArray = new JSONArray(patientDiseaseJson);
			if (jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Integer diseaseId = (Integer) jsonObject.get("diseaseId");
					// 处理diseaseIds集合
					if (null != diseaseId) {
						diseaseIds.add(diseaseId);
					}
				}
			}
		}
		eInterviewDTO.setDiseaseIds(diseaseIds);//获取处方药的字段,诊断疾病id

		// Allergen names come from a JSON array of objects. Blank names and the placeholder "暂无"
		// are dropped and the rest are joined with commas, so ["penicillin","暂无","pollen"] becomes
		// "penicillin,pollen". If every name is dropped, the allergy history field is left unset.
		if (StringUtils.isNotBlank(sor.getPatientAllergen())) {
			String patientAllergenJson = sor.getPatientAllergen();
			if (null != patientAllergenJson) {
				List<String> allergicHistroys = new ArrayList<String>();
				JSONArray patientAllergenJsonArray = new JSONArray(patientAllergenJson);
				if (patientAllergenJsonArray.length()>0) {
					for (int i = 0; i < patientAllergenJsonArray.length(); i++) {
						JSONObject jsonObject = patientAllergenJsonArray.getJSONObject(i);
						String allergenName = (String) jsonObject.get("allergenName");
						//过滤掉为暂无，空值
						if (StringUtils.isNotBlank(allergenName)&&!allergenName.equals("暂无")) {
							allergicHistroys.add(allergenName);
						}
					}
				}
				if(!CollectionUtils.isEmpty(allergicHistroys)) {
					String allergicHistroy = String.join(",", allergicHistroys);
					eInterviewDTO.setAllergicHistroy(allergicHistroy);//获取处方药的字段,过敏史
				}
			}
		}

		eInterviewDTO.setDrugs(drugs);

		// This time is taken before the external call and becomes the time of the CODE_0 progress
		// row. The second row of each pair gets its own, later time when the pair is built.
		String prescriptionProgressTime0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		LOGGER.info("远程医疗-申请处方接口，入参：{}", JSON.toJSONString(eInterviewDTO));
		XxlJobLogger.log("远程医疗-申请处方接口，入参：{}", JSON.toJSONString(eInterviewDTO));

		ExternalResultModel externalResultModel = externalFeginService.interview(eInterviewDTO);

		XxlJobLogger.log("远程医疗-申请处方接口，出参：{}", JSON.toJSONString(externalResultModel));
		LOGGER.info("远程医疗-申请处方接口，出参：{}", JSON.toJSONString(externalResultModel));

		// A success flag with no data is still an error: it throws business code 231000 and writes
		// nothing.
		if (externalResultModel.isSuccess()) {

			if (null == externalResultModel.getData()) {
				throw OdyExceptionFactory.businessException("231000", refId, "未获取到开方信息");
			}

			// 成功：保存问诊信息到处方药订单表，并记录处方流转进展
			if (null != externalResultModel.getData()) {
				// The data object is serialised and parsed again with fastjson so that its fields
				// can be read by name. The cast expects interviewId to arrive as an Integer.
				String jsonStr = JSON.toJSONString(externalResultModel.getData());
				com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
				Integer interviewId = (Integer) result.get("interviewId");
				String interviewOrderCode = (String) result.get("orderCode");
				String interviewUrl = (String) result.get("interviewUrl");
				String token = (String) result.get("token");
				// Without an interviewId, a successful response leads to no interview update and
				// no progress rows.
				if (null != interviewId) {
					SoOrderRxPO soOrderRxPO = new SoOrderRxPO();
					// The order code on the update comes from the service's response, not from the
					// local orderCode used everywhere else.
					soOrderRxPO.setOrderCode(interviewOrderCode);
					soOrderRxPO.setInterviewId(Long.parseLong(interviewId.toString()));
					soOrderRxPO.setInterviewUrl(interviewUrl);
					soOrderRxPO.setToken(token);
					soOrderRxMapper.updateInterviewInfo(soOrderRxPO);


					// Success records the pair CODE_0 then CODE_10 with an empty reject reason.
					SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = getSoPrescriptionProgressPOArr(orderCode, sor.getCompanyId(),
							SoPrescriptionProgressType.CODE_10.code, SoPrescriptionProgressType.CODE_10.message, prescriptionProgressTime0,"");
					this.addPrescriptionProgress(soPrescriptionProgressPOArr);
				}
			}
		} else {
			// The failure code is unboxed to an int and picks the branch. Codes 201 and 10 give
			// CODE_1 plus cancellation, 202 also changes store status first, 203 gives CODE_3 plus
			// cancellation, and any other code throws the service's message without writing
			// anything.
			int code = (Integer) externalResultModel.get("code");
			String message = (String) externalResultModel.get("message");

			if(code==201||code==10){
				SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = getSoPrescriptionProgressPOArr(orderCode, sor.getCompanyId(),
						SoPrescriptionProgressType.CODE_1.code, SoPrescriptionProgressType.CODE_1.message, prescriptionProgressTime0,message);
				this.addPrescriptionProgress(soPrescriptionProgressPOArr);
				this.updateDefineCancelReason(soPo,SoPrescriptionProgressType.CODE_1.message);
			} else if(code==202) {

				//修改对应门店的合作状态
				StoreUpdateStoreStatusByOrgIdRequest storeUpdateStoreStatusByOrgIdRequest = new StoreUpdateStoreStatusByOrgIdRequest();
				List<Long> orgids = new ArrayList<Long>();
				orgids.add(soPo.getStoreId());
				storeUpdateStoreStatusByOrgIdRequest.setOrgId(orgids);
				storeUpdateStoreStatusByOrgIdRequest.setOperate(1);
				List<StoreUpdateStoreStatusByOrgIdResponse> orgResponse = SoaSdk.invoke(storeUpdateStoreStatusByOrgIdRequest);
				LOGGER.info("远程医疗-申请处方接口，修改店铺合作状态：{}", orgResponse);
				XxlJobLogger.log("远程医疗-申请处方接口，修改店铺合作状态：{}", orgResponse);

				// 新增处方流转进展
				SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = getSoPrescriptionProgressPOArr(orderCode,sor.getCompanyId(),
						SoPrescriptionProgressType.CODE_1.code, SoPrescriptionProgressType.CODE_1.message,prescriptionProgressTime0,message);
				// The service's message becomes the reject reason of the CODE_1 row; the cancel
				// reason below stores only the progress type's message.
				this.addPrescriptionProgress(soPrescriptionProgressPOArr);

				// 记录订单取消原因
				this.updateDefineCancelReason(soPo,SoPrescriptionProgressType.CODE_1.message);

			} else if(code==203) {
				SoPrescriptionProgressPO[] soPrescriptionProgressPOArr = getSoPrescriptionProgressPOArr(orderCode,sor.getCompanyId(),
						SoPrescriptionProgressType.CODE_3.code, SoPrescriptionProgressType.CODE_3.message, prescriptionProgressTime0,message);
				this.addPrescriptionProgress(soPrescriptionProgressPOArr);
				this.updateDefineCancelReason(soPo,SoPrescriptionProgressType.CODE_3.message);
			} else{
				LOGGER.info("远程医疗-推送处方订单接口返回失败");
				XxlJobLogger.log("远程医疗-推送处方订单接口返回失败");
				throw new RuntimeException(message);
			}

		}
	}

	/**
	 * Changes the given soPo in place and writes back only the five listed fields, matching the
	 * row by orderCode. defineCancelReason is always the fixed timeout-treatment text, while the
	 * progress-type message goes into orderCsCancelReason, and the cancel operator type is the
	 * system type.
	 */
	private void updateDefineCancelReason(SoPO soPo, String message) {
		LOGGER.info("订单号为{}的远程医疗取消原因是{}", soPo.getOrderCode(), message);
		soPo.setDefineCancelReason(OrderCancelledEnum.ORDER_CANCELLED_TIMEOUT_TREATMENT.getDesc());
		soPo.setOrderCancelDate(new Date());
		soPo.setIsCancelled(1);
		soPo.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_SYS);
		soPo.setOrderCsCancelReason(message);
		soMapper.update(new UpdateParam(soPo).withUpdateFields("defineCancelReason", "orderCancelDate", "orderCanceOperateType","orderCsCancelReason","isCancelled").eqField("orderCode"));
		LOGGER.info("订单号为{}的中台取消原因是{}", soPo.getOrderCode(), OrderCancelledEnum.ORDER_CANCELLED_TIMEOUT_TREATMENT.getDesc());
	}

	/**
	 * Always returns two rows for the same order and company. Index 0 is the fixed CODE_0 row with
	 * the caller's time. Index 1 is the given code, description and reject reason, with the
	 * current time. For example, a 203 failure yields CODE_0 then CODE_3.
	 */
	private SoPrescriptionProgressPO[] getSoPrescriptionProgressPOArr(String orderCode, Long companyId, Integer prescriptionProgressCode, String prescriptionProgressDesc, String prescriptionProgressTime,
																	  String rejectReason){
		SoPrescriptionProgressPO[] soPrescriptionProgressPOArr =  new SoPrescriptionProgressPO[2];
		// 新增处方流转进展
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
		soPrescriptionProgressPO1.setRejectReason(rejectReason);
		String prescriptionProgressTime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		soPrescriptionProgressPO1.setPrescriptionProgressTime(prescriptionProgressTime1);

		soPrescriptionProgressPOArr[0] = soPrescriptionProgressPO0;
		soPrescriptionProgressPOArr[1] = soPrescriptionProgressPO1;

		return soPrescriptionProgressPOArr;
	}

	/**
	 * Inserts the rows in array order, so CODE_0 is checked and added before the outcome row. A
	 * row is skipped when a non-deleted row with the same order code and progress code already
	 * exists, so a repeated push adds no second CODE_0 or outcome row.
	 */
	private void addPrescriptionProgress(SoPrescriptionProgressPO[] soPrescriptionProgressPOArr){
		for (SoPrescriptionProgressPO soPrescriptionProgressPO : soPrescriptionProgressPOArr){
			List<SoPrescriptionProgressPO> progressList = soPrescriptionProgressMapper.list(
					new Q().eq("orderCode", soPrescriptionProgressPO.getOrderCode()).eq("isDeleted", 0).eq("prescriptionProgressCode",soPrescriptionProgressPO.getPrescriptionProgressCode()));
			if(CollectionUtils.isEmpty(progressList)){
				soPrescriptionProgressMapper.add(new InsertParam(soPrescriptionProgressPO));
			}
		}
	}

	/**
	 * 根据门店id查询处方机构编码
	 * @param storeId
	 * @return
	 */
	private Long getPrescriptionOrgCode(Long storeId) throws Exception {
		// Uses the store-status request with operate 2 as a lookup for the store's prescription
		// organisation code. An empty or null response throws with the store id and the response
		// JSON. Otherwise the first element's code is returned even if that code is null.
		Long prescriptionOrgCode = null;
		StoreUpdateStoreStatusByOrgIdRequest storeUpdateStoreStatusByOrgIdRequest = new StoreUpdateStoreStatusByOrgIdRequest();
		List<Long> orgids = new ArrayList<Long>();
		orgids.add(storeId);
		storeUpdateStoreStatusByOrgIdRequest.setOrgId(orgids);
		storeUpdateStoreStatusByOrgIdRequest.setOperate(2);
		List<StoreUpdateStoreStatusByOrgIdResponse> response = SoaSdk.invoke(storeUpdateStoreStatusByOrgIdRequest);
		if(!CollectionUtils.isEmpty(response)&&response.size()!=0){
			prescriptionOrgCode = response.get(0).getPrescriptionOrgCode();
		}else{
			XxlJobLogger.log("远程医疗-推送处方订单接口，门店通ID转换失败：{}", storeId);
			LOGGER.info("\"远程医疗-推送处方订单接口，门店通ID转换失败：{}", storeId);
			throw new RuntimeException(storeId+">>"+JSON.toJSONString(response));
		}
		return prescriptionOrgCode;
	}
}
