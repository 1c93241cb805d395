/*
 * One seat in a seat list: its occupant, a count, and a seat number that SeatGrabInfo assigns from
 * list order.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SeatUser {
	private UserInfo user;
	private int seated;
	private int count;
	private int seatNo;
	
	public int getSeatNo(){
		return seatNo;
	}
	public void setSeatNo(int n){
		seatNo = n;
	}
	public UserInfo getUser(){
		return user;
	}
	public int getCount(){
		return count;
	}
	public SeatUser(JSONObject obj){
		if (obj != null && !obj.toString().equals("{}")){
			count = obj.optInt("acount", 0);
			try {
				// getJSONObject throws when "user" is missing, so an empty seat keeps user null.
				user = UserInfo.parse(obj.getJSONObject("user"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			// seated is 1 exactly when a user was parsed; a null or key-less object leaves it 0.
			seated = user == null ? 0 : 1;
		}
	}
}
