/*
 * Serializable holder pairing one list of items with a long total count; nothing ties the total to
 * the list size, so callers set both.
 */
package com.calvatro.dataex.model.common;

import java.io.Serializable;
import java.util.List;

public class PageResult<T> implements Serializable {

	private static final long serialVersionUID = -8061897198035153781L;
	private List<T> listObj;
	private long total;

	public PageResult() {
		super();
	}

	public PageResult(List<T> listObj, long total) {
		super();
		this.listObj = listObj;
		this.total = total;
	}

	/**
	 * An int total is widened to long, so getTotal returns the same value whichever constructor
	 * was used, e.g. 42 becomes 42L.
	 */
	public PageResult(List<T> listObj, int total) {
		super();
		this.listObj = listObj;
		this.total = total;
	}

	public List<T> getListObj() {
		return listObj;
	}

	public void setListObj(List<T> listObj) {
		this.listObj = listObj;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
