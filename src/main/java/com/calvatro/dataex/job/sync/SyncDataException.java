/*
 * Carries, besides the message, the request URL and payload of a failed sync call. BaseDataJob
 * copies both into the sync row's failUrl and failData when it catches this type. The shorter
 * constructors delegate to the three-argument one and leave the missing values null.
 */
package com.calvatro.dataex.job.sync;

import com.calvatro.project.exception.ServiceException;

/**
 * 同步数据处理失败时抛出，携带失败的地址和数据
 */
public class SyncDataException extends ServiceException {

	private static final long serialVersionUID = -2144013331552922801L;

	private String failUrl;

	private String failData;

	public SyncDataException(String msg) {
		this(msg, null, null);
	}

	public SyncDataException(String msg, String failData) {
		this(msg, null, failData);
	}

	public SyncDataException(String msg, String failUrl, String failData) {
		super(msg);
		this.failUrl = failUrl;
		this.failData = failData;
	}

	public String getFailUrl() {
		return failUrl;
	}

	public void setFailUrl(String failUrl) {
		this.failUrl = failUrl;
	}

	public String getFailData() {
		return failData;
	}

	public void setFailData(String failData) {
		this.failData = failData;
	}
}
