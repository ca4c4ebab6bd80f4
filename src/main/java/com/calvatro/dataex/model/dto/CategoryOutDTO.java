/*
 * Jackson-readable category record: a flat serializable bean of ids, codes, path strings, name,
 * picture URL, flags, level and sort order, with plain getters and setters and no logic. It
 * declares no constructor and relies on the implicit no-arg one, so Jackson can create it empty
 * and fill it one property at a time through the setters.
 */
package com.calvatro.dataex.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * With ignoreUnknown, Jackson drops incoming JSON properties that match nothing here instead of
 * failing with an error, so extra fields from the sender are tolerated but silently lost.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryOutDTO implements Serializable {

	private static final long serialVersionUID = 6622752867062107417L;

	private Long id;
	private String categoryCode;
	private String fullIdPath;
	private String fullNamePath;
	/**
	 * The flags and numbers are Integer wrappers, so a property missing from the JSON stays null
	 * rather than defaulting to 0; readers must check for null before unboxing.
	 */
	private Integer isHighlight;
	private Integer isLeaves;
	private Integer isVisible;
	private Integer level;
	private Integer listSort;
	private String name;
	/**
	 * parentId and firstCategoryId are plain Long values; nothing here checks that they match the
	 * id of another category.
	 */
	private Long parentId;
	private String pictureUrl;
	private String thirdCode;
	private Integer type;
	private Long firstCategoryId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public Long getFirstCategoryId() {
		return firstCategoryId;
	}

	public void setFirstCategoryId(Long firstCategoryId) {
		this.firstCategoryId = firstCategoryId;
	}

	public String getFullIdPath() {
		return fullIdPath;
	}

	public void setFullIdPath(String fullIdPath) {
		this.fullIdPath = fullIdPath;
	}

	public String getFullNamePath() {
		return fullNamePath;
	}

	public void setFullNamePath(String fullNamePath) {
		this.fullNamePath = fullNamePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIsLeaves() {
		return isLeaves;
	}

	public void setIsLeaves(Integer isLeaves) {
		this.isLeaves = isLeaves;
	}

	public Integer getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(Integer isVisible) {
		this.isVisible = isVisible;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getListSort() {
		return listSort;
	}

	public void setListSort(Integer listSort) {
		this.listSort = listSort;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getThirdCode() {
		return thirdCode;
	}

	public void setThirdCode(String thirdCode) {
		this.thirdCode = thirdCode;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getIsHighlight() {
		return isHighlight;
	}

	public void setIsHighlight(Integer isHighlight) {
		this.isHighlight = isHighlight;
	}
}
