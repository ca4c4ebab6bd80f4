/*
 * Adds two sync rows for elecOrderStatusPushJob, runs the job and waits for both rows to reach
 * status 1, then reads the status pushes recorded at /ddjk/health/elecOrder/syncStatus. A plain
 * prescription id is expected back in the oid field with an empty nid. An id of the RX-<base>-1
 * form is expected in nid with an empty oid.
 */
package com.calvatro.dataex.elec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import org.junit.jupiter.api.Test;

class ElecOrderStatusPushJobTest extends DataexTestBase {

    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    @Test
    void paidStatusGoesToTheServiceUnderTheRightPrescriptionId() throws Exception {
        // Two distinct order codes keep the two recorded payloads apart when they are looked up by
        // orderCode.
        long oid = syncData("EL" + base, "P" + base);
        long nid = syncData("ELN" + base, "RX-" + base + "-1");

        runJob("elecOrderStatusPushJob");
        await(() -> rowStatus(oid) == 1 && rowStatus(nid) == 1);

        JSONObject byOid = received("EL" + base);
        assertEquals("P" + base, byOid.getString("oid"));
        assertEquals("", byOid.getString("nid"));
        assertEquals(1, byOid.getIntValue("status"));
        JSONObject byNid = received("ELN" + base);
        assertEquals("RX-" + base + "-1", byNid.getString("nid"));
        assertTrue(byNid.getString("oid").isEmpty());
    }

    private long syncData(String orderCode, String prescriptionId) {
        // The ref id is passed as null; the order code and prescription id travel in the ext JSON.
        return addSyncData("elecOrderStatusPushJob", null, "{\"orderCode\":\"" + orderCode + "\",\"prescriptionId\":\"" + prescriptionId + "\"}");
    }

    private JSONObject received(String orderCode) {
        return STAND_IN.received("/ddjk/health/elecOrder/syncStatus").stream().map(j -> JSONObject.parseObject(j.getString("body")))
                .filter(p -> orderCode.equals(p.getString("orderCode"))).findFirst().orElseThrow();
    }
}
