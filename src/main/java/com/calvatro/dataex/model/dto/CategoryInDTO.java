/*
 * Serializable argument carrying one category id, which stays null until setId is called.
 */
package com.calvatro.dataex.model.dto;

import java.io.Serializable;

/**
 * A category lookup by id.
 */
public class CategoryInDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
