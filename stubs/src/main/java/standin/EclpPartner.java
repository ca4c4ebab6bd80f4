package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for JD ECLP (the JD warehouse) behind the JD open platform, under /eclp: one form post
 * /eclp/routerjson with the API method, app key, access token and the parameters as JSON
 * (param_json); answers JSON with code "0" on success, another code and zhDesc otherwise.
 * Keeps the outbound orders (addOrder, queryOrder, cancelOrder), the goods (transportGoodsInfo)
 * and a stock list (queryStock). A try ships an order with POST /eclp/_ship {eclpSoNo, wayBill[,
 * shipperNo, shipperName]} and sets the stock with POST /eclp/_stock [{goodsNo, usableNum[,
 * stockType]}].
 */
final class EclpPartner {

    static final int STATUS_NEW = 10010;
    static final int STATUS_SEND = 10018;
    static final int STATUS_CANCELLED = 10028;

    /** ECLP order number -> the order as received, with its statuses and waybill. */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** Seller goods number (isvGoodsNo) -> the goods as received, with its ECLP goods number. */
    private static final Map<String, JSONObject> GOODS = new ConcurrentHashMap<>();
    private static final List<JSONObject> STOCK = new ArrayList<>();
    private static final AtomicLong NUMBERS = new AtomicLong(System.currentTimeMillis() % 100_000_000L);

