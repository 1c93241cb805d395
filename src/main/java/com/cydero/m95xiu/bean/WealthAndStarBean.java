/*
 * Pairs a level icon resource id with its level name, both public fields filled by the
 * constructor.
 */
package com.cydero.m95xiu.bean;

/**
 * 财富/明星等级: icon and level name
 */
public class WealthAndStarBean {

	public int resId;
	public String degreeString;

	public WealthAndStarBean(int resId, String degreeString) {
		this.resId = resId;
		this.degreeString = degreeString;
	}
}
