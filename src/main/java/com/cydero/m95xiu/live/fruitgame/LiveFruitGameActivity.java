/*
 * Runs the fruit game screen. onCreate builds a row of ten fruit buttons tagged 1 to 10, adds a
 * chat fragment, and opens a FruitGameClient that reports to this activity. A click opens the coin
 * exchange, sends the chat text, or bets the typed points on the tapped fruit. onGameData handles
 * each push by type: a state updates the label and is kept so the next draw result can be paired
 * with it in chat, results and errors become toasts, and -9 is passed on to the exchange screen as
 * a local broadcast.
 */
package com.cydero.m95xiu.live.fruitgame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydero.m95xiu.LiveGGExchargeActivity;
import com.cydero.m95xiu.RoomBaseFragmentActivity;
import com.cydero.m95xiu.View.LiveAudienceDialog;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.WSGGCoinBean;
import com.cydero.m95xiu.live.ChatManager;
import com.cydero.m95xiu.live.model.ChatMessage;
import com.cydero.m95xiu.live.model.GiftResponse;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;

/**
 * The fruit game: bet points on one of ten fruits, see the draw and its winners in the game's
 * chat, and exchange points for coins (LiveGGExchargeActivity, fruit path).
 */
public class LiveFruitGameActivity extends RoomBaseFragmentActivity implements FruitGameClient.FruitGameListener,
		LiveGGExchargeActivity.ExchangeListener, LiveAudienceDialog.OnFunctionClickListener, View.OnClickListener {
	private FruitGameClient client;
	private ChatManager chatView;
	private TextView stateText;
	private EditText scoreInput;
	private EditText chatInput;
	/**
	 * Latest -11 state. It is null until the first one arrives, so a -12 that comes before any -11
	 * reaches the chat with a null state.
	 */
	private FruitGameState lastState;
	private final AnchorBean anchor = new AnchorBean(null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_fruit_game);
		stateText = (TextView) findViewById(R.id.tv_fruit_state);
		scoreInput = (EditText) findViewById(R.id.et_fruit_score);
		chatInput = (EditText) findViewById(R.id.et_fruit_chat);
		findViewById(R.id.tv_fruit_exchange).setOnClickListener(this);
		findViewById(R.id.tv_fruit_send).setOnClickListener(this);
		LinearLayout fruits = (LinearLayout) findViewById(R.id.ll_fruits);
		// Keys 1 to 10 are the fruits a state push reports. Each key is stored as the view's tag,
		// and onClick treats any Integer tag as a bet on that fruit.
		for (int key = 1; key <= 10; key++) {
			ImageView fruit = new ImageView(this);
			fruit.setImageResource(FruitTypes.getFruit(key).getIconRes());
			fruit.setTag(key);
			fruit.setOnClickListener(this);
			// A width of 0 with weight 1 splits the row evenly among the ten icons.
			fruits.addView(fruit, new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(32), 1));
		}
		chatView = new ChatManager();
		chatView.bind(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof UserInfo) {
					new LiveAudienceDialog(LiveFruitGameActivity.this, (UserInfo) v.getTag(), LiveFruitGameActivity.this).show();
				}
			}
		});
		// commitAllowingStateLoss avoids the exception a plain commit throws when the activity's
		// state has already been saved.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_fruit_chat, chatView).commitAllowingStateLoss();
		client = new FruitGameClient(HttpUtil.host, HttpUtil.port, AppPreferences.getInstance().getUser().getuSessionId(),
				"" + AppPreferences.getInstance().getUser().getuId(), "fruit");
		client.setListener(this);
	}

	@Override
	protected void onDestroy() {
		client.release();
		chatView.release();
		super.onDestroy();
	}

	/** The game has no anchor: a blank one (anchorId 0), so every chat user is a plain user. */
	@Override
	public AnchorBean getRoomAnchor() {
		return anchor;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_fruit_exchange) {
			// The listener is set statically on LiveGGExchargeActivity before it starts, so its
			// onExchange call reaches this activity's client.
			LiveGGExchargeActivity.setListener(this);
			Bundle extras = new Bundle();
			extras.putInt("excharge_type", 2);
			DisplayUtil.startActivity(this, LiveGGExchargeActivity.class, extras);
		} else if (v.getId() == R.id.tv_fruit_send) {
			String text = chatInput.getText().toString().trim();
			// Blank or whitespace-only input sends nothing and leaves the field as it is.
			if (text.length() > 0) {
				client.sendGameMessage(text, "" + AppPreferences.getInstance().getUser().getuId(), "0");
				chatInput.setText("");
			}
		} else if (v.getTag() instanceof Integer) {
			// Empty, non-numeric or out-of-int-range input (for example "abc" or "99999999999")
			// parses as 0. Only a positive score places a bet, so "0" or "-5" also do nothing.
			int score;
			try {
				score = Integer.parseInt(scoreInput.getText().toString().trim());
			} catch (NumberFormatException e) {
				score = 0;
			}
			if (score > 0) {
				client.sendBet((Integer) v.getTag(), 0, score);
			}
		}
	}

	@Override
	public void onGameData(int type, int extra, Object data) {
		switch (type) {
			case -2:
				client.requestInit(null);
				break;
			case -11:
				lastState = new FruitGameState((JSONObject) data);
				// A result of 0 shows the betting label, and any drawn fruit (1 to 10) shows the
				// drawing label.
				stateText.setText(lastState.getResult() == 0 ? "下注中" : "开奖中");
				break;
			case -12:
				// The chat line carries the last state as its data and the parsed winners as its
				// extra.
				chatView.addMessage(new ChatMessage(-12, lastState, new FruitGameResult2((JSONObject) data)));
				break;
			case -19:
				// A -19 push arrives already parsed as a FruitGameResult, while -13 and -15 carry
				// raw JSON whose content object is parsed here.
				DisplayUtil.showToast(this, ((FruitGameResult) data).getShowText());
				break;
			case -13:
			case -15:
				DisplayUtil.showToast(this, new FruitGameResult(((JSONObject) data).optJSONObject("content")).getShowText());
				break;
			case -23:
				DisplayUtil.showToast(this, ((GiftResponse) data).showText);
				break;
			case -9:
				WSGGCoinBean coins = (WSGGCoinBean) data;
				// Tells the exchange screen whether the exchange succeeded (result above 0), the
				// new coins and, when present, the credits from score_now.
				Intent update = new Intent("com.cydero.m95xiu.LiveGGExchargeActivity.updateCoinsAndCredit");
				update.putExtra("receiver_update_sucess", coins.getResult() > 0);
				update.putExtra("receiver_update_coins", coins.getCoins());
				// body and msg must be present in this push; only dataContent may be missing.
				JSONObject dataContent = coins.getBodyJSon().optJSONObject("body").optJSONObject("msg")
						.optJSONObject("dataContent");
				if (dataContent != null) {
					update.putExtra("receiver_update_credits", dataContent.optInt("score_now"));
				}
				LocalBroadcastManager.getInstance(this).sendBroadcast(update);
				break;
			case 2:
			case 4:
				// Types 2 and 4 go to the chat unchanged.
				chatView.addMessage(new ChatMessage(type, data));
				break;
			default:
				break;
		}
	}

	@Override
	public void onErrorMessage(String message) {
	}

	@Override
	public void onTextMessage(String message) {
	}

	/** Fruit points to coins, answered by -9. */
	@Override
	public void onExchange(int coin, int jifen) {
		client.exchangeScoreGold(jifen);
	}

	@Override
	public void onFunctionSelected(int action, UserInfo user) {
		// Only the dialog's profile action is handled; any other action is ignored.
		if (action == R.drawable.ichat_talking_data) {
			ProfileNavigator.openProfile(this, user.getUid());
		}
	}
}
