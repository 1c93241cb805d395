package com.cydero.m95xiu.live.model;

/**
 * One line for the chat view: a room message type and its payload.
 */
public class ChatMessage {
	private int type;
	private Object data;
	private Object extra;

	public ChatMessage(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	/** extra: a second part of the message (the fruit draw's result). */
	public ChatMessage(int type, Object data, Object extra) {
		this(type, data);
		this.extra = extra;
	}

	public int getType() { return type; }
	public Object getData() { return data; }
	public Object getExtra() { return extra; }
}
