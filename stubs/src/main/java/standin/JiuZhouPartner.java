package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the JiuZhou server (warehouse waybills and invoices), under /jiuzhou: the trace of a
 * waybill (its status and trace lines are set by POST /jiuzhou/_waybill {wayBillNumber,
 * waybillStatus, context}), shipments synced by the shop (one answer an entry) and invoice
 * requests. Answers {status: 0 success, else 1 with msg, code, data}.
 */
final class JiuZhouPartner {

    /** Waybill number -> {waybillNumber, waybillStatus, traceList}. */
    private static final Map<String, JSONObject> WAYBILLS = new ConcurrentHashMap<>();
    /** Express number -> the shipment received. */
    private static final Map<String, JSONObject> SHIPMENTS = new ConcurrentHashMap<>();
    /** Order number -> the invoice request received. */
    private static final Map<String, JSONObject> INVOICES = new ConcurrentHashMap<>();

    private JiuZhouPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/jiuzhou/_waybill", r -> {
            JSONObject in = r.json();
            String missing = PartnerStandIn.missing(in, "wayBillNumber", "waybillStatus");
            if (missing != null) {
                return answer(1, missing, null);
            }
            JSONObject waybill = WAYBILLS.computeIfAbsent(in.getString("wayBillNumber"), n -> {
                JSONObject w = new JSONObject(true);
                w.put("waybillNumber", n);
                w.put("traceList", new JSONArray());
                return w;
            });
            waybill.put("waybillStatus", in.getString("waybillStatus"));
            JSONObject trace = new JSONObject(true);
            trace.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            trace.put("context", in.getString("context"));
            waybill.getJSONArray("traceList").add(trace);
            return answer(0, "success", waybill);
        });
        s.on("/jiuzhou/queryWayBillDetail", r -> {
            JSONObject in = r.json();
            String missing = PartnerStandIn.missing(in, "companyCode", "wayBillNumber");
            if (missing != null) {
                return answer(1, missing, null);
            }
            JSONObject waybill = WAYBILLS.get(in.getString("wayBillNumber"));
            return waybill == null ? answer(1, "no waybill " + in.getString("wayBillNumber"), null) : answer(0, "success", waybill);
        });
        s.on("/jiuzhou/syncWayBillInfo", r -> {
            JSONObject in = r.json();
            JSONArray list = in == null ? null : in.getJSONArray("expressVoList");
            if (list == null || list.isEmpty()) {
                return answer(1, "expressVoList missing", null);
            }
            JSONArray out = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject express = list.getJSONObject(i);
                String missing = PartnerStandIn.missing(express, "expressNo", "expressComCode", "orderNumber", "orderFlag", "deliveryTime");
                JSONObject entry = new JSONObject(true);
                entry.put("expressNo", express.getString("expressNo"));
                entry.put("status", missing == null ? "0" : "1");
                entry.put("msg", missing == null ? "success" : missing);
                if (missing == null) {
                    SHIPMENTS.put(express.getString("expressNo"), express);
                }
                out.add(entry);
            }
            return answer(0, "success", out);
        });
        s.on("/jiuzhou/applyInvoice", r -> {
            JSONObject in = r.json();
            String missing = PartnerStandIn.missing(in, "orderNumber", "orderFlag", "invoiceType", "invoiceTitle", "invoiceTitleType", "orderPrice");
            if (missing != null) {
                return answer(1, missing, null);
            }
            INVOICES.put(in.getString("orderNumber"), in);
            return answer(0, "success", null);
        });
    }

    private static JSONObject answer(int status, String msg, Object data) {
        JSONObject out = new JSONObject(true);
        out.put("code", status == 0 ? "200" : "400");
        out.put("status", status);
        out.put("msg", msg);
        out.put("data", data);
        return out;
    }
}
