/*
 * Runs SDK calls in one pattern. A subclass passes a lambda that takes a SystemParam built from
 * the auth config's app key and secret, and doRequest runs it and checks the returned status
 * string. RequestFunction.apply turns the SDK's checked exceptions into business exceptions, so
 * the lambdas need no try/catch.
 */
package com.calvatro.dataex.interfaces.meituan.request;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.AuthConfigVO;
import com.sankuai.meituan.waimai.opensdk.exception.ApiOpException;
import com.sankuai.meituan.waimai.opensdk.exception.ApiSysException;
import com.sankuai.meituan.waimai.opensdk.vo.SystemParam;

import java.util.function.Function;

public abstract class BaseMeituanRequest {
    
    protected SystemParam getSystemParam(AuthConfigVO auth) {
        return new SystemParam(auth.getAppKey(), auth.getAppSecret());
    }

    protected void doRequest(RequestFunction<SystemParam, String> func, AuthConfigVO auth) {
        String code = func.apply(getSystemParam(auth));
        // Any status other than exactly "ok", null included, becomes a business exception with
        // code 030039 that carries the returned string.
        if(!"ok".equals(code)) {
            throw OdyExceptionFactory.businessException("030039", code);
        }
    }

    @FunctionalInterface
    protected interface RequestFunction<T,R> extends Function<T, R> {
        @Override
        default R apply(T t) {
            try {
                return request(t);
            } catch (ApiSysException e) {
                // ApiSysException is reported by the code of its enum, while ApiOpException uses
                // its own code.
                throw OdyExceptionFactory.businessException(String.valueOf(e.getExceptionEnum().getCode()));
            } catch (ApiOpException e) {
                throw OdyExceptionFactory.businessException(String.valueOf(e.getCode()));
            }
        }

        R request(T t) throws ApiOpException, ApiSysException;
    }
}
