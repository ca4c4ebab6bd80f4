/*
 * Describes a scheduled task's target, cron expression, notes and run server, with Swagger
 * annotations for API docs. The Bean Validation constraints apply only when a validator is run
 * against the object, and the setters themselves accept any value.
 */
package com.calvatro.dataex.model.dto;

import com.calvatro.project.base.IEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@ApiModel("定时任务运行日志表DTO")
public class SysScheduleLogDTO implements IEntity {
	@ApiModelProperty
	private Long id;

	@NotNull
	@Size(min=1,max=100)
	@ApiModelProperty(value="springbeanName 或者 path.classname",notes="最大长度：100")
	private String targetObject;
	
	@NotNull
	@Size(min=1,max=50)
	@ApiModelProperty(value="cron表达式",notes="最大长度：50")
	private String cron;
	
	@Size(min=0,max=500)
	@ApiModelProperty(value="任务描述",notes="最大长度：500")
	private String notes;

	@Size(min=0,max=20)
	@ApiModelProperty(value="运行服务",notes="最大长度：20")
	private String runServer;

	@Override
	public void setId(Long id) {
	    this.id=id;
	}
	
	public Long getId() {
	    return this.id;
	}

	public void setTargetObject(String targetObject) {
	    this.targetObject=targetObject;
	}
	
	public String getTargetObject() {
	    return this.targetObject;
	}

	public void setCron(String cron) {
	    this.cron=cron;
	}
	
	public String getCron() {
	    return this.cron;
	}

	public void setNotes(String notes) {
	    this.notes=notes;
	}
	
	public String getNotes() {
	    return this.notes;
	}

	public String getRunServer() {
		return runServer;
	}

	public void setRunServer(String runServer) {
		this.runServer = runServer;
	}
}
