/*
 * Reads a game result push: cmd from a nested body object, content and result from body.msg, and
 * route from the top level.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

public class GameResultMessage {
	private String cmd;
	private String content;
	private int gameResult;
	private String route;
	private int contentCode;

	public static GameResultMessage parse(JSONObject obj){
		GameResultMessage message = null;
		if (obj != null){
			message = new GameResultMessage();

			JSONObject body = obj.optJSONObject("body");
			message.cmd = body.optString("cmd", "");

			JSONObject msg = body.optJSONObject("msg");
			message.content = msg.optString("content", "");
			// -1 when "game_result" is absent.
			message.gameResult = msg.optInt("game_result", -1);
			// The same "content" key is read twice, as text above and as a number here;
			// contentCode stays -1 when the value is not numeric.
			message.contentCode = msg.optInt("content", -1);

			message.route = obj.optString("route", "");
		}
		return message;
	}

	public String getContent(){
		return content;
	}

}
