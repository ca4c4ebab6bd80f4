/*
 * Checks the delivery-order flow to the warehouse. syncDoToWmsJob sends a DO's undelivered lines
 * to the SEND path on STAND_IN and moves the DO from 2000 to 2010. The /wms/cancelShipment
 * endpoint, called through MockMvc, moves it to 9000 and puts the undelivered quantity back on the
 * order line. A second test checks that a DO already at 2010, or one whose line has a return at
 * status 4010, is refused with 030012 or 030015 and not sent.
 */
package com.calvatro.dataex.wms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

class WmsTest extends DataexTestBase {

    /**
     * Path on STAND_IN where the sent documents are recorded.
     */
    private static final String SEND = "/wms/owms-apilayer-api/api/bizData/sendShipmentDoc.do";

    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    /**
     * Used to build MockMvc over the application's web layer.
     */
    @Autowired
    private WebApplicationContext context;

    @Test
    void deliveryOrderGoesToWmsAndIsCancelledThere() throws Exception {
        String doCode = deliveryOrder("DO" + base, 2000);
        // SKU-1 has 3 ordered and 3 undelivered, and SKU-2 has 2 ordered and 1 undelivered, so
        // totalQty must be 3 + 1 = 4.
        long soItem = line(doCode, "SKU-1", "3", "3");
        line(doCode, "SKU-2", "2", "1");
        long row = syncData(doCode);

        runJob("syncDoToWmsJob");
        await(() -> rowStatus(row) == 1);

        assertEquals(2010, doStatus(doCode));
        JSONObject doc = sent(doCode).get(0);
        // cargownerCode is merchant 9101's merchant_code.
        assertEquals("M001", doc.getString("cargownerCode"));
        assertEquals("CN", doc.getString("shipToCountryCode"));
        // the undelivered quantities sent, 3 and 1
        assertEquals(0, new BigDecimal("4").compareTo(doc.getBigDecimal("totalQty")));
        assertEquals(2, doc.getIntValue("totalLines"));
        assertEquals(2, doc.getJSONArray("itemList").size());

        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        mvc.perform(get("/wms/cancelShipment").param("doCode", doCode).param("warehouseCode", "WH1")).andExpect(jsonPath("$.code").value("0"));
        assertEquals(9000, doStatus(doCode));
        // the line's undelivered quantity is back on the order line
        assertEquals(0, new BigDecimal("3").compareTo(jdbc.queryForObject("SELECT un_do_num FROM so_item WHERE id = ?", BigDecimal.class, soItem)));

        // An empty doCode makes the request itself throw out of perform rather than answer with a
        // code.
        Exception empty = assertThrows(Exception.class, () -> mvc.perform(get("/wms/cancelShipment").param("doCode", "").param("warehouseCode", "WH1")));
        assertTrue(empty.getMessage().contains("DO_CODE_IS_NOT_EXIST"), empty.getMessage());
    }

    @Test
    void sendRefusesDeliveryOrdersNotAllocatedOrWithAReturnAwaitingAudit() throws Exception {
        // Already at 2010, so sending is refused with 030012.
        String sent = deliveryOrder("DOS" + base, 2010);
        line(sent, "SKU-1", "1", "1");
        String returned = deliveryOrder("DOR" + base, 2000);
        long soItem = line(returned, "SKU-1", "1", "1");
        // A return of type 1 at status 4010 on the order, linked below to the DO's only order
        // line, leads to 030015.
        jdbc.update("INSERT INTO so_return (return_code, order_code, type, return_status) VALUES (?, ?, 1, 4010)", "R" + base, "SO" + returned);
        // The highest id is taken as the return just inserted; line() finds its so_item id the
        // same way.
        long returnId = jdbc.queryForObject("SELECT MAX(id) FROM so_return", Long.class);
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id) VALUES (?, ?)", returnId, soItem);
        long sentRow = syncData(sent);
        long returnedRow = syncData(returned);

        runJob("syncDoToWmsJob");
        await(() -> rowFailTime(sentRow) == 1 && rowFailTime(returnedRow) == 1);

        assertTrue(rowError(sentRow).startsWith("030012"), rowError(sentRow));
        assertTrue(rowError(returnedRow).startsWith("030015"), rowError(returnedRow));
        assertTrue(sent(sent).isEmpty() && sent(returned).isEmpty());
        // The refused DO stays at 2000.
        assertEquals(2000, doStatus(returned));
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id IN (?, ?)", sentRow, returnedRow);
    }

    /** A delivery order in warehouse WH1 of merchant M001, for an order of its own. */
    private String deliveryOrder(String doCode, int status) {
        // Inserts merchant 9101 only when it is absent, so every delivery order shares it.
        jdbc.update("INSERT INTO merchant (id, merchant_code) SELECT 9101, 'M001' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM merchant WHERE id = 9101)");
        // The order code is SO plus the DO code, e.g. SODO7890123450 for DO7890123450.
        jdbc.update("INSERT INTO so (order_code, order_create_time, order_payment_type) VALUES (?, NOW(), 1)", "SO" + doCode);
        jdbc.update("INSERT INTO do (do_code, order_code, merchant_id, warehouse_code, status, do_logistics_time, good_receiver_name,"
                + " good_receiver_province_code, good_receiver_city_code, good_receiver_area_code, good_receiver_address, good_receiver_mobile)"
                + " VALUES (?, ?, 9101, 'WH1', ?, NOW(), '李四', '11', '1101', '110105', '朝阳路1号', '13900000000')", doCode, "SO" + doCode, status);
        return doCode;
    }

    /** A line of the delivery order and its order line; answers the order line's id. */
    private long line(String doCode, String code, String quantity, String undelivered) {
        // un_do_num starts at 0, which the cancel test expects to rise.
        jdbc.update("INSERT INTO so_item (order_code, code, product_item_num, un_do_num) VALUES (?, ?, ?, 0)", "SO" + doCode, code, quantity);
        long soItem = jdbc.queryForObject("SELECT MAX(id) FROM so_item", Long.class);
        // undelivered_num may be lower than the quantity, as with SKU-2.
        jdbc.update("INSERT INTO do_item (do_code, so_item_id, code, product_item_num, undelivered_num) VALUES (?, ?, ?, ?, ?)",
                doCode, soItem, code, quantity, undelivered);
        return soItem;
    }

    private long syncData(String doCode) {
        // The DO code goes both as addSyncData's second argument and as refid in the ext, which
        // also supplies shipToCountryCode.
        return addSyncData("syncDoToWms", doCode, "{\"refid\":\"" + doCode + "\",\"shipToCountryCode\":\"CN\"}");
    }

    private int doStatus(String doCode) {
        return jdbc.queryForObject("SELECT status FROM do WHERE do_code = ?", Integer.class, doCode);
    }

    private List<JSONObject> sent(String doCode) {
        // Each request body is a JSON array of documents, flattened and matched on refCode.
        return STAND_IN.received(SEND).stream().flatMap(j -> JSON.parseArray(j.getString("body")).stream())
                .map(o -> (JSONObject) o).filter(d -> doCode.equals(d.getString("refCode"))).collect(Collectors.toList());
    }
}
