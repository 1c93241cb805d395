/*
 * Holds two users with one int value each, set together by the four-argument constructor; the
 * no-argument one leaves both users null and both values 0.
 */
package com.cydero.m95xiu.live.model;

public class UserPairInfo {
	private UserInfo first, second;
	private int firstValue, secondValue;
	public UserInfo getFirst(){
		return first;
	}
	public UserInfo getSecond(){
		return second;
	}
	public int getFirstValue(){
		return firstValue;
	}
	public int getSecondValue(){
		return secondValue;
	}
	public UserPairInfo(){
		
	}
	public UserPairInfo(UserInfo f, UserInfo s, int fv,
			int sv){
		firstValue = fv;
		second = s;
		first = f;
		secondValue = sv;
	}
}
