/*
 * Holds shared constants: page sizes, retry and timeout limits, status flags, system-user identity
 * and small numeric literals. It also holds immutable lookup maps from job codes to service bean
 * names. The bean names match the names injected elsewhere, for example ckerpOrderPushService and
 * mdtOrderPostSalePushService in TestController. Those maps are built with ImmutableMap.of, so
 * duplicate keys fail at class load and any later put throws UnsupportedOperationException.
 */
package com.calvatro.dataex.constants;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class  Constants{
    public static final int PAGE_SIZE_50 = 50;
    public static final int PAGE_SIZE_10 = 10;

    public static final int PAGE_SIZE_1 = 1;
    public static final String UNDER_LINE =  "_";
    public static final int PAGE_SIZE_100 = 100;
    public static final int PAGE_SIZE_500 = 500;
    public static final int PAGE_SIZE_1000 = 1000;
    public static final int PAGE_SIZE_2000 = 2000;

    public static final int TRY_FAIL = 1;
    /**
     * Ten seconds expressed in milliseconds.
     */
    public static final int MAX_SOCKET_TIMEOUT_MS = 10000;
    public static final int MQ_POOL_SIZE = 10;
    /**
     * These flags are boxed Integers, so compare them with equals rather than ==; SUCCESS shares
     * the value 1 with YES, so the two sets must not be mixed in one field.
     */
    public static final Integer YES = 1;
    public static final Integer NO = 0;
    public static final Integer SUCCESS = 1;
    public static final Integer FAIL = 2;
    public static final Integer WAITING = 3;
    public static final String ECLP_SWITCH = "eclpSwitch";
    public static final String EXPRESS_MAPPING_CATORY = "EXPRESS_MAPPING";
    public static final int PRODUCT_MERCHANT_TYPE = 2;  //商品渠道

    public static final String SYSTEM_USER = "system";
    /**
     * The system user's id is a Long -1, paired with the name in SYSTEM_USER.
     */
    public static final Long SYSTEM_USER_ID = -1l;

    /**
     * ck erp返回0成功
     */
    public static final Integer CK_ERP_SUCCESS = 0;
    /**
     * mdt成功返回true
     */
    public static final Boolean MDT_SUCCESS=true;
    /**
     * 失败次数上限
     */
    public static final int DATA_JOB_FAIL_TIME = 3;

    /**
     * 物流查询Service
     */
    public static final Map<String,String> KD_MAP= ImmutableMap.of("KD100","kd100LogisticsService","KDN","kdnLogisticsService");

    /**
     * ck刷单推送Service
     */
    public static final Map<String,String> CKERP_MAP=ImmutableMap.of("CKERP_ORDER_PUSH","ckerpOrderPushService","CKERP_REFUND_PUSH","ckerpRefundPushService");

    /**
     * ls刷单推送Service
     */
    public static final Map<String,String> LSERP_MAP=ImmutableMap.of("LSERP_ORDER_PUSH","lserpOrderPushService","LSERP_REFUND_PUSH","lserpRefundPushService");

    /**
     * mdt刷单推送Service
     */
    public static final Map<String,String> MDT_MAP=ImmutableMap.of("MDT_ORDER_PUSH","mdtOrderPushService","MDT_POST_SALE_PUSH","mdtOrderPostSalePushService");

    /**
     * zyy
     */
    public static final Map<String,String> ZYY_MAP = ImmutableMap.of("ZYY_ORDER_PUSH", "zyyOrderPushService");

    /**
     * 一些定时任务的服务名
     */
    public static final Map<String,String> JZT_JOB_MAP =ImmutableMap.of("JZT_PUSH_EXPRESS","jZTPushExpressService",
            "JZT_PULL_EXPRESS","jZTPullExpressService","JZT_APPLY_INVOICE","jZTApplyInvoiceService");

    /**
     * Plain numeric literals named by value; changing one changes every use of it.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int EIGHT = 8;
    public static final int TEN = 10;

    public static final int FIFTEEN =15;
    public static final int TWENTY_THREE = 23;
    /**
     * A string, not an int, for comparing against status codes that arrive as text.
     */
    public static final String CODE_500 = "500";
}
