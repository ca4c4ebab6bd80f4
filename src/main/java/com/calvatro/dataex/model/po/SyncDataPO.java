package com.calvatro.dataex.model.po;

import java.util.Date;

import lombok.Data;

/**
 * A row of sync_data: one piece of work for the data job named by operation.
 */
@Data
public class SyncDataPO {

    private Long id;
    private String operation;
    /**
     * refId comes from the source row's refId, ref_id or refid column; extInfo holds the whole row
     * as JSON.
     */
    private String refId;
    private String extInfo;
    /** 0 waiting, 1 done, 2 given up after repeated failures. */
    private Integer status;
    private Integer isRepeat;
    private Integer failTime;
    private String failUrl;
    private String failData;
    private String errorMsg;
    private Date createDate;
    private Date updateDate;
}
