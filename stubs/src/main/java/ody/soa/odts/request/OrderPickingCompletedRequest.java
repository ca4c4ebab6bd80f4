package ody.soa.odts.request;

import com.alibaba.fastjson.JSON;

import cn.hutool.http.HttpRequest;
import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.OrderPickingService;
import ody.soa.odts.response.PopResponse;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the odts request telling an order's channel that its picking is done; the
 * channel's platform answers (status 0 and code "0" when taken).
 */
@Data
public class OrderPickingCompletedRequest extends SoaSdkRequest<OrderPickingService, PopResponse> {

    private String orderCode;
    private String channelCode;
    private String platformOrderId;
    private String merchantShopId;

    @Override
    protected PopResponse answer(JdbcTemplate jdbc) {
        return JSON.parseObject(HttpRequest.post(OrderPickingService.url() + "/orderPickingCompleted")
                .body(JSON.toJSONString(this), "application/json").timeout(10000).execute().body(), PopResponse.class);
    }
}
