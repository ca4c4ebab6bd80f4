package com.calvatro.dataex.service.dataex;

/**
 * One call handles every due rule inside a single transaction.
 */
public interface SyncRuleService {

    /**
     * Runs the SQL of each live rule that is due and saves its rows as sync_data rows.
     */
    void generateSyncDataWithTx(String param);
}
