package com.calvatro.dataex.model.po;

/**
 * A row of sync_log: what one sync rule's SQL gave. Its name gives SyncLogMapper the table; the
 * row itself is written from a SyncLogDTO.
 */
public class SyncLogPO {
}
