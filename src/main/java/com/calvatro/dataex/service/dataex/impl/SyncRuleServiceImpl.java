/*
 * Turns sync rules into pending sync_data work inside one transaction. Each live rule whose period
 * has passed is taken in rank order: its SQL is run, each result row is saved as a waiting
 * sync_data row, the rule's last update date is set, and the SQL and rows are written to sync_log.
 * All time checks use the database clock, not this server's clock.
 */
package com.calvatro.dataex.service.dataex.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.mapper.dataex.SyncDataMapper;
import com.calvatro.dataex.mapper.dataex.SyncLogMapper;
import com.calvatro.dataex.mapper.dataex.SyncRuleMapper;
import com.calvatro.dataex.model.dto.SyncLogDTO;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.model.po.SyncRulePO;
import com.calvatro.dataex.service.dataex.SyncRuleService;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.project.support.base.db.Q;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SyncRuleServiceImpl implements SyncRuleService {

    private final Logger logger = LogUtils.getLogger(SyncRuleServiceImpl.class);

    @Resource
    private SyncRuleMapper syncRuleMapper;

    @Resource
    private SyncDataMapper syncDataMapper;

    @Resource
    private SyncLogMapper syncLogMapper;

    @Override
    @Transactional
    public void generateSyncDataWithTx(String param) {
        // One database timestamp serves the whole run, for due checks, creation dates and last
        // update dates alike.
        Date now = syncRuleMapper.getDbDate();
        for (SyncRulePO rule : syncRuleMapper.list(new Q().eq("isDeleted", 0).asc("rank"))) {
            // A null period counts as 0, so such a rule is due on every run.
            int period = rule.getPeriod() == null ? 0 : rule.getPeriod();
            // Skips a rule that is not yet due: with a last update at 10:00:00 and a period of 300
            // seconds, it waits at 10:04:59 and runs at 10:05:00. A rule with no last update date
            // always runs.
            if (rule.getLastUpdateDate() != null && rule.getLastUpdateDate().getTime() + period * 1000L > now.getTime()) {
                continue;
            }
            List<HashMap<String, Object>> rows = syncRuleMapper.getSyncData(rule.getSqlScript());
            List<SyncDataPO> list = new ArrayList<>();
            for (HashMap<String, Object> row : rows) {
                SyncDataPO po = new SyncDataPO();
                po.setOperation(rule.getOperation());
                // Accepts refId, ref_id or refid as the column name, using the first of these keys
                // that the row contains.
                Object refId = row.getOrDefault("refId", row.getOrDefault("ref_id", row.get("refid")));
                po.setRefId(refId == null ? null : String.valueOf(refId));
                // The whole row is kept as JSON, with dates written as yyyy-MM-dd HH:mm:ss.
                po.setExtInfo(JSON.toJSONStringWithDateFormat(row, "yyyy-MM-dd HH:mm:ss"));
                po.setStatus(0);
                po.setIsRepeat(rule.getIsRepeat());
                po.setFailTime(0);
                po.setCreateDate(now);
                list.add(po);
            }
            // An empty result skips the insert but still advances the rule's date and writes a log
            // row.
            if (!list.isEmpty()) {
                syncDataMapper.batchSaveSyncData(list);
            }
            Map<String, Object> update = new HashMap<>();
            update.put("id", rule.getId());
            update.put("lastUpdateDate", now);
            // Everything runs in one transaction, so a runtime failure in any rule rolls back the
            // rows and dates written for every rule in this run.
            syncRuleMapper.updateSyncRule(update);
            syncLogMapper.add(new InsertParam(new SyncLogDTO(rule.getOperation(), rule.getSqlScript(),
                    JSON.toJSONStringWithDateFormat(rows, "yyyy-MM-dd HH:mm:ss"))));
            logger.info("sync rule {} gave {} rows", rule.getOperation(), list.size());
        }
    }
}
