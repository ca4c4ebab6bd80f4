/*
 * Records one sync step: the operation name, the SQL text and the related data, stamped with the
 * current time when built. The only constructor requires those three values and sets createDate
 * itself, while id stays null until setId is called.
 */
package com.calvatro.dataex.model.dto;

import com.calvatro.project.base.IEntity;

import java.util.Date;

public class SyncLogDTO implements IEntity{

    private Long id;

    private String operation;

    private String excuteSql;

    private String data;

    private Date createDate;

    public SyncLogDTO(String operation, String excuteSql, String data) {
        this.operation = operation;
        this.excuteSql = excuteSql;
        this.data = data;
        // The timestamp is taken at construction, not when the log is stored; setCreateDate can
        // overwrite it.
        this.createDate = new Date();
    }


    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setExcuteSql(String excuteSql) {
        this.excuteSql = excuteSql;
    }

    public String getExcuteSql() {
        return excuteSql;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
