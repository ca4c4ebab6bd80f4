/*
 * Nine common columns are held as nullable wrappers with plain getters and setters; nothing fills
 * in or checks them, so each stays null until set.
 */
package com.calvatro.project.support.base.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the maker's framework: the columns every OMS table has.
 */
public class BasePO implements Serializable {

    private Long id;
    private Long companyId;
    private Integer isDeleted;
    private Long createUserid;
    private String createUsername;
    private Date createTime;
    private Long updateUserid;
    private String updateUsername;
    private Date updateTime;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public Integer getIsDeleted() { return isDeleted; }
    public void setIsDeleted(Integer isDeleted) { this.isDeleted = isDeleted; }
    public Long getCreateUserid() { return createUserid; }
    public void setCreateUserid(Long createUserid) { this.createUserid = createUserid; }
    public String getCreateUsername() { return createUsername; }
    public void setCreateUsername(String createUsername) { this.createUsername = createUsername; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Long getUpdateUserid() { return updateUserid; }
    public void setUpdateUserid(Long updateUserid) { this.updateUserid = updateUserid; }
    public String getUpdateUsername() { return updateUsername; }
    public void setUpdateUsername(String updateUsername) { this.updateUsername = updateUsername; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
}
