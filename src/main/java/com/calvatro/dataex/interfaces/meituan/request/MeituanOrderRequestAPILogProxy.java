/*
 * Builds a cglib subclass of the SDK's OrderAPI whose method calls pass through intercept to be
 * logged. When a three-argument beforeMethod call with a SystemParam and a Map is intercepted,
 * both are stored in thread-locals. When a later non-beforeMethod call finishes on that thread,
 * the signed URL is rebuilt and the timing, result and stored parameters are logged, then the
 * thread-locals are cleared. getOrderApi hands out one shared proxy instance.
 */
package com.calvatro.dataex.interfaces.meituan.request;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.sankuai.meituan.waimai.opensdk.api.OrderAPI;
import com.sankuai.meituan.waimai.opensdk.exception.ApiSysException;
import com.sankuai.meituan.waimai.opensdk.factory.URLFactory;
import com.sankuai.meituan.waimai.opensdk.util.ConvertUtil;
import com.sankuai.meituan.waimai.opensdk.util.SignGenerator;
import com.sankuai.meituan.waimai.opensdk.vo.SystemParam;

import golog.util.LogHelper;

import java.lang.reflect.Method;
import java.util.Map;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class MeituanOrderRequestAPILogProxy extends OrderAPI implements MethodInterceptor {
    /**
     * Parameters are kept per thread, so concurrent calls on different threads do not mix their
     * logged values.
     */
    private static final ThreadLocal<Map<String, String>> LOCAL_SYSTEM_PARAM = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, String>> LOCAL_APPLICATION_PARAM = new ThreadLocal<>();
    private static OrderAPI INSTANCE = null;

    /**
     * The proxy is created on the first call and reused for all later calls.
     */
    public static OrderAPI getOrderApi(){
        if (INSTANCE == null) {
            INSTANCE = new MeituanOrderRequestAPILogProxy().getInstance();
        }
        return INSTANCE;
    }

    private MeituanOrderRequestAPILogProxy() {
    }

    private OrderAPI getInstance() {
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(OrderAPI.class);
        // Registering this object as the callback sends the proxied method calls to intercept.
        enhancer.setCallback(this);
        return (OrderAPI) enhancer.create();
    }

    @Override
    public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
        String methodName = method.getName();
        // Only this argument shape is captured; other beforeMethod overloads leave the
        // thread-locals as they are.
        if ("beforeMethod".equals(methodName) && CollectionUtils.size(args) == 3 && args[0] instanceof SystemParam && args[1] instanceof Map) {
            LOCAL_SYSTEM_PARAM.set(ConvertUtil.convertSystemParamsToMap((SystemParam) args[0]));
            LOCAL_APPLICATION_PARAM.set((Map) args[1]);
        }

        long start = System.currentTimeMillis();
        Object result = null;

        try {
            // invokeSuper runs the real OrderAPI code on the proxy object, so calls that code
            // makes on itself are intercepted too.
            result = proxy.invokeSuper(obj, args);
            return result;
        } finally {
            // Because this runs in finally, logging also happens when the call throws, with result
            // still null. Removing both values afterwards keeps one request's parameters out of
            // the next log on the same pooled thread.
            if (!methodName.equals("beforeMethod") && LOCAL_SYSTEM_PARAM.get() != null && LOCAL_APPLICATION_PARAM.get() != null) {
                long end = System.currentTimeMillis();
                String url = generateUrl(methodName);
                // The duration is divided by 1000 into whole seconds, so 1,850 ms is logged as 1.
                // When the URL cannot be built, the method name is logged instead.
                LogHelper.logInvoke(getClass().getName(), StringUtils.defaultString(url, methodName), (end - start) / 1000, result, getJsonObject());
                LOCAL_APPLICATION_PARAM.remove();
                LOCAL_SYSTEM_PARAM.remove();
            }
        }
    }

    private JSONObject getJsonObject(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(LOCAL_SYSTEM_PARAM.get());
        jsonObject.putAll(LOCAL_APPLICATION_PARAM.get());
        // appSecret is dropped so the logged parameters leave out the signing secret.
        jsonObject.remove("appSecret");
        return jsonObject;
    }

    /**
     * Exceptions from building or signing the URL are logged and turned into null, so logging
     * problems do not reach the API caller.
     */
    private String generateUrl(String methodName) throws ApiSysException {
        try {
            String urlForGenSig = getUrlForGenSig(methodName);
            String sig = SignGenerator.genSig(urlForGenSig);
            return URLFactory.genUrlPrefix(methodName) + "?sig=" + sig;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
        }
        return null;
    }

    private String getUrlForGenSig(String methodName) {
        String urlForGenSig = null;

        try {
            urlForGenSig = URLFactory.genUrlForGenSig(methodName, LOCAL_SYSTEM_PARAM.get(), LOCAL_APPLICATION_PARAM.get());
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
        }

        return urlForGenSig;
    }

}
