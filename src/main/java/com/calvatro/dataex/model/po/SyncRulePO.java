package com.calvatro.dataex.model.po;

import java.util.Date;

import lombok.Data;

/**
 * A row of sync_rule: SQL whose rows become sync_data rows of its operation, run once per period
 * (seconds) since its last update date.
 */
@Data
public class SyncRulePO {

    private Long id;
    private String databaseType;
    private String sqlScript;
    private String operation;
    private Integer rank;
    private Integer period;
    private Date lastUpdateDate;
    private Integer isRepeat;
    private Integer isDeleted;
    private Date createDate;
}
