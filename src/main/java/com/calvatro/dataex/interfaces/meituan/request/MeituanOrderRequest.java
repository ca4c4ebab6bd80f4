package com.calvatro.dataex.interfaces.meituan.request;

import com.calvatro.dataex.interfaces.ApiException;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.AuthConfigVO;
import com.sankuai.meituan.waimai.opensdk.api.OrderAPI;
import com.sankuai.meituan.waimai.opensdk.vo.SystemParam;

import org.springframework.stereotype.Component;

@Component
public class MeituanOrderRequest extends BaseMeituanRequest {


    /**
     * All instances share one logging proxy built by cglib, so every call goes through the
     * interceptor.
     */
    private OrderAPI api = MeituanOrderRequestAPILogProxy.getOrderApi();

    /**
     * 表示商家无法向用户提供产品或服务导致取消
     * @param outOrderCode
     * @param reason
     * @param reasonCode
     * @param auth
     * @throws ApiException
     */
    public void cancelOrder(String outOrderCode, String reason, String reasonCode, AuthConfigVO auth) throws ApiException {
        // The out order code must be numeric; otherwise Long.parseLong throws
        // NumberFormatException before any request is sent.
        super.doRequest(s -> api.orderCancel(s, Long.parseLong(outOrderCode), reason, reasonCode), auth);
    }

    /**
     * 配送状态回调
     * @param outOrderCode
     * @param auth
     * @throws ApiException
     */
    public void deliveringOrder(String outOrderCode, AuthConfigVO auth) throws ApiException {
        // Courier name and phone are always sent as empty strings.
        String courierName = "";
        String courierPhone = "";
        super.doRequest(s -> api.orderDelivering(s, Long.parseLong(outOrderCode), courierName, courierPhone), auth);
    }

    /**
     * 确认订单
     * @param outOrderCode
     * @param auth
     * @throws ApiException
     */
    public void confirmOrder(String outOrderCode, AuthConfigVO auth) throws ApiException {
        super.doRequest(s -> api.orderConfirm(s, Long.parseLong(outOrderCode)), auth);
    }

    /**
     * 同意退单
     * @param outOrderCode
     * @param reason
     * @param auth
     * @throws ApiException
     */
    public void agreeReturn(String outOrderCode, String reason,AuthConfigVO auth) throws ApiException {
        // Agree and reject both send the reason text to the remote side unchanged.
        super.doRequest(s -> api.orderRefundAgree(s, Long.parseLong(outOrderCode), reason), auth);
    }

    /**
     * 拒绝退单
     * @param outOrderCode
     * @param reason
     * @param auth
     * @throws ApiException
     */
    public void rejectReturn(String outOrderCode, String reason,AuthConfigVO auth) throws ApiException {
        super.doRequest(s -> api.orderRefundReject(s, Long.parseLong(outOrderCode), reason), auth);
    }

}
