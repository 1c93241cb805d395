/*
 * Parses seat-grab state: the coins and time to grab a seat, a status, the seat list, and the
 * sender, receiver and anchor users. seats is non-null after either constructor, so callers can
 * iterate it directly. Seats are numbered from 1 in array order.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SeatGrabInfo {
	private UserInfo sender;
	private UserInfo receiver;
	private int status;
	private int grabSeatCoins;
	private int grabTime;
	private UserInfo anchor;

	private List<SeatUser> seats;
	public List<SeatUser> getSeats(){
		return seats;
	}
	public UserInfo getSender(){
		return sender;
	}
	public UserInfo getReceiver() {
		return receiver;
	}
	public int getGrabSeatCoins(){
		return grabSeatCoins;
	}
	public int getStatus(){
		return status;
	}
	public int getGrabTime(){
		return grabTime;
	}
	
	public UserInfo getAnchor(){
		return anchor;
	}
	public SeatGrabInfo(){
		seats = new ArrayList<SeatUser>();
	}
	public SeatGrabInfo(JSONObject obj){
		seats = new ArrayList<SeatUser>();
		// A null or key-less object leaves the seat list empty and all other fields at their
		// defaults.
		if (obj != null && !obj.toString().equals("{}")){
			grabSeatCoins = obj.optInt("mGrubSeatCoins", 0);
			status = obj.optInt("status", 0);
			grabTime = obj.optInt("mGrubTime", 0);
			
			JSONArray seatArray = obj.optJSONArray("mSeatBeanList");
			if (seatArray != null){
				for (int i = 0; i < seatArray.length(); i++){
					JSONObject userSeatObj = seatArray.optJSONObject(i);
						// Each array slot becomes a SeatUser even when optJSONObject gives null,
						// so seat numbers stay equal to array position plus one; e.g. the third
						// slot is seat 3 whether or not earlier slots hold a user.
						SeatUser us = new SeatUser(userSeatObj);
						us.setSeatNo(i + 1);
						if (us != null){
							seats.add(us);
						}
						
				}
			}
			
			JSONObject senderObj = obj.optJSONObject("mSender");
			// A user is parsed only when its object is present and has keys; otherwise the field
			// stays null.
			if (senderObj != null && !senderObj.toString().equals("") && !senderObj.toString().equals("{}")){
				sender = UserInfo.parse(senderObj);
			}
			
			JSONObject receiverObj = obj.optJSONObject("mReciever");
			if (receiverObj != null && !receiverObj.toString().equals("") && !receiverObj.toString().equals("{}")){
				receiver = UserInfo.parse(receiverObj);
			}
			
			JSONObject anchorObj = obj.optJSONObject("mAnchor");
			if (anchorObj != null && !anchorObj.toString().equals("") && !anchorObj.toString().equals("{}")){
				anchor = UserInfo.parse(anchorObj);
			}
		}
	}
}
