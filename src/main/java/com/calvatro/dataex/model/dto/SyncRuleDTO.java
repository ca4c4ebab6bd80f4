/*
 * Holds one sync rule as nullable fields: database type, SQL script, operation, rank, period,
 * repeat and deletion flags, and two dates, each with plain accessors. No constructor is declared,
 * so every field starts null. Nothing here runs the script, orders rules by rank or checks that
 * the flags hold particular values.
 */
package com.calvatro.dataex.model.dto;

import com.calvatro.project.base.IEntity;

import java.util.Date;

public class SyncRuleDTO implements IEntity{

    private Long id;

    private String databaseType;

    private String sqlScript;

    private String operation;

    /**
     * The rank is a boxed Integer, and == between two boxed values is reliable only inside the
     * cached range -128 to 127, so compare ranks with compareTo or equals.
     */
    private Integer rank;

    private Integer period;

    private Date lastUpdateDate;

    /**
     * The isRepeat and isDeleted flags are boxed Integers, so they may be null, and unboxing one
     * in a condition such as isDeleted == 1 throws NullPointerException.
     */
    private Integer isRepeat;

    private Integer isDeleted;

    private Date createDate;

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setSqlScript(String sqlScript) {
        this.sqlScript = sqlScript;
    }

    public String getSqlScript() {
        return sqlScript;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getRank() {
        return rank;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setIsRepeat(Integer isRepeat) {
        this.isRepeat = isRepeat;
    }

    public Integer getIsRepeat() {
        return isRepeat;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
