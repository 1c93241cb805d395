/*
 * Hosts the guess-egg game page in a full-screen WebView and carries its traffic over a separate
 * chat socket, opened with the user's uid and session under "guess". The page reaches Java through
 * JsCallGlobalDispatcher, which is registered as "android". sendGameRequest forwards the page's
 * JSON text to the socket, and onData passes each type -10 reply back to the page's gameResponse
 * function. A floating 兑换秀币 view opens LiveGGExchargeActivity with exchange type 1, and the page
 * is reloaded after an exchange completes. The socket is opened in onCreate and released in
 * onDestroy.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydero.m95xiu.live.chat.LiveChatManager;
import com.cydero.m95xiu.live.ggwebview.JsCallGlobalDispatcher;
import com.cydero.m95xiu.live.model.GameResultMessage;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guess-egg game: its web page plays, and its requests go over the chat socket
 * (chat.guessHandler.gameRequest); each answer (-10) is handed back to the page's
 * gameResponse(json). Its 兑换秀币 opens the guess-points exchange (LiveGGExchargeActivity, type 1).
 */
public class LiveGGActivity extends FragmentActivity implements LiveChatManager.LiveChatListener,
		LiveGGExchargeActivity.ExchangeListener, View.OnClickListener {
	private WebView webView;
	private LiveChatManager socket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		TextView exchange = new TextView(this);
		exchange.setText("兑换秀币");
		exchange.setBackgroundColor(0xFFFFC107);
		exchange.setPadding(DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(8), DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(8));
		exchange.setOnClickListener(this);
		// addContentView lays the button over the WebView at the top right instead of replacing
		// the content.
		addContentView(exchange, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// HttpUtil.loadInView decides how each link is opened. Its return value tells the
				// WebView whether the URL was already handled, in which case the WebView does not
				// load it.
				return HttpUtil.loadInView(view, url);
			}
		});
		webView.addJavascriptInterface(new JsCallGlobalDispatcher(this), "android");
		int uid = AppPreferences.getInstance().getUser().getuId();
		String sessionId = AppPreferences.getInstance().getUser().getuSessionId();
		// The user's ids are appended as a query string, so uid 42 with session abc loads the page
		// with ?uid=42&session_id=abc.
		webView.loadUrl(HttpUtil.buildUrl("/recreation/guess_game.php") + "?uid=" + uid + "&session_id=" + sessionId);
		socket = new LiveChatManager(HttpUtil.host, HttpUtil.port, sessionId, "" + uid, "guess");
		socket.setListener(this);
	}

	@Override
	protected void onDestroy() {
		// Closes the game socket opened in onCreate, so no more replies reach this screen.
		socket.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The listener is set on LiveGGExchargeActivity before the screen is started, so
		// onExchange reaches this instance.
		LiveGGExchargeActivity.setListener(this);
		Bundle extras = new Bundle();
		extras.putInt("excharge_type", 1);
		DisplayUtil.startActivity(this, LiveGGExchargeActivity.class, extras);
	}

	/** A guess exchange went through: the page is loaded again to show the new points and coins. */
	@Override
	public void onExchange(int coin, int jifen) {
		webView.reload();
	}

	/** A request of the page (JSON text). */
	public void sendGameRequest(String json) {
		try {
			// Text that is not valid JSON is only logged: nothing is sent and the page gets no
			// reply.
			socket.sendGameRequest(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onData(int type, int msgType, Object object) {
		// Only type -10 is handled; all other socket data is ignored. JSONObject.quote turns the
		// content into a JavaScript string literal, so quotes in it cannot break the injected
		// call; for example, {"a":1} is passed as "{\"a\":1}".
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
