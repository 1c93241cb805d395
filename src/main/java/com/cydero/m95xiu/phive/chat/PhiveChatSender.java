/*
 * Sends live-room requests over the chat connection inherited from ChatClient2, and turns some
 * incoming messages into model objects. Every request method checks the shared connected flag
 * first, so nothing is sent while it is false. onMessage sets that flag, reads msgType from the
 * message body, and dispatches SpeedInfo, CandyResult, GiftTransferResult or TypeMessage for types
 * 57, 51, 52 and 56. Every other type goes unchanged to the parent handler.
 */
package com.cydero.m95xiu.phive.chat;

import android.util.Log;

import com.cydero.m95xiu.live.chat.ChatClient2;
import com.cydero.m95xiu.live.model.CandyResult;
import com.cydero.m95xiu.live.model.GiftTransferResult;
import com.cydero.m95xiu.live.model.SpeedInfo;
import com.cydero.m95xiu.live.model.TypeMessage;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PhiveChatSender extends ChatClient2{

	public PhiveChatSender(String anchorName, int anchorId,
			String roomId, String userName, String showID) {
		super(anchorName, anchorId, roomId, userName, showID);
	}
	
	/**
	 * 请求骑士列表
	 */
	public void requestKnightList() {
		// When not connected the request is dropped, not queued, and the caller gets no signal.
		if (connected)
			sendRequest("chat.mobileHandler.knightList", new JSONObject());
	}
	public void requestThreeList() {
		if (connected)
			sendRequest("chat.mobileHandler.threeList", new JSONObject());
	}
	
	
	/**
	 * 请求在线列表
	 */
	public void requestOnlineList2() {
		if (connected)
			sendRequest("chat.mobileHandler.onlineList", new JSONObject());
	}
	
	
	
	/**
	 * 冒泡、糖果相关接口===========
	 */
	
	
	/**
	 * 获取个人剩余糖果数
	 */
	public void requestUserCandy() {
		if (connected)
			sendRequest("chat.mobileHandler.getUserCandy", new JSONObject());
	}
	
	/**
	 * @descripe：免费送糖果
	 */
	public boolean sendCandy(){
		// The result is true when the request was handed to sendRequest. It does not mean the
		// server accepted it.
		if (connected)
		{
			sendRequest("chat.mobileHandler.sendCandy", new JSONObject());
			return true;
		}
		return false;
	}
	/**
	 * 赠送礼物接口
	 * @param gift_id
	 * @param acount
	 * @param session_id
	 * @param touid
	 */
	public void sendGift2(int gift_id, int acount, String session_id, int touid)
	{
		Log.i("qmz", "++++++送礼物");
		if (connected) {
			JSONObject parameters = new JSONObject();
			try {
				// The ids and counts are sent as strings, but client_time is a number.
				parameters.put("gift_id", gift_id + "");
				parameters.put("acount", acount + "");
				parameters.put("touid", touid + "");
				parameters.put("session_id", session_id);
				// client_time is in whole seconds because integer division truncates: 12345 ms
				// gives 12.
				parameters.put("client_time", System.currentTimeMillis() / 1000);
				sendRequest("chat.mobileHandler.sendGift", parameters);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 点赞
	 * @param type
	 */
	public void sendThumbUp(int type)
	{
		Log.i("qmz", "++++++点赞");
		if (connected) {
			JSONObject parameters = new JSONObject();
			try {
				parameters.put("type", type + "");
				sendRequest("chat.mobileHandler.thumbupMessage", parameters);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取冒泡档位
	 */
	public void requestBubblingSpeed()
	{
		Log.i("qmz", "++++++冒泡档位");
		if (connected)
		{
			sendRequest("chat.mobileHandler.getBubblingSpeed", new JSONObject());
		}
	}
	/**
	 * 回到前台时刷新在线列表
	 */
	public void resume() {
		requestOnlineList();
	}

	/**
	 * 连接已释放时按断线处理, 由消息处理器决定是否重连
	 */
	public void checkConnection() {
		// Nothing happens while client is non-null, even if connected is false.
		if (client == null)
			dispatch(-1, 0, null);
	}

	/**
	 * @description: 接收到信息 解析并调用处理
	 */
	@Override
	public void onMessage(JSONObject data) {
		// Any incoming call marks the connection live, even a null payload.
		connected = true;
		if (data != null) {
			try {
			    Logger.info("qmz", "消息++++++" + data.toString());
				// getJSONObject throws when "body" is missing. The catch below then drops the
				// message: nothing is dispatched and the parent handler is not called.
				JSONObject json = data.getJSONObject("body");
				
				// A body without msgType is treated as type 1.
				int msgType = json.optInt("msgType", 1);
				// msgJson is null for types 24 and 44, and when "msg" is absent or not an object.
				// The model constructors below can therefore receive null.
				JSONObject msgJson = json != null && msgType != 24 
						&& msgType != 44 ? json.optJSONObject("msg") : null;
				switch (msgType) {
				 // 冒泡档位 57
				case 57:
					Logger.info("web_sock", "---冒泡档位---" + json.toString());
					dispatch(msgType, 0, new SpeedInfo(msgJson));
				    break;
				 // 糖果礼物状态 51
				case 51:
					Logger.info("web_sock", "---糖果礼物状态，刚进入直播间获取---" + json.toString());
					dispatch(msgType, 0, new CandyResult(msgJson));
					break;
				 // 发送免费糖果后 52
				case 52:
					Logger.info("web_sock", "---发送免费糖果后---" + json.toString());
					dispatch(msgType, 0, new GiftTransferResult(msgJson));
					break;
				// 点赞信息 56
				case 56:
					 Logger.info("web_sock", "---点赞消息---" + json.toString());
					 dispatch(msgType, 0, new TypeMessage(msgJson));
					break;	
				default:
					// The parent handler gets the whole original envelope, not just the body.
					super.onMessage(data);	 
					break;
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
