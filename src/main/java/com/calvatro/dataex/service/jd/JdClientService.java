/*
 * Sends requests through the JD SDK. execute first fills the request's null properties from
 * configured defaults, then calls the API with a fresh client and logs every call with its timing.
 * Transport errors become business exceptions, and any response code other than "0" becomes a
 * JdClientException. The defaults are @Value settings exposed through getters, which
 * preProcessRequest matches to request properties by name using cached bean descriptors.
 */
package com.calvatro.dataex.service.jd;

import com.alibaba.fastjson.JSON;
import com.jd.open.api.sdk.DefaultJdClient;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;
import com.calvatro.exception.factory.OdyExceptionFactory;

import golog.util.LogHelper;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 封装京东官方提供的 Java SDK
 */
@Service
public class JdClientService {

	/**
	 * Only the settings with getters below are copied into requests; the URL, token, key and
	 * secret just build the client.
	 */
	@Value("${jd.eclp.serverUrl}")
	private String serverUrl;

	@Value("${jd.eclp.accessToken}")
	private String accessToken;

	@Value("${jd.eclp.appKey}")
	private String appKey;

	@Value("${jd.eclp.appSecret}")
	private String appSecret;

	@Value("${jd.eclp.isv.departmentNo}")
	private String departmentNo;

	@Value("${jd.eclp.isv.warehouseNo}")
	private String warehouseNo;

	@Value("${jd.eclp.isv.isvSource}")
	private String isvSource;

	@Value("${jd.eclp.isv.salePlatformSource}")
	private String salePlatformSource;

	@Value("${jd.eclp.isv.shipperNo}")
	private String shipperNo;

	@Value("${jd.eclp.isv.orderMark}")
	private String orderMark;

	@Value("${jd.eclp.isv.shopNo}")
	private String shopNo;

	public <R extends AbstractResponse, Q extends JdRequest<R>> R execute(Q request) {
		Objects.requireNonNull(request, getClass().getSimpleName() + ".execute(null) is not allowed");
		preProcessRequest(request);
		// A new client is built per call from the four connection settings.
		DefaultJdClient client = new DefaultJdClient(serverUrl, accessToken, appKey, appSecret);
		R response = null;
		Exception exception = null;
		// 请求起始时间
		long start = System.currentTimeMillis();

		try {
			response = client.execute(request);
		} catch (Exception e) {
			exception = e;
			// The exception still passes through finally, so failed calls are logged with their
			// message.
			throw OdyExceptionFactory.businessException(e, "030040");// 服务调用失败
		} finally {
			// 请求结束时间
			long end = System.currentTimeMillis();

			/*
					记录调用日志：API 名称、耗时、响应信息（成功时为响应对象，失败时为异常信息）
					以及请求对象的 JSON
			 */
			LogHelper.logInvoke("JD-API", request.getApiMethod(), end - start, exception == null ? response : exception.getMessage(), JSON.toJSON(request));
		}

		// Reached only when the call returned; a response code other than "0" counts as an API
		// error.
		if (!Objects.equals("0", response.getCode())) {
			throw new JdClientException(serverUrl, request.getApiMethod(), response.getCode(), response.getZhDesc());// 服务错误
		}

		return response;
	}

	/**
	 * 用 JdClientService 里声明的一些固定值覆盖请求对象为 null 的属性值，例如
	 * * 部门编号
	 * * 仓库编号
	 * * 来源系统编码
	 * * 销售平台来源
	 * * 承运商编码
	 * * 订单标记
	 * * 店铺编号
	 */
	private <Q extends JdRequest<?>> void preProcessRequest(Q request) {
		Map<String, PropertyDescriptor> target = propertiesOf(request.getClass());
		// JdClientService.class is read directly, so its getters, not the request's, decide which
		// defaults exist.
		Map<String, PropertyDescriptor> source = propertiesOf(JdClientService.class);

//		取 source 与 target 属性名的交集
		Set<String> intersection = new HashSet<>(source.keySet());
		intersection.retainAll(target.keySet());

		// For example, a request with a warehouseNo String property still null gets the configured
		// warehouseNo; a deptNo property is filled through getDeptNo.
		for (String key : intersection) {
			PropertyDescriptor s = source.get(key);
			PropertyDescriptor t = target.get(key);

			if (s == null || t == null ||
					// 类型一致才赋值
					!Objects.equals(s.getPropertyType(), t.getPropertyType()) ||
					// source 需有 getter，target 需有 setter
					s.getReadMethod() == null || t.getWriteMethod() == null) {
				continue;
			}

			try {
				// With no getter on the request, the value cannot be checked, so the default is
				// written over it.
				if (t.getReadMethod() == null || t.getReadMethod().invoke(request) == null) {
					// target 属性为空时，用 source 的值填充
					Object v = s.getReadMethod().invoke(this);
					t.getWriteMethod().invoke(request, v);
				}
			} catch (Exception e) {
				// A failure on one property is logged, and the other properties are still filled.
				OdyExceptionFactory.log(e);
			}
		}
	}

	public String getDepartmentNo() {
		return departmentNo;
	}

	/**
	 * Alias of getDepartmentNo, so requests whose property is named deptNo are filled too.
	 */
	public String getDeptNo() {
		return departmentNo;
	}

	public String getWarehouseNo() {
		return warehouseNo;
	}

	public String getIsvSource() {
		return isvSource;
	}

	public String getSalePlatformSource() {
		return salePlatformSource;
	}

	public String getShipperNo() {
		return shipperNo;
	}

	public String getOrderMark() {
		return orderMark;
	}

	public String getShopNo() {
		return shopNo;
	}

	/**
	 * Descriptors per class are computed once and reused across calls and threads.
	 */
	private static final ConcurrentHashMap<Class<?>, Map<String, PropertyDescriptor>> PROPETIES = new ConcurrentHashMap<>();

	/**
	 * 获取 对应类 的属性描述信息
	 */
	private static Map<String, PropertyDescriptor> propertiesOf(Class<?> klass) {
		Objects.requireNonNull(klass);
		return PROPETIES.computeIfAbsent(klass, c -> Stream.of(BeanUtils.getPropertyDescriptors(c)).collect(Collectors.toMap(FeatureDescriptor::getName, Function.identity())));
	}

	/**
	 * Raised for a non-"0" response; keeps the server URL, API method, code and description for
	 * handlers.
	 */
	public static class JdClientException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		final String serverUrl;
		final String apiMethod;
		final String code;
		final String desc;

		/**
		 * The message combines API method, code and description.
		 */
		JdClientException(String serverUrl, String apiMethod, String code, String desc) {
			super(String.format("调用接口 %s 报错 %s - %s", apiMethod, code, desc));
			this.serverUrl = serverUrl;
			this.apiMethod = apiMethod;
			this.code = code;
			this.desc = desc;
		}

		public String getServerUrl() {
			return serverUrl;
		}

		public String getApiMethod() {
			return apiMethod;
		}

		public String getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}
	}


}
