/*
 * Syncs one order's status through the mdt client. It loads the order by orderCode, maps its
 * internal status to a pushed status code, builds the request map and calls
 * mdtClientService.updateOrderStatu. For medical-insurance channels it first copies the
 * prescription images to protected storage and updates the prescription record. The sync record
 * named by refid gets status 1 in two cases: after a completed or closed status is pushed, or
 * straight away when the order's status has no mapping. A failed upload or a failed reply throws
 * to the calling job.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.mapper.dataex.SyncDataMapper;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.EdtOrderStatusService;
import com.calvatro.dataex.service.jzt.mdt.MdtClientService;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.oms.backend.util.OssPictureRequest;
import com.calvatro.oms.backend.util.OssPictureResult;
import com.calvatro.project.support.base.db.EQ;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("edtOrderStatusService")
public class EdtOrderStatusServiceImpl implements EdtOrderStatusService {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoService soService;

    @Resource(name = "mdtClient2")
    private MdtClientService mdtClientService;

    @Resource
    private SyncDataMapper syncDataMapper;

    @Resource
    protected SoOrderRxService soOrderRxService;

    @Resource
    private OssPicture ossPicture;

    @Override
    public void edtOrderStatus(Map<String, String> dataMap) throws Exception {
        logger.info("mdtOrderStatus start...");
        // String.valueOf turns a missing refid into the text "null", and setPushStatus later
        // matches on that text.
        String refId = String.valueOf(dataMap.get("refid"));
        String orderCode = dataMap.get("orderCode");
        logger.info("refId:{},orderCode:{}", refId, orderCode);
        //根据订单号查询订单状态
        EntityQueryParam q = new EQ(SoPO.class).selects(new String[]{"id", "orderGivePoints", "orderCode", "orderStatus", "isLeaf", "parentOrderCode", "orderPaymentStatus", "orderSource", "orderPaymentType", "orderType", "sysSource", "mdtJd"});
        // soService.getPO returns one order or null. Of the columns selected, this method uses
        // orderStatus, sysSource and mdtJd.
        q.eq("orderCode", orderCode);
        SoPO soPO = soService.getPO(q);
        // A missing order or missing status returns without pushing and without touching the sync
        // record.
        if (Objects.isNull(soPO) || Objects.isNull(soPO.getOrderStatus())) {
            logger.info(orderCode + "-门店通-状态同步查询订单异常");
            return;
        }
        Integer orderStatus = soPO.getOrderStatus();
        Integer mdtJd = soPO.getMdtJd();
        logger.info(orderCode + "-orderStatus:{}-mdtJd:{}", orderStatus, mdtJd);
        Map<String, Object> orderMap = new HashMap<>();
        // The order code is sent under both orderId and orderCode.
        orderMap.put("orderId", orderCode);
        orderMap.put("orderCode", orderCode);

        //门店通的医保、普通订单状态同步接口统一， 其中医保订单推送的订单类型就是2

        Integer sourceType = Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soPO.getSysSource()));
        // sourceType comes from the order's sysSource via MdtSourceUtil and must be numeric text,
        // or Integer.parseInt throws NumberFormatException before anything is pushed.
        XxlJobLogger.log("edtOrderStatusService--sourceType:{}", sourceType);
        orderMap.put("sourceType", sourceType);
        //需要按文档设置订单状态
        int mdtOrderStatus = 0;
        // CONFIRMED or TO_DELIVERY maps to 1, SIGNED or COMPLETED to 2, and CLOSED to 5. Any other
        // status is not pushed; its sync record is given status 1 instead.
        if (Objects.equals(OrderStatus.CONFIRMED.code, orderStatus) || Objects.equals(OrderStatus.TO_DELIVERY.code, orderStatus)) {
            // 拣货+配送
            mdtOrderStatus = 1;
        } else if (Objects.equals(OrderStatus.SIGNED.code, orderStatus) || Objects.equals(OrderStatus.COMPLETED.code, orderStatus)) {
            // 完成
            mdtOrderStatus = 2;
        } else if (Objects.equals(OrderStatus.CLOSED.code, orderStatus)) {
            // 关闭
            mdtOrderStatus = 5;
        } else {
            logger.info(orderCode + "-门店通-状态同步，订单状态异常，尝试更新推送标识");
            setPushStatus(refId);
            return;
        }
        orderMap.put("orderStatus", mdtOrderStatus);
        // orderSource is always 1. orderType stays 1 unless sysSource is in MDT_B2C_CHANNELS,
        // where it becomes 2.
        orderMap.put("orderSource", 1);
        Integer orderType = 1;
        if (InitializedSoConstant.MDT_B2C_CHANNELS.contains(soPO.getSysSource())) {
            //医保
            SoOrderRxVO soOrderRxVO = soOrderRxService.getSoOrderRxVo(orderCode);
            // Images are uploaded before the push, so an upload failure throws from uploadPic and
            // no status is sent.
            uploadPic(soOrderRxVO);
            orderType = 2;
        }
        orderMap.put("orderType", orderType);
        XxlJobLogger.log(orderCode + "-门店通-状态同步，入参：{}", JSON.toJSONString(orderMap));
        logger.info(orderCode + "-门店通-状态同步，入参：{}", JSON.toJSONString(orderMap));
        JSONObject result = mdtClientService.updateOrderStatu(orderMap);
        XxlJobLogger.log(orderCode + "-门店通-状态同步，出参：{}", result);
        logger.info(orderCode + "-门店通-状态同步，出参：{}", result);
        // A reply without success, or with success false, throws a RuntimeException carrying the
        // reply's msg and leaves the sync record unmarked.
        if (result.containsKey("success") && result.getBoolean("success")) {
            logger.info("门店通-状态同步返回成功");
            // A completed (2) or closed (5) push marks the record done. A push of 1 leaves it open
            // to be pushed again.
            if (2 == mdtOrderStatus || 5 == mdtOrderStatus) {
                setPushStatus(refId);
            }

        } else {
            logger.error("门店通-状态同步返回失败");
            throw new RuntimeException(result.getString("msg"));
        }
        logger.info("mdtOrderStatus end...");
    }

    /**
     * Sets status 1 on every sync row whose refId matches and whose operation is the literal
     * mdtEdtOrderStatus. Nothing changes when no row matches.
     */
    private void setPushStatus(String refId) {
        logger.info("setPushStatus start...");
        XxlJobLogger.log("尝试更新推送标识");
        SyncDataPO po = new SyncDataPO();
        po.setStatus(1);
        UpdateParam param = new UpdateParam(po, true).eq("refId", refId).eq("operation", "mdtEdtOrderStatus");
        syncDataMapper.update(param);
        logger.info("setPushStatus end...");
    }

    /**
     * Copies each prescription image URL into the myjk directory of protected storage, then passes
     * the original text and the new URL list to updatePrescriptionWithTx. A blank value, or one
     * without http, is left as it is.
     */
    public void uploadPic(SoOrderRxVO vo) {
        String prescriptionUrl = vo.getPrescriptionUrl();
        if (StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.contains("http")) {
            try {
                // The field holds comma-separated URLs. Each successful upload appends its
                // returned data and a comma, and failed uploads are skipped, so "u1,u2" with u2
                // failing gives "r1,".
                String[] prescriptionUrls = prescriptionUrl.split(",");
                StringBuilder url = new StringBuilder();
                for (String preUrl : prescriptionUrls) {
                    OssPictureRequest ossPictureRequest = new OssPictureRequest();
                    ossPictureRequest.setDir("myjk");
                    ossPictureRequest.setUrl(preUrl);
                    OssPictureResult ossLogo = ossPicture.uploadProtectedFileByUrl(ossPictureRequest);
                    logger.info("处方笺图片：{}，{}", preUrl, JSON.toJSONString(ossLogo));
                    if (null != ossLogo && ossLogo.getSuccess()) {
                        url.append(ossLogo.getData().toString()).append(",");
                    }
                }//上传图片
                //修改数据库
                prescriptionUrl = soOrderRxService.updatePrescriptionWithTx(prescriptionUrl, url, vo);
            } catch (Exception e) {
                // Any exception, from an upload or the database update, is logged by message and
                // replaced by a RuntimeException, which stops edtOrderStatus before the push.
                logger.error("处方笺图片上传失败：{}，e:{}", prescriptionUrl, e.getMessage());
                throw new RuntimeException("处方笺图片上传失败");
            }
        }
    }
}
