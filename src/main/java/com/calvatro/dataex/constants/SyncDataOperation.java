/*
 * Names the sync operations as string constants. Interface fields are implicitly public static
 * final, so each one is read as a compile-time constant. Every value differs from the others, and
 * matching is by exact, case-sensitive text. The constants are grouped by downstream partner:
 * delivery and order basics, express and invoice jobs, ERP and MDT order pushes, prescription
 * pushes, delivery-platform and wholesale-platform orders, WMS sync, warehouse logistics, and
 * electronic invoices.
 */
package com.calvatro.dataex.constants;

public interface SyncDataOperation {
     String GETSODELIVERY = "getSoDelivery";
     String CREATEORDER = "createOrder";
     String CANCELORDER = "cancelOrder";
     String KD100_SUBSCRIBE = "kd100Subscribe";
     /**
      * These values end in "Job" and differ from the keys of Constants.JZT_JOB_MAP, even though
      * the constant names match those keys.
      */
     String JZT_PUSH_EXPRESS = "jZTPushExpressJob";
     String JZT_PULL_EXPRESS = "jZTPullExpressJob";
     String JZT_APPLY_INVOICE =  "jZTApplyInvoiceJob";
     //ck刷单
     String CK_ERP_B2C_ORDER_PUSH = "ckerpB2COrderPushJob";
     /**
      * Unlike the order-push value above, the refund values carry no "Job" suffix, so build no
      * value from a shared pattern.
      */
     String CK_ERP_B2C_REFUND_PUSH = "ckerpB2CRefundPush";
     String CK_ERP_B2C_RETURN_AND_REFUND_PUSH = "ckerpB2CReturnAndRefundPush";
    //ls刷单
    String LS_ERP_O2O_ORDER_PUSH = "lserpO2OOrderPushJob";
    String LS_ERP_O2O_REFUND_PUSH = "lserpO2ORefundPush";
    String LS_ERP_O2O_RETURN_AND_REFUND_PUSH = "lserpO2OReturnAndRefundPush";

    //mdt刷单
    String MDT_ORDER_PUSH = "mdtOrderPush";
    String MDT_REFUND_PUSH = "mdtRefundPush";
    String MDT_RETURN_AND_REFUND_JOB = "mdtReturnAndRefundJob";
    String MDT_EDT_ORDER_STATUS = "mdtEdtOrderStatus";
    String MDT_EDT_ORDER_STATUS_1031 = "mdtEdtOrderStatus1031";
    //内购单推送至掌医云
    String ZYY_ORDER_PUSH = "zyyOrderPushJob";
    //进口药品处方单
    String YCYL_ORDER_RX_PUSH = "ycylOrderRxPush";
    //乘风之星处方单
    String CFZX_ORDER_RX_PUSH = "cfzxOrderRxPush";

    String MT_DELIVERING_ORDER="mtDeliveringOrder";

    String MT_PEISONG_ORDER_CREATE_BYSHOP = "mtPeisongOrderCreateByShop";
    String MT_PEISONG_ORDER_CANCEL_BYSHOP = "mtPeisongOrderCancelByShop";

    //内购超时自动确认收货
    String CONFIRMORDER="confirmOrder";

    //内购来源于饿了么的订单
    String ELE_BIRD_CREATE_ORDER = "eleBirdCreateOrder";
    String ELE_BIRD_CANCEL_ORDER = "eleBirdCancelOrder";

    //众优吉wms信息
    String WMS_QUERY_SHIPMENT = "wmsQueryShipment";
    // 用友wms信息
    String SYNC_DO_TO_WMS = "syncDoToWms";

    /**
     * These values are separate from Constants.ECLP_SWITCH, which names a switch rather than an
     * operation.
     */
    String ECLP_DELIVERY="eclpDelivery";
    String ECLP_PICK="eclpPick";
    String ECLP_ORDER_CANCEL="eclpOrderCancel";
    String ECLP_SYNC_ALL_PRODUCT="eclpSyncAllProduct";
    String ECLP_SYNC_STOCK = "eclpSyncStock";
    //电子发票提交
    String ELEC_ORDER_STATUS_PUSH_JOB = "elecOrderStatusPushJob";

}