    private EclpPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/eclp/routerjson", r -> {
            // This checks only that these four fields are present and not blank. Any app key and
            // access token pass, and no signature or timestamp is asked for. The JD open platform,
            // by contrast, rejects a request whose sign or token it cannot verify.
            String missing = PartnerStandIn.blankField(new JSONObject(new HashMap<>(r.params)), "method", "app_key", "access_token", "param_json");
            if (missing != null) {
                return fail("1", "缺少参数 " + missing);
            }
            JSONObject in = JSON.parseObject(r.params.get("param_json"));
            switch (r.params.get("method")) {
                case "eclp.order.addOrder":
                    return addOrder(in);
                case "eclp.order.queryOrder":
                    return queryOrder(in);
                case "eclp.order.cancelOrder":
                    return cancelOrder(in);
                case "eclp.stock.queryStock":
                    return queryStock(in);
                case "eclp.goods.transportGoodsInfo":
                    return transportGoodsInfo(in);
                default:
                    return fail("1", "不支持的接口 " + r.params.get("method"));
            }
        });
        s.on("/eclp/_ship", r -> {
            JSONObject in = r.json();
            JSONObject order = in == null ? null : ORDERS.get(String.valueOf(in.get("eclpSoNo")));
            if (order == null || in.getString("wayBill") == null) {
                return fail("1", "unknown eclpSoNo or no wayBill");
            }
            order.put("wayBill", in.getString("wayBill"));
            order.put("shipperNo", in.getString("shipperNo") != null ? in.getString("shipperNo") : order.getString("shipperNo"));
            order.put("shipperName", in.getString("shipperName") != null ? in.getString("shipperName") : "京东配送");
            status(order, STATUS_SEND, "已发货");
            return ok();
        });
        s.on("/eclp/_stock", r -> {
            JSONArray in = JSON.parseArray(r.body);
            synchronized (STOCK) {
                STOCK.clear();
                in.forEach(o -> STOCK.add((JSONObject) o));
            }
            return ok();
        });
    }

    private static Object addOrder(JSONObject in) {
        String missing = PartnerStandIn.blankField(in, "isvUUID", "isvSource", "shopNo", "departmentNo", "warehouseNo", "shipperNo", "salesPlatformOrderNo",
                "consigneeName", "consigneeMobile", "consigneeAddress", "isvGoodsNo", "quantity");
        if (missing != null) {
            return fail("1", "缺少参数 " + missing);
        }
        String[] goods = in.getString("isvGoodsNo").split(",");
        String[] quantities = in.getString("quantity").split(",");
        if (goods.length != quantities.length) {
            return fail("1", "isvGoodsNo 与 quantity 个数不一致");
        }
        for (int i = 0; i < goods.length; i++) {
            int quantity = Integer.parseInt(quantities[i].trim());
            JSONObject known = GOODS.get(goods[i]);
            JSONObject stock = known == null ? null : stockOf(known.getString("goodsNo"));
            if (stock != null && stock.getIntValue("usableNum") < quantity) {
                return fail("500", "商品 " + goods[i] + " 可用库存 " + stock.getIntValue("usableNum") + " 小于 " + quantity);
            }
        }
        for (JSONObject order : ORDERS.values()) {
            if (in.getString("isvUUID").equals(order.getString("isvUUID"))) {
                return ok().fluentPut("eclpSoNo", order.getString("eclpSoNo"));
            }
        }
        String eclpSoNo = "ESL" + NUMBERS.incrementAndGet();
        in.put("eclpSoNo", eclpSoNo);
        in.put("orderStatusList", new JSONArray());
        status(in, STATUS_NEW, "新建");
        ORDERS.put(eclpSoNo, in);
        return ok().fluentPut("eclpSoNo", eclpSoNo);
    }

    private static Object queryOrder(JSONObject in) {
        JSONObject order = ORDERS.get(String.valueOf(in.get("eclpSoNo")));
        if (order == null) {
            return fail("1", "出库单不存在 " + in.get("eclpSoNo"));
        }
        JSONObject result = new JSONObject(true);
        result.put("eclpSoNo", order.get("eclpSoNo"));
        result.put("orderStatusList", order.get("orderStatusList"));
        if (order.containsKey("wayBill")) {
            result.put("shipperNo", order.get("shipperNo"));
            result.put("shipperName", order.get("shipperName"));
            result.put("wayBill", order.get("wayBill"));
        }
        return ok().fluentPut("queryorderResult", result);
    }

    private static Object cancelOrder(JSONObject in) {
        JSONObject order = ORDERS.get(String.valueOf(in.get("eclpSoNo")));
        if (order == null) {
            return fail("1", "出库单不存在 " + in.get("eclpSoNo"));
        }
        JSONObject result = new JSONObject(true);
        if (order.containsKey("wayBill")) {
            result.put("code", 2);
            result.put("msg", "出库单已发货，不能取消");
        } else {
            status(order, STATUS_CANCELLED, "已取消");
            result.put("code", 1);
            result.put("msg", "取消成功");
        }
        return ok().fluentPut("cancelorderResult", result);
    }

    private static Object queryStock(JSONObject in) {
        String missing = PartnerStandIn.blankField(in, "deptNo", "warehouseNo", "currentPage", "pageSize");
        if (missing != null) {
            return fail("1", "缺少参数 " + missing);
        }
        List<JSONObject> list;
        synchronized (STOCK) {
            list = STOCK.stream().filter(st -> in.getIntValue("returnZeroStock") != 2 || st.getIntValue("usableNum") > 0)
                    .collect(Collectors.toList());
        }
        int size = in.getIntValue("pageSize");
        int from = Math.max(0, in.getIntValue("currentPage") - 1) * size;
        JSONArray page = new JSONArray();
        for (JSONObject st : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))) {
            JSONObject entry = new JSONObject(true);
            entry.put("goodsNo", new String[]{st.getString("goodsNo")});
            entry.put("stockType", new String[]{st.getString("stockType") != null ? st.getString("stockType") : "1"});
            entry.put("usableNum", new int[]{st.getIntValue("usableNum")});
            page.add(entry);
        }
        return ok().fluentPut("querystockResult", page);
    }

    private static Object transportGoodsInfo(JSONObject in) {
        String missing = PartnerStandIn.blankField(in, "deptNo", "isvGoodsNo", "barcodes", "goodsName");
        if (missing != null) {
            return fail("1", "缺少参数 " + missing);
        }
        JSONObject known = GOODS.get(in.getString("isvGoodsNo"));
        in.put("goodsNo", known != null ? known.getString("goodsNo") : "EMG" + NUMBERS.incrementAndGet());
        GOODS.put(in.getString("isvGoodsNo"), in);
        return ok().fluentPut("goodsNo", in.getString("goodsNo"));
    }

    private static JSONObject stockOf(String goodsNo) {
        synchronized (STOCK) {
            return STOCK.stream().filter(st -> goodsNo.equals(st.getString("goodsNo"))).findFirst().orElse(null);
        }
    }

    private static void status(JSONObject order, int code, String name) {
        order.getJSONArray("orderStatusList").add(new JSONObject(true).fluentPut("soStatusCode", code).fluentPut("soStatusName", name));
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("code", "0");
    }

    private static JSONObject fail(String code, String desc) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("zhDesc", desc);
    }
}
