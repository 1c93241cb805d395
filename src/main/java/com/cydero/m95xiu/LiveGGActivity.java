package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydero.m95xiu.live.chat.LiveChatManager;
import com.cydero.m95xiu.live.ggwebview.JsCallGlobalDispatcher;
import com.cydero.m95xiu.live.model.GameResultMessage;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guess-egg game: its web page plays, and its requests go over the chat socket
 * (chat.guessHandler.gameRequest); each answer (-10) is handed back to the page's
 * gameResponse(json).
 */
public class LiveGGActivity extends FragmentActivity implements LiveChatManager.LiveChatListener {
	private WebView webView;
	private LiveChatManager socket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new JsCallGlobalDispatcher(this), "android");
		int uid = AppPreferences.getInstance().getUser().getuId();
		String sessionId = AppPreferences.getInstance().getUser().getuSessionId();
		webView.loadUrl(HttpUtil.buildUrl("/recreation/guess_game.php") + "?uid=" + uid + "&session_id=" + sessionId);
		socket = new LiveChatManager(HttpUtil.host, HttpUtil.port, sessionId, "" + uid, "guess");
		socket.setListener(this);
	}

	@Override
	protected void onDestroy() {
		socket.release();
		super.onDestroy();
	}

	/** A request of the page (JSON text). */
	public void sendGameRequest(String json) {
		try {
			socket.sendGameRequest(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onData(int type, int msgType, Object object) {
		if (type == -10 && object != null) {
			GameResultMessage result = (GameResultMessage) object;
			webView.loadUrl("javascript:gameResponse(" + JSONObject.quote(result.getContent()) + ")");
		}
	}

	@Override
	public void onSending(String event) {
	}

	@Override
	public void onReceived(String event) {
	}
}
