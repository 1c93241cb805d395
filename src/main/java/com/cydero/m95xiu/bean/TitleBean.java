/*
 * Holds one category title: its display name, its numeric id, and whether its tab is selected.
 */
package com.cydero.m95xiu.bean;

/**
 * 首页分类标题 (anchor_category_v2)
 */
public class TitleBean {

	private String titleName;
	private int titleId;
	/**
	 * select starts false, and nothing here keeps only one title selected at a time.
	 */
	private boolean select;

	public String getTitleName() { return titleName; }
	public void setTitleName(String titleName) { this.titleName = titleName; }
	public int getTitleId() { return titleId; }
	public void setTitleId(int titleId) { this.titleId = titleId; }
	public boolean isSelect() { return select; }
	public void setSelect(boolean select) { this.select = select; }
}
