package com.cydero.m95xiu.live.model;

/**
 * A gift to show as an effect; crossRoom when it was sent in another room.
 */
public class GiftEvent {
	public int senderId;
	public int giftId;
	public int giftCount;
	public String giftName;
	public String senderName;
	public String senderHead;
	public int senderLevel;
	public String receiverName;
	public String receiverHead;
	public int receiverLevel;
	public boolean crossRoom;
	public boolean history;
	public boolean handled;
}
