/*
 * Checks SendSmsMsgJob's reminders. Of six so rows, only the three unpaid channel 210022 orders
 * aged 90 minutes or more should get a text on /sms/send. Each text goes to the self-picker mobile
 * when one is set and to the user mobile otherwise, and the hours in the text follow the order's
 * age.
 */
package com.calvatro.dataex.tx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SendSmsMsgJobTest extends DataexTestBase {

    /**
     * Used here only inside mobile numbers, so each run's numbers differ.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    @Test
    void remindsUnpaidAndSelfPickOrdersOfTheChannelByTheirAge() throws Exception {
        // The self-picker mobile is empty, so the text goes to the user mobile.
        String unpaid = order("210022", 90, 1, "", "138" + base);
        String selfPick = order("210022", 150, 1, "137" + base, "136" + base);
        // At 390 minutes the text names 6 hours instead of 2; no user mobile is set.
        String selfPickSix = order("210022", 390, 1, "135" + base, "");
        // Payment status 3 is excluded, as are the other channel and the 30-minute order.
        String paid = order("210022", 90, 3, "", "134" + base);
        String otherChannel = order("210003", 90, 1, "", "133" + base);
        String tooEarly = order("210022", 30, 1, "", "132" + base);

        assertEquals(200, runJob("SendSmsMsgJob").getCode());
        // Waits only for the 390-minute order's text, then checks the rest.
        await(() -> texts(selfPickSix).size() == 1);

        assertEquals(List.of("138" + base), mobiles(unpaid));
        assertTrue(texts(unpaid).get(0).getString("content").contains("请尽快完成支付"));
        // a self-pick order's text goes to its picker
        assertEquals(List.of("137" + base), mobiles(selfPick));
        assertTrue(texts(selfPick).get(0).getString("content").contains("2小时"));
        assertEquals(List.of("135" + base), mobiles(selfPickSix));
        assertTrue(texts(selfPickSix).get(0).getString("content").contains("6小时"));
        assertTrue(texts(paid).isEmpty() && texts(otherChannel).isEmpty() && texts(tooEarly).isEmpty());
    }

    private String order(String channel, int minutesAgo, int paymentStatus, String selfPickerMobile, String userMobile) {
        String code = "TX" + System.nanoTime();
        // Age is counted from the database's NOW(), not the test machine's clock.
        jdbc.update("INSERT INTO so (order_code, sys_source, order_create_time, order_payment_status, self_picker_mobile, user_mobile)"
                + " VALUES (?, ?, NOW() - INTERVAL ? MINUTE, ?, ?, ?)", code, channel, minutesAgo, paymentStatus, selfPickerMobile, userMobile);
        return code;
    }

    private List<JSONObject> texts(String orderCode) {
        // A text belongs to an order when its content contains the order code.
        return STAND_IN.received("/sms/send").stream().map(j -> JSONObject.parseObject(j.getString("body")))
                .filter(t -> t.getString("content").contains(orderCode)).collect(Collectors.toList());
    }

    private List<String> mobiles(String orderCode) {
        return texts(orderCode).stream().map(t -> t.getString("mobile")).collect(Collectors.toList());
    }
}
