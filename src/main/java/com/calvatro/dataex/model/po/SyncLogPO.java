package com.calvatro.dataex.model.po;

import java.util.Date;

import lombok.Data;

/**
 * A row of sync_log: what one sync rule's SQL gave.
 */
@Data
public class SyncLogPO {

    private Long id;
    private String operation;
    private String excuteSql;
    private String data;
    private Date createDate;
}
