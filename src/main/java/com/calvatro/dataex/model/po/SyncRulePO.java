package com.calvatro.dataex.model.po;

import com.calvatro.dataex.model.dto.SyncRuleDTO;

/**
 * A row of sync_rule: SQL whose rows become sync_data rows of its operation, run once per period
 * (seconds) since its last update date.
 */
public class SyncRulePO extends SyncRuleDTO {
}
